/*
 * Runs one scripted session on the real stack. It registers a two-entry manifest and seeds the
 * stack with a HomePage, then opens a ShopPage and an ajx page. It returns home with an OK result,
 * reopens a ShopPage, and finally uses backAndStart to return home and open an ajx page from an
 * encoded ajx scheme. After each step it prints the stack's class names, with ajx urls in
 * parentheses. The static stack is cleared first because it lives on for the whole run.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's example: plays the app that uses the component, under Robolectric.
 * Run it with: mvn -B -q test -Dtest=PageBackExample
 */
@RunWith(RobolectricTestRunner.class)
public class PageBackExample {

    /**
     * Prints each result it receives, showing which request code and type reached the home page.
     */
    public static class HomePage extends Page {
        @Override
        protected void onResult(int requestCode, ResultType resultType, PageBundle resultValue) {
            System.out.println("  HomePage got " + resultType + " for request " + requestCode);
        }
    }

    /**
     * Keeps Page's empty onResult, so it only sits on the stack between home and the ajx page.
     */
    public static class ShopPage extends Page {
    }

    @Test
    public void run() {
        // The app's scheme-to-page table and its first page.
        Map<String, Class> manifest = new HashMap<>();
        manifest.put("demo://home/main", HomePage.class);
        manifest.put("demo://shop/list", ShopPage.class);
        // The map's get serves as IPageManifest.getPage, so a scheme that is not in the map gives
        // null.
        AMapServiceManager.registerService(IPageManifest.class, manifest::get);
        List<IPageController> pages = AMapPageUtil.getPagesStacks();
        pages.clear();
        HomePage home = new HomePage();
        pages.add(home);

        // Open a native page, then an ajx page from it.
        home.startPageForResult(ShopPage.class, null, 1);
        PageBundle bundle = new PageBundle();
        bundle.putString("url", "path://demo/route.page.js");
        ((Page) pages.get(1)).startPage(Ajx3Page.class, bundle);
        print("start", pages);

        IPageBack pageBack = new PageBackImpl();
        // The ajx page is on top. Going back home pops it and ShopPage, and HomePage should print
        // OK for request 1, the request code of ShopPage, which is the page just above home.
        Page top = (Page) pages.get(pages.size() - 1);
        System.out.println("back to demo://home/main with OK: "
                + pageBack.back(Arrays.asList("demo://home/main"), top, Page.ResultType.OK, new PageBundle()));
        print("after back", pages);

        // A null bundle carries no FLAG_BACK, so ShopPage is pushed with request code -1 and null
        // arguments.
        home.startPage(ShopPage.class, null);
        print("reopened", pages);
        top = (Page) pages.get(pages.size() - 1);
        // Encoding the path keeps it as one query value, and the appended data=hello becomes the
        // jsData of the ajx page that is started.
        String start = PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://demo/next.page.js") + "&data=hello";
        // With a null type and value, HomePage gets no onResult here, and the ajx start is pushed
        // above home.
        System.out.println("backAndStart to demo://home/main, then " + start + ": "
                + pageBack.backAndStart(Arrays.asList("demo://home/main"), top, null, null, start));
        print("after backAndStart", pages);
    }

    private static void print(String label, List<IPageController> pages) {
        StringBuilder line = new StringBuilder(label + ": [");
        for (IPageController page : pages) {
            line.append(' ').append(page.getClass().getSimpleName());
            // Only Ajx3Page entries, subclasses included, print a url; the ShopPages, whose
            // arguments are null, are never asked for one.
            if (page instanceof Ajx3Page) {
                line.append('(').append(((Ajx3Page) page).getAjx3Url()).append(')');
            }
        }
        System.out.println(line.append(" ]"));
    }
}
