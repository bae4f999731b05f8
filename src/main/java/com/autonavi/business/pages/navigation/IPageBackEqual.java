/*
 * Lets matching differ by kind of scheme: ajx schemes and native schemes are matched differently.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * Tells whether a page on the stack is the one a scheme names.
 */
public interface IPageBackEqual {

    boolean isEqual(String scheme, IPageContext page);
}
