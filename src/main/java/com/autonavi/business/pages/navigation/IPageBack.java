/*
 * Declares the ways to return along the stack. The back forms stop on the topmost page that a
 * scheme names, and the backBefore forms stop on the page just below it. The forms with a type and
 * value hand that result to the page they reach. The AndStart forms then start the page that
 * startScheme names, as the tests show. Each returns whether some page was reached.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * Returns along the page stack to a page named by one of the given schemes.
 */
public interface IPageBack {

    boolean back(List<String> schemes, IPageContext srcFragment);

    boolean backBefore(List<String> schemes, IPageContext srcFragment);

    boolean back(List<String> schemes, IPageContext srcFragment, Page.ResultType resultType, PageBundle resultValue);

    boolean backBefore(List<String> schemes, IPageContext srcFragment, Page.ResultType resultType, PageBundle resultValue);

    boolean backAndStart(List<String> backSchemes, IPageContext srcFragment, Page.ResultType resultType,
                         PageBundle backResultValue, String startScheme);

    boolean backBeforeAndStart(List<String> backSchemes, IPageContext srcFragment, Page.ResultType resultType,
                               PageBundle backResultValue, String startScheme);
}
