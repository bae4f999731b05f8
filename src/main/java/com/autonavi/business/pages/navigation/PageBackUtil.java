/*
 * Stack-walking helpers for back navigation. They scan the page stack from the top with a
 * comparator supplied by the caller, count the pages passed, and start the target page's class
 * with that count under FLAG_BACK. The class also holds the ajx3 page comparison rule and the
 * parser that pulls the path parameter out of an ajx3 scheme.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

class PageBackUtil {
    private static final String TAG = "PageBackImpl";
    /**
     * Looks up the page class registered for the given scheme.
     * @param action Schemes
     * @return Class
     */
    public static final Class findClassByScheme(String action) {
        // An unknown action is logged as an error and yields null rather than throwing.
        IPageManifest pageManifest = AMapServiceManager.getService(IPageManifest.class);
        Class clazz = pageManifest.getPage(action);

        if (clazz == null) {
            Logs.e(TAG, "不存在Action为：" + action + "的Page");
            return null;
        }

        return clazz;
    }

    /**
     * Returns to the topmost page that the comparator accepts for keyword. Returns false for an
     * empty keyword, a null source, a missing stack, a null comparator or no match.
     */
    public static boolean backTo(IPageContext srcFragment, String keyword, Page.ResultType resultType, PageBundle resultValue, IPageBackEqual comparator) {
        boolean result = false;
        if (TextUtils.isEmpty(keyword) || srcFragment == null) {
            return false;
        }
        ArrayList<IPageController> pagesControllers = AMapPageUtil.getPagesStacks();
        if (null == pagesControllers) {
            return false;
        }
        IPageContext backPage = null;
        // Example: with five pages and a match at index 2, the loop visits indices 4, 3 and 2, so
        // indexOfBack is 3 and backPage is the page at index 3, which receives the result.
        int i = pagesControllers.size() - 1;
        int indexOfBack = 0;
        Class targetClazz = null;
        for (; i >= 0; --i) {
            ++indexOfBack;
            MvpHost mvpHost = (MvpHost) pagesControllers.get(i);
            IPageContext iPageContext = mvpHost.getPageContext();
            if (comparator != null && comparator.isEqual(keyword, iPageContext)) {
                //找出了页面
                targetClazz = iPageContext.getClass();
                result = true;
                break;
            }
            backPage = iPageContext;
        }
        if (null != targetClazz) {
            if (null != backPage && null != resultType) {
                backPage.setResult(resultType, resultValue);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, indexOfBack);
            // Navigation happens by starting the target class with the count under FLAG_BACK, not by
            // popping pages here.
            srcFragment.startPage(targetClazz, pageBundle);
            result = true;
        }

        return result;
    }

    /**
     * Returns to the page just below the topmost match, so the match is closed too, and here the
     * matched page itself receives the result. A match at the bottom of the stack (index 0) stops
     * the search, and the method returns false.
     */
    public static boolean backBefore(IPageContext srcFragment, String keyword, Page.ResultType resultType, PageBundle resultValue, IPageBackEqual comparator) {
        boolean result = false;
        if (TextUtils.isEmpty(keyword) || srcFragment == null) {
            return false;
        }
        ArrayList<IPageController> pagesControllers = AMapPageUtil.getPagesStacks();
        if (null == pagesControllers) {
            return false;
        }
        IPageContext backPage = null;
        int i = pagesControllers.size() - 1;
        int indexOfBack = 0;
        Class targetClazz = null;
        for (; i >= 0; --i) {
            ++indexOfBack;
            MvpHost mvpHost = (MvpHost) pagesControllers.get(i);
            IPageContext iPageContext = mvpHost.getPageContext();
            if (comparator != null && comparator.isEqual(keyword, iPageContext)) {
                //找出了页面
                backPage = iPageContext;
                if (i > 0) {
                    // Counts the extra page so that the target, one below the match, is included.
                    // Example: with four pages and a match at index 2, indexOfBack goes to 2 and
                    // then 3, and the page at index 1 is the target.
                    ++indexOfBack;
                    --i;
                    mvpHost = (MvpHost) pagesControllers.get(i);
                    iPageContext = mvpHost.getPageContext();
                    targetClazz = iPageContext.getClass();
                }
                break;
            }
        }
        if (null != targetClazz) {
            if (null != backPage && null != resultType) {
                backPage.setResult(resultType, resultValue);
            }
            PageBundle pageBundle = new PageBundle();
            pageBundle.setFlags(Page.FLAG_BACK, indexOfBack);
            Logs.d("AmapPage", "startPage index=" + indexOfBack);
            srcFragment.startPage(targetClazz, pageBundle);
            result = true;
        }

        return result;
    }

    /**
     * Contexts that are not Ajx3PageInterface never match. When both url and page id are given,
     * both must equal the page's values; when only one is given, only that one is compared; when
     * neither is given, the result is false.
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext context, String ajx3Url, String ajx3PageId) {
        if (context instanceof Ajx3PageInterface) {
            Ajx3PageInterface ajx3PageInterface = (Ajx3PageInterface) context;

            if (!TextUtils.isEmpty(ajx3Url) && !TextUtils.isEmpty(ajx3PageId)) {
                //尽量url一致才算是一致的，做一个缺省值的校验
                if (!ajx3PageId.equals(ajx3PageInterface.getAjxPageId())) {
                    return false;
                }
                if(!ajx3Url.equals(ajx3PageInterface.getAjx3Url())) {
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(ajx3PageId) && TextUtils.isEmpty(ajx3Url)) {
                if (!ajx3PageId.equals(ajx3PageInterface.getAjxPageId())) {
                    return false;
                }
                return true;
            } else if (!TextUtils.isEmpty(ajx3Url) && TextUtils.isEmpty(ajx3PageId)) {
                if (!ajx3Url.equals(ajx3PageInterface.getAjx3Url())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts and URL-decodes the path parameter of an ajx3 scheme. Example: AJX_SCHEME_HEAD +
     * "data=1&path=a%2Fb" yields "a/b".
     */
    static String getAjxPath(String path) {
        String result = null;
        if (path == null) {
            return null;
        }

        // A string that is not an ajx3 scheme, or that holds only the prefix, yields null.
        if (path.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && path.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            path = path.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
        } else {
            return null;
        }

        if (path == null) {
            return null;
        }

        String[] params = path.split("&");
        if (params == null || params.length <= 0) {
            return null;
        }

        for (String item : params) {
            // Only the first item starting with "path=" is used; without one the result is null.
            if (item.startsWith("path=")) {
                result = item.substring("path=".length());
                break;
            }
        }

        // The one-argument URLDecoder.decode turns "+" into a space as well as resolving percent
        // escapes.
        if (!TextUtils.isEmpty(result)) {
            return URLDecoder.decode(result);
        }

        return result;
    }
}
