/*
 * Stand-in: the ajx3 script engine that loads and draws this page's script is a renderer and is
 * not rebuilt here. The page keeps only the url and page id it was opened with.
 */
package com.autonavi.business.ajx3;

import com.autonavi.foundation.common.Page;

/**
 * A page whose content is the ajx script at its "url" argument.
 */
public class Ajx3Page extends Page implements Ajx3PageInterface {

    @Override
    public String getAjx3Url() {
        // Gives null when the page's bundle has no "url" string, because PageBundle.getString also
        // gives null for a value that is not a String.
        return getArguments().getString("url");
    }

    @Override
    public String getAjxPageId() {
        // Gives null when no "pageid" was put.
        return getArguments().getString("pageid");
    }
}
