/*
 * Compares the page's exact runtime class with the class found for the part of the scheme before
 * '?', so a subclass of that class never matches.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches a native scheme, without its query, against the page class that the manifest gives.
 */
public class PageBackNativeEqual implements IPageBackEqual {

    @Override
    public boolean isEqual(String scheme, IPageContext page) {
        return page.getClass().equals(PageBackUtil.findClassByScheme(scheme.split("\\?")[0]));
    }
}
