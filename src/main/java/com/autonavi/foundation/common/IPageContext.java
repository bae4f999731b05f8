/*
 * Page implements this: startPage is startPageForResult with request code -1, and setResult only
 * stores a result until the page is popped.
 */
package com.autonavi.foundation.common;

/**
 * What a page can do to the page stack: open another page and leave a result for the page below.
 */
public interface IPageContext {

    void startPage(Class clazz, PageBundle bundle);

    void startPageForResult(Class clazz, PageBundle bundle, int requestCode);

    void setResult(Page.ResultType resultType, PageBundle resultValue);
}
