/*
 * Takes the scheme's pageid query value, which Uri decodes and which is null when absent. Takes
 * its ajx path too, and leaves the comparison with the page to PageBackUtil.isAjx3PageEqual.
 */
package com.autonavi.business.pages.navigation;

import android.net.Uri;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches an ajx scheme against an ajx page's url and page id.
 */
public class PageBackAjx3Equal implements IPageBackEqual {

    @Override
    public boolean isEqual(String scheme, IPageContext page) {
        String pageId = Uri.parse(scheme).getQueryParameter("pageid");
        return PageBackUtil.isAjx3PageEqual(page, PageBackUtil.getAjxPath(scheme), pageId);
    }
}
