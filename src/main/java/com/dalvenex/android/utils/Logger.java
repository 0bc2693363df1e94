/*
 * Keeps one lazily created Logger that starts the Facebook SDK and an app events logger. It
 * records app activation only while the Facebook logging flag in Settings is on, which is its
 * default.
 */
package com.dalvenex.android.utils;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public final class Logger {

    private Context ctx;
    private AppEventsLogger eventLogger;
    private static Logger logger = null;
    private static Settings settings = null;

    /**
     * The first caller's Context is kept, and Contexts passed in later calls are ignored.
     */
    public static Logger getInstance (Context context)
    {
        // check if the instance already exist than it returns the previous instance
        if (logger == null)
        {
            logger = new Logger(context);
        }

        if(settings==null){
            settings = new Settings(context);
        }

        return logger;
    }

    /**
     * The constructor is public and reassigns the static settings, so every new Logger rebinds
     * that field for the shared instance too.
     */
    public  Logger(Context ctx){
        settings = new Settings(ctx);
        this.ctx = ctx;

        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(ctx);
        }

        if(eventLogger==null){
            eventLogger = AppEventsLogger.newLogger(ctx);
        }
    }

    public void logActiveApp(){
        // Returns early without calling the SDK once the user has turned Facebook logging off.
        if (!isFBLoggingActive()) return;
        AppEventsLogger.activateApp(ctx);
    }


    public Boolean isFBLoggingActive(){
        return settings.isFBLoggingActive();
    }
}
