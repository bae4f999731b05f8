/*
 * Turns the scheme in an Intent's data into a page start, issued from the page on top of
 * AMapPageUtil's stack so the new page lands above it. A scheme that begins with
 * PageBackScheme.AJX_SCHEME_HEAD always opens Ajx3Page, with its url, jsData and page id taken
 * from the query. Any other scheme is looked up in the registered IPageManifest, with its query
 * removed. The stack must not be empty, and the manifest must be registered before a native scheme
 * is started.
 */
package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.business.pages.navigation.PageBackScheme;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

/**
 * Opens the page that a scheme names, from the top page of the stack.
 */
public class DoNotUseTool {
    private static final String TAG = "DoNotUseTool";

    /**
     * Opens an Ajx3Page for an ajx scheme, else the page class that the registered IPageManifest
     * gives for the scheme without its query.
     */
    public static void startScheme(Intent intent) {
        ArrayList<IPageController> pagesControllers = AMapPageUtil.getPagesStacks();
        // An empty stack throws here. The cast expects the top entry to be an MvpHost, which every
        // Page is, and a Page returns itself as its context.
        IPageContext topPage = ((MvpHost) pagesControllers.get(pagesControllers.size() - 1)).getPageContext();
        Uri target = intent.getData();
        String scheme = target.toString();
        if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
            String path = target.getQueryParameter("path");
            String bv = target.getQueryParameter("__bv__");
            if (!TextUtils.isEmpty(bv)) {
                path = path + "&__bv__=" + bv;
            }
            PageBundle bundle = new PageBundle();
            bundle.putString("url", path);
            bundle.putObject("jsData", target.getQueryParameter("data"));
            bundle.putString("pageid", target.getQueryParameter("pageid"));
            topPage.startPage(Ajx3Page.class, bundle);
            return;
        }
        String action = scheme.split("\\?")[0];
        Class clazz = AMapServiceManager.getService(IPageManifest.class).getPage(action);
        if (clazz == null) {
            Logs.e(TAG, "No page is registered for " + action);
            return;
        }
        topPage.startPage(clazz, new PageBundle());
    }
}
