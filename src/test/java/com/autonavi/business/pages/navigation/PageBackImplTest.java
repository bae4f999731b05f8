/*
 * Checks PageBackImpl's four return operations, the two matchers and the scheme helpers against
 * the real static stack. setUp registers HOME, LIST and DETAIL but not UNREGISTERED, resets the
 * stack to one HomePage, and clears the recorded results, because both lists are static and
 * outlive each test. The helpers start each page from the current top, so every open pushes onto
 * the page opened before it. stack() reduces the stack to simple class names for comparison.
 */
package com.autonavi.business.pages.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric supplies working android.net.Uri and TextUtils, which the matchers and DoNotUseTool
 * call.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    private static final String HOME = "demo://home/main";
    private static final String LIST = "demo://shop/list";
    private static final String DETAIL = "demo://shop/detail";
    /**
     * It is absent from the manifest, so it never names a page.
     */
    private static final String UNREGISTERED = "demo://shop/none";
    private static final String ROUTE_PATH = "path://demo/route.page.js";
    /**
     * Encoding keeps the path as one query value, and getAjxPath gives it back decoded.
     */
    private static final String ROUTE = PageBackScheme.AJX_SCHEME + URLEncoder.encode(ROUTE_PATH);

    /** Results that pages received, as "Page:requestCode:type:value". */
    private static List<String> sResults = new ArrayList<>();

    public static class HomePage extends Page {
        @Override
        protected void onResult(int requestCode, ResultType resultType, PageBundle resultValue) {
            record(this, requestCode, resultType, resultValue);
        }
    }

    /**
     * ListPage and DetailPage extend HomePage only to inherit its recording onResult. Native
     * matching compares exact classes, so neither of them ever matches HOME.
     */
    public static class ListPage extends HomePage {
    }

    public static class DetailPage extends HomePage {
    }

    /**
     * Its name, AjxPage, sets pages opened by the tests apart from the Ajx3Page that DoNotUseTool
     * starts.
     */
    public static class AjxPage extends Ajx3Page {
        @Override
        protected void onResult(int requestCode, ResultType resultType, PageBundle resultValue) {
            record(this, requestCode, resultType, resultValue);
        }
    }

    private static void record(Page page, int requestCode, Page.ResultType resultType, PageBundle resultValue) {
        // Reads "k" from the value, so a result passed with mValue is recorded with "v" as its
        // value.
        sResults.add(page.getClass().getSimpleName() + ":" + requestCode + ":" + resultType + ":" + resultValue.getString("k"));
    }

    private final PageBackImpl mPageBack = new PageBackImpl();
    private final PageBundle mValue = new PageBundle();

    @Before
    public void setUp() {
        Map<String, Class> manifest = new HashMap<>();
        manifest.put(HOME, HomePage.class);
        manifest.put(LIST, ListPage.class);
        manifest.put(DETAIL, DetailPage.class);
        // Replaces any manifest that an earlier test or PageBackExample registered.
        AMapServiceManager.registerService(IPageManifest.class, manifest::get);
        AMapPageUtil.getPagesStacks().clear();
        AMapPageUtil.getPagesStacks().add(new HomePage());
        sResults.clear();
        mValue.putString("k", "v");
    }

    private static Page top() {
        List<IPageController> pages = AMapPageUtil.getPagesStacks();
        return (Page) pages.get(pages.size() - 1);
    }

    private static Page open(Class clazz, int requestCode) {
        // A null bundle carries no FLAG_BACK, so this always pushes clazz. Its request code is the
        // one that the page below receives when this page is popped with a result.
        top().startPageForResult(clazz, null, requestCode);
        return top();
    }

    private static Page openAjx(String url, String pageId) {
        PageBundle bundle = new PageBundle();
        bundle.putString("url", url);
        bundle.putString("pageid", pageId);
        // startPage gives the ajx page request code -1.
        top().startPage(AjxPage.class, bundle);
        return top();
    }

    private static List<String> stack() {
        List<String> names = new ArrayList<>();
        for (IPageController page : AMapPageUtil.getPagesStacks()) {
            names.add(page.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void backReturnsToTheTopmostMatch() {
        open(ListPage.class, -1);
        openAjx(ROUTE_PATH, null);
        open(ListPage.class, -1);
        Page src = open(DetailPage.class, -1);

        // With a stack of Home, List, Ajx, List, Detail, back stops at the upper ListPage and pops
        // only DetailPage. No result type is given, so nothing is recorded.
        assertTrue(mPageBack.back(Collections.singletonList(LIST), src));
        assertEquals(Arrays.asList("HomePage", "ListPage", "AjxPage", "ListPage"), stack());
        assertTrue(sResults.isEmpty());
    }

    @Test
    public void backBeforeReturnsBelowTheMatch() {
        open(ListPage.class, -1);
        openAjx(ROUTE_PATH, null);
        Page src = open(DetailPage.class, -1);

        // The ajx page is matched by its path, and backBefore lands on the ListPage below it.
        assertTrue(mPageBack.backBefore(Collections.singletonList(ROUTE), src));
        assertEquals(Arrays.asList("HomePage", "ListPage"), stack());
    }

    @Test
    public void backHandsTheResultToThePageReturnedTo() {
        open(ListPage.class, 7);
        Page src = open(DetailPage.class, 8);

        // The result carries 7, the request code of ListPage, the page just above home, and not 8
        // from the source page.
        assertTrue(mPageBack.back(Collections.singletonList(HOME), src, Page.ResultType.OK, mValue));
        assertEquals(Arrays.asList("HomePage"), stack());
        assertEquals(Arrays.asList("HomePage:7:OK:v"), sResults);
    }

    @Test
    public void backBeforeHandsTheMatchedPagesResultBelow() {
        open(ListPage.class, 7);
        open(DetailPage.class, 8);
        Page src = open(ListPage.class, 9);

        // The topmost DETAIL match is at index 2, so the stack ends at the ListPage below it. The
        // popped DetailPage's request code 8 comes with the CANCEL.
        assertTrue(mPageBack.backBefore(Collections.singletonList(DETAIL), src, Page.ResultType.CANCEL, mValue));
        assertEquals(Arrays.asList("HomePage", "ListPage"), stack());
        assertEquals(Arrays.asList("ListPage:8:CANCEL:v"), sResults);
    }

    @Test
    public void backAndStartOpensAnAjxPageOnTheTarget() {
        openAjx(ROUTE_PATH, null);
        open(ListPage.class, 5);
        Page src = open(DetailPage.class, -1);
        String start = PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://demo/next.page.js") + "&data=d&__bv__=2";

        // Back to the ajx page, which receives 5 from the ListPage above it. The ajx start is then
        // pushed as Ajx3Page, with __bv__ added to its url and data stored as jsData.
        assertTrue(mPageBack.backAndStart(Collections.singletonList(ROUTE), src, Page.ResultType.OK, mValue, start));
        assertEquals(Arrays.asList("HomePage", "AjxPage", "Ajx3Page"), stack());
        assertEquals(Arrays.asList("AjxPage:5:OK:v"), sResults);
        Ajx3Page started = (Ajx3Page) top();
        assertEquals("path://demo/next.page.js&__bv__=2", started.getAjx3Url());
        assertEquals("d", started.getArguments().getString("jsData"));
    }

    @Test
    public void backBeforeAndStartOpensANativePage() {
        open(ListPage.class, 7);
        Page src = open(DetailPage.class, -1);

        // ROUTE names no page on this stack, so LIST decides. HomePage gets the 7 from ListPage,
        // and the query of the start scheme is dropped before it is looked up.
        assertTrue(mPageBack.backBeforeAndStart(Arrays.asList(ROUTE, LIST), src, Page.ResultType.OK, mValue, DETAIL + "?id=1"));
        assertEquals(Arrays.asList("HomePage", "DetailPage"), stack());
        assertEquals(Arrays.asList("HomePage:7:OK:v"), sResults);
    }

    @Test
    public void nativeSchemesMapToTheirAjxForm() {
        // FEEDBACK_LOCATION has an ajx form, while QR_SCAN and null give null.
        assertEquals(PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"),
                PageBackScheme.getAjxSchemeByNativeScheme(PageBackScheme.FEEDBACK_LOCATION));
        assertNull(PageBackScheme.getAjxSchemeByNativeScheme(PageBackScheme.QR_SCAN));
        assertNull(PageBackScheme.getAjxSchemeByNativeScheme(null));
    }

    @Test
    public void emptyEntriesAreSkippedAndMissingInputsGiveFalse() {
        Page src = open(ListPage.class, -1);

        // A null source, an empty list and a null list each give false and leave the stack as it
        // was.
        assertFalse(mPageBack.back(Collections.singletonList(HOME), null));
        assertFalse(mPageBack.backBefore(Collections.<String>emptyList(), src));
        assertFalse(mPageBack.backAndStart(null, src, null, null, DETAIL));
        assertEquals(Arrays.asList("HomePage", "ListPage"), stack());
        // Empty and null entries are skipped, so HOME is still reached.
        assertTrue(mPageBack.back(Arrays.asList("", null, HOME), src));
        assertEquals(Arrays.asList("HomePage"), stack());
    }

    @Test
    public void theFirstSchemeThatReachesAPageWins() {
        open(ListPage.class, -1);
        Page src = open(DetailPage.class, -1);

        // The order of the list decides, not the stack. UNREGISTERED reaches nothing, and HOME
        // wins even though LIST names a page higher up.
        assertTrue(mPageBack.back(Arrays.asList(UNREGISTERED, HOME, LIST), src));
        assertEquals(Arrays.asList("HomePage"), stack());
    }

    @Test
    public void ajxPagesMatchByPathByPageIdAndByBothOnlyWhenBothAgree() {
        Page ajx = openAjx(ROUTE_PATH, "p1");
        PageBackAjx3Equal equal = new PageBackAjx3Equal();

        // A path alone, a pageid alone, and both together when they agree each match. A
        // conflicting pageid fails, a scheme with neither fails, and a native page fails.
        assertTrue(equal.isEqual(ROUTE, ajx));
        assertTrue(equal.isEqual(PageBackScheme.AJX_SCHEME_PAGEID + "p1", ajx));
        assertTrue(equal.isEqual(ROUTE + "&pageid=p1", ajx));
        assertFalse(equal.isEqual(ROUTE + "&pageid=p2", ajx));
        assertFalse(equal.isEqual(PageBackScheme.AJX_SCHEME_HEAD + "data=1", ajx));
        assertFalse(equal.isEqual(ROUTE, open(ListPage.class, -1)));
    }

    @Test
    public void nativePagesMatchThroughTheManifestWithoutTheQuery() {
        Page list = open(ListPage.class, -1);
        PageBackNativeEqual equal = new PageBackNativeEqual();

        // The query is ignored, while another registered scheme and an unregistered one both fail.
        assertTrue(equal.isEqual(LIST + "?id=3", list));
        assertFalse(equal.isEqual(DETAIL, list));
        assertFalse(equal.isEqual(UNREGISTERED, list));
    }

    @Test
    public void backBeforeCannotReturnBelowTheBottomPage() {
        Page src = open(ListPage.class, -1);

        // HOME is the bottom page, so there is nothing below it: both calls give false, and
        // neither pops nor starts a page.
        assertFalse(mPageBack.backBefore(Collections.singletonList(HOME), src));
        assertFalse(mPageBack.backBeforeAndStart(Collections.singletonList(HOME), src, null, null, DETAIL));
        assertEquals(Arrays.asList("HomePage", "ListPage"), stack());
    }

    @Test
    public void backAndStartSkipsTheStartWhenItIsTheTargetOrNothingWasReached() {
        open(ListPage.class, -1);
        Page src = open(DetailPage.class, -1);

        // Nothing is reached, so the start scheme HOME is not opened either.
        assertFalse(mPageBack.backAndStart(Collections.singletonList(UNREGISTERED), src, null, null, HOME));
        assertEquals(Arrays.asList("HomePage", "ListPage", "DetailPage"), stack());
        // The start is skipped because, without its query, it names the ListPage that was just
        // reached.
        assertTrue(mPageBack.backAndStart(Collections.singletonList(LIST), src, null, null, LIST + "?id=2"));
        assertEquals(Arrays.asList("HomePage", "ListPage"), stack());
    }

    @Test
    public void anAjxStartAfterANativeBackGoesThroughTheSchemeTool() {
        Page src = open(ListPage.class, -1);
        String start = PageBackScheme.AJX_SCHEME + URLEncoder.encode("path://demo/next.page.js") + "&data=d&pageid=p1";

        // HOME is native, and the ajx start is pushed as Ajx3Page, with the url, page id and
        // jsData taken from the scheme's query.
        assertTrue(mPageBack.backAndStart(Collections.singletonList(HOME), src, null, null, start));
        assertEquals(Arrays.asList("HomePage", "Ajx3Page"), stack());
        Ajx3Page started = (Ajx3Page) top();
        assertEquals("path://demo/next.page.js", started.getAjx3Url());
        assertEquals("p1", started.getAjxPageId());
        assertEquals("d", started.getArguments().getString("jsData"));
    }

    @Test
    public void getAjxPathIsNullWithoutAPathArgument() {
        // Null comes for a null scheme, a native scheme, the bare ajx head, or an ajx scheme
        // without path. A present path is decoded, so a%2Fb gives a/b.
        assertNull(PageBackUtil.getAjxPath(null));
        assertNull(PageBackUtil.getAjxPath(LIST + "?path=a"));
        assertNull(PageBackUtil.getAjxPath(PageBackScheme.AJX_SCHEME_HEAD));
        assertNull(PageBackUtil.getAjxPath(PageBackScheme.AJX_SCHEME_HEAD + "data=1"));
        assertEquals("a/b", PageBackUtil.getAjxPath(PageBackScheme.AJX_SCHEME_HEAD + "data=1&path=a%2Fb"));
    }
}
