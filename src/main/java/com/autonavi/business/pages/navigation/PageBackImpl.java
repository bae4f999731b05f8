/*
 * Moves back through the page stack to a page named by one of several schemes, and in the two
 * ...AndStart variants may then open another scheme. Each scheme is first swapped for its ajx3
 * form when PageBackScheme maps it, and its prefix picks PageBackAjx3Equal or PageBackNativeEqual
 * as the matcher. Schemes are tried in list order, and the first one that reaches a page ends the
 * search. The back and backBefore methods hand the stack walk to PageBackUtil, while the
 * ...AndStart methods repeat that walk inline for ajx3 schemes so they can keep the matched page
 * for the later start.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack {

    /**
     * Returns to the topmost page matching the first usable scheme, without passing a result.
     * Returns false on a null page context, a null or empty list, or when no scheme matches a page
     * on the stack.
     */
    @Override
    public boolean back(List<String> schemes, IPageContext srcFragment) {
        boolean result = false;
        if (srcFragment == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        for (String scheme : schemes) {
            // Empty entries are skipped rather than failing the call, so a list holding only empty
            // strings yields false.
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            // Unmapped schemes come back null and are then matched as given, so a native scheme
            // with no ajx3 mapping still goes through the native comparator.
            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            // The prefix alone picks the matcher, so a native scheme that was mapped is compared
            // as an ajx3 page.
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class
                result = PageBackUtil.backTo(srcFragment, ajx3Scheme, null, null, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backTo(srcFragment, ajx3Scheme, null, null, new PageBackNativeEqual());
            }

            // Stops at the first scheme that navigated; later schemes are fallbacks, used only
            // when earlier ones find no page.
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Same scheme loop as back, but PageBackUtil.backBefore lands on the page one below the match,
     * so the matched page is closed as well.
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext srcFragment) {
        boolean result = false;
        if (srcFragment == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class
                result = PageBackUtil.backBefore(srcFragment, ajx3Scheme, null, null, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backBefore(srcFragment, ajx3Scheme, null, null, new PageBackNativeEqual());
            }

            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Like the two-argument back, but resultType and resultValue are forwarded so that the page
     * directly above the target receives them through setResult; a null resultType sets no result.
     */
    @Override
    public boolean back(List<String> schemes, IPageContext srcFragment, Page.ResultType resultType, PageBundle resultValue) {
        boolean result = false;
        if (srcFragment == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class
                result = PageBackUtil.backTo(srcFragment, ajx3Scheme, resultType, resultValue, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backTo(srcFragment, ajx3Scheme, resultType, resultValue, new PageBackNativeEqual());
            }

            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Result-carrying form of backBefore; here the matched page itself, not the one above it, is
     * given the result.
     */
    @Override
    public boolean backBefore(List<String> schemes, IPageContext srcFragment, Page.ResultType resultType, PageBundle resultValue) {
        boolean result = false;
        if (srcFragment == null || schemes == null || schemes.size() <= 0) {
            return false;
        }
        for (String scheme : schemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }
            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class
                result = PageBackUtil.backBefore(srcFragment, ajx3Scheme, resultType, resultValue, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backBefore(srcFragment, ajx3Scheme, resultType, resultValue, new PageBackNativeEqual());
            }

            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Goes back to the first matching page, then opens startScheme on top of it unless no page was
     * found, startScheme is empty, or both schemes name the same path. Returns whether the back
     * step succeeded; the start step does not change the return value.
     */
    @Override
    public boolean backAndStart(List<String> backSchemes, IPageContext srcFragment, Page.ResultType resultType,
                                PageBundle backResultValue, String startScheme) {
        boolean result = false;
        if (srcFragment == null || backSchemes == null || backSchemes.size() <= 0) {
            return false;
        }

        String backPath = null;
        String startPath = null;
        IPageContext srcPage = null;
        Class targetClazz = null;
        // Counts the pages walked from the top, the target included, and becomes the FLAG_BACK
        // value.
        int indexOfBack = 0;
        boolean isSamePath = false;

        for (String scheme : backSchemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }

            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class

                IPageBackEqual comparator = new PageBackAjx3Equal();
                targetClazz = null;

                //find srcPage and class
                ArrayList<IPageController> pagesControllers = AMapPageUtil.getPagesStacks();
                // A missing stack ends the whole call with false, even when later schemes in the
                // list are native ones.
                if (null == pagesControllers) {
                    return false;
                }
                indexOfBack = 0;
                IPageContext backPage = null;
                // Walks from the top (last index) down. Example: with four pages and a match at
                // index 1, the loop visits indices 3, 2 and 1, so indexOfBack is 3 and backPage is
                // the page at index 2.
                for (int i = pagesControllers.size() - 1; i >= 0; --i) {
                    ++indexOfBack;
                    MvpHost mvpHost = (MvpHost) pagesControllers.get(i);
                    IPageContext pageContext = mvpHost.getPageContext();
                    if (comparator.isEqual(ajx3Scheme, pageContext)) {
                        // srcPage is kept so that a later ajx3 start is launched from the page
                        // being returned to.
                        targetClazz = pageContext.getClass();
                        srcPage = pageContext;
                        break;
                    }
                    backPage = pageContext;
                }

                //go back to the found page
                if (null != targetClazz) {
                    // The result goes to the page directly above the target, the last one passed
                    // over. When the target is already on top there is no such page, and no result
                    // is set.
                    if (null != backPage && null != resultType) {
                        backPage.setResult(resultType, backResultValue);
                    }
                    PageBundle pageBundle = new PageBundle();
                    pageBundle.setFlags(Page.FLAG_BACK, indexOfBack);
                    srcFragment.startPage(targetClazz, pageBundle);
                    result = true;
                }
                // Recorded even when no page matched, so the same-path check below compares
                // against the last scheme tried.
                backPath = PageBackUtil.getAjxPath(ajx3Scheme);
            } else {
                result = PageBackUtil.backTo(srcFragment, ajx3Scheme, resultType, backResultValue, new PageBackNativeEqual());
                String[] splits = ajx3Scheme.split("\\?");
                if (splits != null && splits.length > 0) {
                    backPath = splits[0];
                }
            }

            if (result) {
                break;
            }
        }

        // startPath is derived by the same rules as backPath: the decoded path parameter for ajx3
        // schemes, and the part before '?' for any other scheme.
        if (!TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                startPath = PageBackUtil.getAjxPath(startScheme);
            } else {
                String[] splits = startScheme.split("\\?");
                if (splits != null && splits.length > 0) {
                    startPath = splits[0];
                }
            }
            // Keeps a second copy of the page just returned to from being opened. Example: going
            // back to AJX_SCHEME_HEAD + "path=p%2Fq" and starting AJX_SCHEME_HEAD +
            // "path=p%2Fq&data=1" both give "p/q", so the start is dropped.
            if (!TextUtils.isEmpty(startPath) && !TextUtils.isEmpty(backPath) && backPath.equals(startPath)) {
                //back and start the same schemes, then don't do start actions.
                isSamePath = true;
            }
        }

        if (result && !isSamePath && !TextUtils.isEmpty(startScheme)) {
            // An ajx3 start needs srcPage, which only the ajx3 back branch sets, so an ajx3 start
            // after a native back goes through the intent route below.
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && srcPage != null) {
                Uri target = Uri.parse(startScheme);
                String path = target.getQueryParameter("path");
                String data = target.getQueryParameter("data");
                String bv = target.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(bv)) {
                    // __bv__ is appended to the path string so that it travels inside the url
                    // value given to the new page.
                    path = path + "&__bv__=" + bv;
                }
                PageBundle bundle = new PageBundle();
                bundle.putString("url", path);
                bundle.putObject("jsData", data);
                // Opened from srcPage rather than srcFragment, with request code -1.
                srcPage.startPageForResult(Ajx3Page.class, bundle, -1);
            } else {
                //Native special case
                Intent intent = new Intent();
                // Any other start scheme is wrapped as an Intent's data URI and dispatched through
                // DoNotUseTool.startScheme.
                intent.setData(Uri.parse(startScheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return result;
    }

    /**
     * Same flow as backAndStart, except that the back step lands on the page one below the match.
     * The matched page is therefore closed too, and the start opens above the page beneath it.
     */
    @Override
    public boolean backBeforeAndStart(List<String> backSchemes, IPageContext srcFragment, Page.ResultType resultType, PageBundle backResultValue, String startScheme) {
        boolean result = false;
        if (srcFragment == null || backSchemes == null || backSchemes.size() <= 0) {
            return false;
        }

        String backPath = null;
        String startPath = null;
        IPageContext srcPage = null;
        Class targetClazz = null;
        int indexOfBack = 0;
        boolean isSamePath = false;

        for (String scheme : backSchemes) {
            if (TextUtils.isEmpty(scheme)) {
                continue;
            }

            String ajx3Scheme = PageBackScheme.getAjxSchemeByNativeScheme(scheme);
            if (ajx3Scheme == null) {
                ajx3Scheme = scheme;
            }
            if (ajx3Scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD))  {
                //ajx3 class

                IPageBackEqual comparator = new PageBackAjx3Equal();
                targetClazz = null;

                //find srcPage and class
                ArrayList<IPageController> pagesControllers = AMapPageUtil.getPagesStacks();
                if (null == pagesControllers) {
                    return false;
                }
                indexOfBack = 0;
                IPageContext backPage = null;
                // Unlike backAndStart, backPage is overwritten on every step, so when a match is
                // found it is the matched page itself, and that page receives the result.
                for (int i = pagesControllers.size() - 1; i >= 0; --i) {
                    ++indexOfBack;
                    MvpHost mvpHost = (MvpHost) pagesControllers.get(i);
                    backPage = mvpHost.getPageContext();
                    // A match at index 0 has no page below it and is ignored, and the loop then
                    // ends with no target. Example: with four pages, a match at index 2 gives
                    // indexOfBack 2, then 3 after the step down, and the target is the page at
                    // index 1.
                    if (comparator.isEqual(ajx3Scheme, backPage) && i > 0) {
                        ++indexOfBack;
                        --i;
                        mvpHost = (MvpHost) pagesControllers.get(i);
                        srcPage = mvpHost.getPageContext();
                        targetClazz = srcPage.getClass();
                        break;
                    }
                }

                //go back to the page before the found one
                if (null != targetClazz) {
                    if (null != backPage && null != resultType) {
                        backPage.setResult(resultType, backResultValue);
                    }
                    PageBundle pageBundle = new PageBundle();
                    pageBundle.setFlags(Page.FLAG_BACK, indexOfBack);
                    srcFragment.startPage(targetClazz, pageBundle);
                    result = true;
                }
                // backPath names the closed page, not the one landed on, so the same-path check
                // stops that closed page from being reopened.
                backPath = PageBackUtil.getAjxPath(ajx3Scheme);
            } else {
                result = PageBackUtil.backBefore(srcFragment, ajx3Scheme, resultType, backResultValue, new PageBackNativeEqual());
                String[] splits = ajx3Scheme.split("\\?");
                if (splits != null && splits.length > 0) {
                    backPath = splits[0];
                }
            }

            if (result) {
                break;
            }
        }

        if (!TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                startPath = PageBackUtil.getAjxPath(startScheme);
            } else {
                String[] splits = startScheme.split("\\?");
                if (splits != null && splits.length > 0) {
                    startPath = splits[0];
                }
            }
            if (!TextUtils.isEmpty(startPath) && !TextUtils.isEmpty(backPath) && backPath.equals(startPath)) {
                //back and start the same schemes, then don't do start actions.
                isSamePath = true;
            }
        }

        if (result && !isSamePath && !TextUtils.isEmpty(startScheme)) {
            if (startScheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && srcPage != null) {
                Uri target = Uri.parse(startScheme);
                String path = target.getQueryParameter("path");
                String data = target.getQueryParameter("data");
                String bv = target.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(bv)) {
                    path = path + "&__bv__=" + bv;
                }
                PageBundle bundle = new PageBundle();
                bundle.putString("url", path);
                bundle.putObject("jsData", data);
                srcPage.startPageForResult(Ajx3Page.class, bundle, -1);
            } else {
                //Native special case
                Intent intent = new Intent();
                intent.setData(Uri.parse(startScheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return result;
    }
}
