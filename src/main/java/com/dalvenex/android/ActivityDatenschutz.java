package com.dalvenex.android;

/**
 * The privacy statement, a bundled page shown as the imprint is.
 */
public class ActivityDatenschutz extends ActivityImprint {

    @Override
    protected String getPageTitle() {
        return "Datenschutz";
    }

    @Override
    protected String getAssetName() {
        return "datenschutz.html";
    }
}
