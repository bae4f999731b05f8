/*
 * Holds scheme constants and a fixed table from native schemes to ajx3 schemes, which
 * getAjxSchemeByNativeScheme reads.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {
    /**
     * 车主认证页面
     */
    public final static String CAR_SELECT = "henghaoyyp://drive/vehicleSelect";
    public final static String QR_SCAN = "henghaoyyp://qrscan/mainView";
    public final static String FEEDBACK_LOCATION = "henghaoyyp://feedback/location";

    /**
     * Filled once in the static block; only CAR_SELECT and FEEDBACK_LOCATION have entries.
     */
    private static Map<String, String> sScheme = new HashMap<>();
    public final static String AJX_SCHEME_HEAD = "henghaoyyp://ajx?";
    public final static String AJX_SCHEME = AJX_SCHEME_HEAD + "path=";
    public final static String AJX_SCHEME_PAGEID = AJX_SCHEME_HEAD + "pageid=";

    static {
        // The page path is URL-encoded so that it fits as one query value; PageBackUtil.getAjxPath
        // decodes it again.
        sScheme.put(CAR_SELECT, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    /**
     * Returns null for null or unmapped schemes, and callers then use the original scheme.
     */
    @Nullable
    public static String getAjxSchemeByNativeScheme(String nativeScheme) {
        if (null == nativeScheme) {
            return null;
        }
        return sScheme.get(nativeScheme);
    }
}
