/*
 * A WebChromeClient that never returns a null video poster: it keeps the platform default poster
 * when one exists.
 */
package com.dalvenex.android.utils;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

public class CustomChromeClient extends WebChromeClient {

    public CustomChromeClient() {
        super();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap posterBitmap = super.getDefaultVideoPoster();
        if (posterBitmap != null) {
            return posterBitmap;
        }

        // A new ARGB_8888 bitmap starts with all pixels zero, so this fallback is a fully
        // transparent 50x50 image.
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }
}
