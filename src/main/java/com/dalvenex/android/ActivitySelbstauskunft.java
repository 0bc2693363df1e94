package com.dalvenex.android;

/**
 * How to ask for the data stored about oneself, a bundled page shown as the imprint is.
 */
public class ActivitySelbstauskunft extends ActivityImprint {

    @Override
    protected String getPageTitle() {
        return "Selbstauskunft";
    }

    @Override
    protected String getAssetName() {
        return "selbstauskunft.html";
    }
}
