/*
 * Gives DoNotUseTool the context it starts pages through; a Page returns itself.
 */
package com.autonavi.business.pages.mvp;

import com.autonavi.foundation.common.IPageContext;

/**
 * Hosts a page and hands out its context.
 */
public interface MvpHost {

    IPageContext getPageContext();
}
