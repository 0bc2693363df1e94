/*
 * Applies the saved light, dark or system design mode, shows a splash image, then opens
 * ActivityMain and finishes. Glide's listener drives the timing: a failed load opens the main
 * screen at once, while a successful one first waits one second on a background thread. An
 * "openBlog" extra on the launching intent is passed on to ActivityMain as "ARTICLEID".
 */
package com.dalvenex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvenex.android.utils.Constants;

public class ActivitySplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences designPrefs = getSharedPreferences(Constants.KEY_APP_DESIGN_PREFERENCES, Context.MODE_PRIVATE);
        // When the preference is missing, the screen falls back to following the system setting.
        int designMode = designPrefs.getInt(Constants.KEY_DESIGN_MODE, Constants.DESIGN_MODE_SYSTEM_SETTINGS);

        // Set before super.onCreate so this activity is created with the chosen mode. Any unknown
        // value follows the system.
        switch (designMode) {
            case Constants.DESIGN_MODE_LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case Constants.DESIGN_MODE_DARK:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case Constants.DESIGN_MODE_SYSTEM_SETTINGS:
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView imageView = findViewById(R.id.splash_image);

        Glide
                .with(this)
                .load(R.drawable.icon_splash_new)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Falls das Laden des Bildes fehlschlägt, trotzdem MainActivity starten
                        startMainActivity();
                        // Returning false leaves Glide to apply its normal failure handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Nach dem Laden des Bildes warten und dann MainActivity starten
                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    // Ignorieren
                                } finally {
                                    // finally starts the main screen even when the sleep is
                                    // interrupted.
                                    startMainActivity();
                                }
                            }
                        };
                        // The wait runs on its own thread so the UI thread stays free to draw the
                        // image; returning false lets Glide still set the drawable into the
                        // ImageView.
                        thread.start();
                        return false;
                    }
                })
                .into(imageView);

    }

    private void startMainActivity() {
        // A splash screen left or recreated during the delay starts nothing.
        if (isFinishing() || isDestroyed()) return;
        Bundle extras = getIntent().getExtras();
        Intent intent = new Intent(this, ActivityMain.class);
        // If ActivityMain is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (extras != null) {
            // Example: a launch with openBlog="123" opens ActivityMain with ARTICLEID="123";
            // without that extra, no id is passed.
            String articleId = extras.getString("openBlog");
            if (articleId != null)
                intent.putExtra("ARTICLEID", articleId);
        }

        startActivity(intent);
        // The splash screen finishes so that Back from the main screen does not return to it.
        finish();

    }
}
