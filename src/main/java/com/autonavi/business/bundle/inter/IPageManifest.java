package com.autonavi.business.bundle.inter;

/**
 * The app's scheme-to-page table, registered through AMapServiceManager.registerService.
 */
public interface IPageManifest {

    /**
     * Returns the page class registered for the scheme, or null.
     */
    Class getPage(String action);
}
