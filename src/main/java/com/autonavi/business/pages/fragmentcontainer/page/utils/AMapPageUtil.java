/*
 * Owns the one static list that Page.startPageForResult pushes onto and pops from, and that
 * DoNotUseTool and the tests read as the page stack.
 */
package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.framework.IPageController;

import java.util.ArrayList;

/**
 * Holds the one live page stack. The app opens its first page by adding it here.
 */
public class AMapPageUtil {
    private static ArrayList<IPageController> sPagesStacks = new ArrayList<>();

    /**
     * The live page stack, bottom page first.
     */
    public static ArrayList<IPageController> getPagesStacks() {
        // Returns the list itself, so a caller that adds, removes or clears entries changes the
        // stack that every page sees.
        return sPagesStacks;
    }
}
