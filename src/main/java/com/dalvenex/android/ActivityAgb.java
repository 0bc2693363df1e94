package com.dalvenex.android;

/**
 * The terms of use, a bundled page shown as the imprint is.
 */
public class ActivityAgb extends ActivityImprint {

    @Override
    protected String getPageTitle() {
        return "AGB";
    }

    @Override
    protected String getAssetName() {
        return "agb.html";
    }
}
