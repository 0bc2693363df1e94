/*
 * Opens this app's Play Store details page by handing its URL to Utils.openUrl with the given
 * Context.
 */
package com.dalvenex.android.store

import android.content.Context
import com.dalvenex.android.utils.Utils

class Store {


    companion object {
        fun startStore(context: Context) {
            val url = "https://play.google.com/store/apps/details?id=com.dalvenex.android"
            Utils(context).openUrl(url)
        }
    }


}
