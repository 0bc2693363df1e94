/*
 * Deletes the app's cache directory at most once per 60-day interval and records the last
 * successful clear in its own SharedPreferences. init must run once before getInstance, and
 * clearCacheIfNecessary is the entry point.
 */
package com.dalvenex.android.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

private const val KEY_LAST_CACHE_CLEAR = "com.dalvenex.android.utils.CacheManager.LastCacheClear"

private const val KEY_SHARED_PREFERENCES = "com.dalvenex.android.utils.CacheManager"

/**
 * 24 × 3600 × 1000 × 60 = 5,184,000,000 ms; starting from 24L keeps the arithmetic in Long and
 * avoids Int overflow.
 */
private const val MAXIMUM_CACHE_LIFETIME: Long = 24L * 3600 * 1000 * 60 // 60 days

class CacheManager private constructor(private val context: Context) {

    companion object {
        private var instance: CacheManager? = null

        fun init(context: Context) {
            if (instance != null) {
                throw IllegalStateException("CacheManager has already been initialized")
            }
            instance = CacheManager(context)
        }

        fun getInstance(): CacheManager {
            return instance ?: throw IllegalStateException("CacheManager hasn't been initialized yet")
        }
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE)

    fun clearCacheIfNecessary() {
        // With no stored timestamp, the default of 0 makes the first call always clear.
        val lastCacheClear = sharedPreferences.getLong(KEY_LAST_CACHE_CLEAR, 0L)
        val currentTime = Date().time

        if (currentTime - lastCacheClear >= MAXIMUM_CACHE_LIFETIME) {
            clearCache {
                sharedPreferences.edit().putLong(KEY_LAST_CACHE_CLEAR, System.currentTimeMillis()).apply()
            }
        }
    }

    private fun clearCache(onSuccess: () -> Unit) {
        val cacheDir = context.cacheDir
        // The timestamp is saved only when deletion fully succeeds, so a partial failure retries
        // on the next call.
        if (cacheDir.deleteRecursively()) {
            onSuccess()
        }
    }
}
