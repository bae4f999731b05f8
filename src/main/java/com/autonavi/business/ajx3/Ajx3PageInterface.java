/*
 * Lets callers read the script url and page id that an ajx page was opened with.
 */
package com.autonavi.business.ajx3;

/**
 * Identity of a page drawn by the ajx3 script engine.
 */
public interface Ajx3PageInterface {

    String getAjx3Url();

    String getAjxPageId();
}
