/*
 * Lazily sets up the Universal Image Loader singleton for callers that fetch it through
 * getInstance. The first call builds the shared display options and, if the library has not been
 * initialised yet, builds and applies a fixed configuration. Both results are kept in public
 * static fields, so every caller shares them.
 */
package com.github.paolorotolo.appintro.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoader {
    public static DisplayImageOptions options;
    public static ImageLoaderConfiguration config;
 
    public static com.nostra13.universalimageloader.core.ImageLoader getInstance(Context context) {
        // Each step is guarded, so repeated calls rebuild nothing and return the same library
        // singleton.
        if(options == null)
            loadOptions(context);
 
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
            initImageLoader(context);
 
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
 
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
 
        // One loader thread below normal priority with a FIFO queue, a 2 MB (2,097,152 byte) LRU
        // memory cache, and a disk cache in the app cache directory with hash-code file names.
        config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
               .memoryCacheSize(2 * 1024 * 1024)
               .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions( DisplayImageOptions.createSimple())
                .build();
 
        // Initialize ImageLoader with configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }
 
    public static void loadOptions(Context context) {
    	
        // Shared options: no disk or memory caching, NONE_SAFE scaling, and RGB_565 bitmaps, which
        // use 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheOnDisk(false)
               .cacheInMemory(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
