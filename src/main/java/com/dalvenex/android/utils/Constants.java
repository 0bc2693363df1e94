/*
 * Shared integer codes for the three design modes, plus the preference file and key names for the
 * design mode setting.
 */
package com.dalvenex.android.utils;

public class Constants {
    // Design Modes
    public static final int DESIGN_MODE_SYSTEM_SETTINGS = 0;
    public static final int DESIGN_MODE_LIGHT = 1;
    public static final int DESIGN_MODE_DARK = 2;
    // Design Preferences
    public static final String KEY_APP_DESIGN_PREFERENCES = "com.dalvenex.android.Preferences.AppDesignPreferences";
    public static final String KEY_DESIGN_MODE = "com.dalvenex.android.Preferences.AppDesignPreferences.DesignMode";
}
