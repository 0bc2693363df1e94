/*
 * Keeps user settings in the private "meindeal" SharedPreferences file, which Style also opens.
 * Each setter writes through one Editor made in the constructor and commits synchronously. Each
 * getter supplies its own default for a key that has not been written yet. Changing the general
 * push flag also re-sends the push registration.
 */
package com.dalvenex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvenex.android.store.PushListenerService;

public class Settings {

    private Context ctx;
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;

    public Settings(Context ctx) {
        this.ctx = ctx;
        sharedpreferences = ctx.getSharedPreferences("meindeal", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }

    public void setExternalBrowser(Boolean status){
        // commit() writes to disk on the calling thread before it returns.
        editor.putBoolean("SETTINGS_EXTERNAL_BROWSER", status).commit();
    }

    public Boolean getExternalBrowser(){
        return sharedpreferences.getBoolean("SETTINGS_EXTERNAL_BROWSER", false);
    }

    // Crashlytics
    public void setStatusCrashlytics(Boolean status){
        editor.putBoolean("STATUS_CRASHLYTICS", status).commit();
    }

    public Boolean getStatusCrashlytics(){
        return sharedpreferences.getBoolean("STATUS_CRASHLYTICS", false);
    }

    public void setPushGen(Boolean status) {
        editor.putBoolean("SETTINGS_PUSH_GEN", status).commit();

        // Runs after the commit, so the new flag is already stored when the registration is sent
        // with the current push id.
        PushListenerService.sendRegistrationToServer(ctx, PushListenerService.getPushId(ctx), false);
    }

    public Boolean getPushGen(){
        // Defaults to true, as the Facebook logging and intro flags do, so these three stay on
        // until turned off; every other boolean here defaults to false.
        return sharedpreferences.getBoolean("SETTINGS_PUSH_GEN", true);
    }

    public void setPushGroup(Boolean status) {
        editor.putBoolean("SETTINGS_PUSH_GROUP", status).commit();
    }

    public Boolean getPushGroup(){
        return sharedpreferences.getBoolean("SETTINGS_PUSH_GROUP", false);
    }

    public Boolean isFBLoggingActive() {
        return sharedpreferences.getBoolean("FB_LOGGING_ACTIVE", true);
    }

    public void setFBLoggingActive(Boolean status) {
        editor.putBoolean("FB_LOGGING_ACTIVE", status).commit();
    }

    // PREISWÄCHTER INTRO
    public Boolean preiswaechterIntro() {
        // Stays true until removePreiswaechterIntro runs, and nothing in this class sets it back
        // to true.
        return sharedpreferences.getBoolean("PREISWAECHTER_INTRO", true);
    }

    public void removePreiswaechterIntro() {
        editor.putBoolean("PREISWAECHTER_INTRO", false).commit();
    }

    // Cookie
    public void setCookieSettings(Boolean status) {
        editor.putBoolean("SETTINGS_COOKIE", status).commit();
    }

    public Boolean getCookieSettings() {
        return sharedpreferences.getBoolean("SETTINGS_COOKIE", false);
    }

    // Rating counter
    public void setRatingCounter(int counter) {
        editor.putInt("RATING_COUNTER", counter).commit();
    }

    public int getRatingCounter() {
        // Returns 0 until setRatingCounter is first called.
        return sharedpreferences.getInt("RATING_COUNTER", 0);
    }
    // Dark mode
    public void setDarkModeEnabled(boolean enabled) {
        editor.putBoolean("DARK_MODE", enabled).commit();
    }

    public boolean getDarkModeEnabled() {
        return sharedpreferences.getBoolean("DARK_MODE", false);
    }
}
