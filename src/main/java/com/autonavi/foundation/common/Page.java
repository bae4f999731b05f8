/*
 * Implements the page stack on AMapPageUtil's shared list. A start builds the class through its
 * no-argument constructor, keeps the bundle and request code on the new page, and appends it. A
 * bundle whose FLAG_BACK value n is above 0 instead pops down to the n-th page from the top. If
 * the last page popped had called setResult, its request code, type and value go to the new top
 * page's onResult. So setResult must come before the pop, and only the page directly above the
 * target can deliver a result.
 */
package com.autonavi.foundation.common;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;

import java.util.ArrayList;

/**
 * The base class of every page. Pages live on AMapPageUtil.getPagesStacks(), bottom first.
 */
public class Page implements IPageContext, IPageController, MvpHost {
    private static final String TAG = "Page";
    /**
     * Flag whose value n returns to the n-th page from the top (1 = the top page) instead of
     * creating a page.
     */
    public static final int FLAG_BACK = 4;

    public enum ResultType {
        OK, CANCEL
    }

    private PageBundle mArguments;
    private int mRequestCode = -1;
    /**
     * Stays null until setResult is called; while it is null, popping this page delivers nothing.
     */
    private ResultType mResultType;
    private PageBundle mResultValue;

    public PageBundle getArguments() {
        return mArguments;
    }

    @Override
    public IPageContext getPageContext() {
        return this;
    }

    @Override
    public void startPage(Class clazz, PageBundle bundle) {
        startPageForResult(clazz, bundle, -1);
    }

    @Override
    public void startPageForResult(Class clazz, PageBundle bundle, int requestCode) {
        ArrayList<IPageController> pages = AMapPageUtil.getPagesStacks();
        int back = bundle == null ? 0 : bundle.getFlags(FLAG_BACK);
        if (back > 0) {
            // Example: with 4 pages and back 2, the target is 2, so only index 3 is popped and
            // index 2 receives its result; back 1 pops nothing.
            int target = pages.size() - back;
            Page above = null;
            while (pages.size() > target + 1) {
                above = (Page) pages.remove(pages.size() - 1);
            }
            if (above != null && above.mResultType != null) {
                ((Page) pages.get(target)).onResult(above.mRequestCode, above.mResultType, above.mResultValue);
            }
            return;
        }
        Page page;
        try {
            // A class with no no-argument constructor, or one that cannot be instantiated, is
            // logged, and nothing is pushed.
            page = (Page) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logs.e(TAG, "Cannot create " + clazz + ": " + e);
            return;
        }
        // The bundle is kept as given, not copied, so later changes to it show through
        // getArguments.
        page.mArguments = bundle;
        page.mRequestCode = requestCode;
        pages.add(page);
    }

    @Override
    public void setResult(ResultType resultType, PageBundle resultValue) {
        mResultType = resultType;
        mResultValue = resultValue;
    }

    /**
     * Receives the result that the page directly above set before it closed. Pages override it.
     */
    protected void onResult(int requestCode, ResultType resultType, PageBundle resultValue) {
    }
}
