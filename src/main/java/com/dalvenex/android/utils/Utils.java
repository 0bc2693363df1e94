package com.dalvenex.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalvenex.android.ActivityWebbrowser;
import com.dalvenex.android.intro.Intro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Small helpers shared by the screens. The instance methods use the context given to the
 * constructor; when that is not an Activity, started activities get FLAG_ACTIVITY_NEW_TASK.
 */
public class Utils {

    private static final String TAG = "Utils";
    /** Kept in the same preferences file as Settings. */
    private static final String KEY_TUTORIAL_SHOWN = "TUTORIAL_SHOWN";

    private final Context ctx;

    public Utils(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Opens the link in the in-app browser (ActivityWebbrowser), or in the device's browser when
     * the user chose the external browser in the settings. Links that are not http or https, such
     * as market: or mailto:, always go to the system, which the in-app web view cannot load. A
     * null or empty url does nothing.
     */
    public void openUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

        Intent intent;
        if (new Settings(ctx).getExternalBrowser() || !web) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            intent = new Intent(ctx, ActivityWebbrowser.class).putExtra("URL", uri.toString());
        }
        start(intent);
    }

    /** Offers the text to any app that can send it, through the system chooser. */
    public void shareText(String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        start(Intent.createChooser(send, subject));
    }

    public void showToast(String text) {
        showToast(ctx, text);
    }

    public void hideKeyboard(View view) {
        hideKeyboard(ctx, view);
    }

    /** A short toast. Must be called on the main thread. */
    public static void showToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Hides the soft keyboard shown for the view's window. Null arguments are ignored. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True for an address such as "name@example.com"; false for null or anything else. */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Writes a JPEG copy of the image whose longer side is at most maxPx (smaller images keep
     * their size; maxPx of 0 or less means no limit) and returns the copy's path. The copy goes
     * next to the image as NAME_resized.jpg, or into the temp folder (the app's cache on Android)
     * when that folder is not writable. If the image cannot be read or the copy cannot be
     * written, the given path is returned unchanged, so the original is used instead.
     */
    public static String resizePhoto(String path, int maxPx) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }

        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Decode at the largest power-of-two reduction that still keeps the longer side at or
        // above maxPx, then scale exactly.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxPx > 0) {
            while (longer / (options.inSampleSize * 2) >= maxPx) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return path;
        }

        Bitmap scaled = decoded;
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        if (maxPx > 0 && Math.max(width, height) > maxPx) {
            float factor = (float) maxPx / Math.max(width, height);
            int newWidth = Math.max(1, Math.round(width * factor));
            int newHeight = Math.max(1, Math.round(height * factor));
            scaled = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, true);
        }

        File source = new File(path);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String copyName = (dot > 0 ? name.substring(0, dot) : name) + "_resized.jpg";
        File target = new File(source.getAbsoluteFile().getParentFile(), copyName);
        if (!writeJpeg(scaled, target)) {
            target = new File(System.getProperty("java.io.tmpdir"), copyName);
            if (!writeJpeg(scaled, target)) {
                target = null;
            }
        }

        if (scaled != decoded) {
            scaled.recycle();
        }
        decoded.recycle();
        return target != null ? target.getAbsolutePath() : path;
    }

    private static boolean writeJpeg(Bitmap bitmap, File target) {
        File dir = target.getParentFile();
        if (dir == null || !dir.canWrite()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w(TAG, "Could not write " + target, e);
            return false;
        }
    }

    /**
     * This install's ANDROID_ID, the id the server registers the device under. It stays the same
     * until the app is reinstalled or the device is reset. The server's own device id, once it
     * has answered a registration, is User.getDeviceID.
     */
    public static String getDeviceID(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /** Opens the system settings page of this app, e.g. to grant a refused permission. */
    public static Intent getAppSettingsIntent(Context context) {
        return new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * Shows the intro slides. Without force they are shown only once per install; with force
     * (the tutorial entry in the settings) every time.
     */
    public static void startTutorial(Activity activity, boolean force) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("meindeal", Context.MODE_PRIVATE);
        if (!force && prefs.getBoolean(KEY_TUTORIAL_SHOWN, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_TUTORIAL_SHOWN, true).commit();
        activity.startActivity(new Intent(activity, Intro.class));
    }

    private void start(Intent intent) {
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app for " + intent, e);
        }
    }
}
