/*
 * Full-screen rating prompt where the user picks a rating, preset to 5, then rates, declines for
 * good, or closes. Rating or declining sets Settings.ratingCounter to -1, while closing only
 * finishes and leaves the counter untouched. A rating below 4 opens an email chooser prefilled
 * with a device and app-version footer, built by openEmailIntent, getDeviceName and capitalize. A
 * rating of 4 or more hands off to Store.startStore. Every button path ends by finishing the
 * activity.
 */
package com.dalvenex.android

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dm.emotionrating.library.RatingView
import com.dalvenex.android.store.Store
import com.dalvenex.android.utils.Settings
import com.dalvenex.android.utils.Utils

class ActivityRating : AppCompatActivity() {
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var ratingView: RatingView
    private var appLogo: ImageView? = null
    private lateinit var close: ImageView
    private lateinit var rate: TextView
    private lateinit var never: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        rootLayout = findViewById(R.id.activityRatingConstraintLayout)
        ratingView = findViewById(R.id.ratingView)
        appLogo = findViewById(R.id.appLogo)
        close = findViewById(R.id.close)
        rate = findViewById(R.id.rate)
        never = findViewById(R.id.never)
        appLogo?.let { Glide.with(this).load(R.drawable.icon_splash_new).into(it) }

        ratingView.setRating(5)
        val settings = Settings(this)
        val utils = Utils(this)

        close.setOnClickListener {
            finish()
        }
        never.setOnClickListener {
            settings.ratingCounter = -1
            finish()
        }
        rate.setOnClickListener {
            settings.ratingCounter = -1
            // A rating of 3 goes to email feedback, while 4 or 5 goes to the store.
            if (ratingView.currentRating <4) {
                openEmailIntent()
            } else {
                Store.startStore(this)
            }
            finish()
        }
    }

    /**
     * The body starts with eight line breaks before the "- - -" separator, leaving room above it
     * for the user's own text. Below the separator come the device name, SDK level, version name
     * and version code.
     */
    private  fun openEmailIntent() {
        val deviceManufacturer = getDeviceName()
        val androidVersion = "Android Version: ${Build.VERSION.SDK_INT}"
        var appVersion = ""
        var versionCode = ""

        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val version = packageInfo.versionName
            val versionCode0 = packageInfo.versionCode
            appVersion = "App Version: %s".format(version)
            versionCode = "Build Nummer: %s".format(versionCode0)
        } catch (e: PackageManager.NameNotFoundException) {
            appVersion = ""
            e.printStackTrace()
        }

        val additionalInfo = "\n\n\n\n\n\n\n\n- - -\n$deviceManufacturer\n$androidVersion\n$appVersion\n$versionCode"

        // The message/rfc822 type narrows the chooser to apps that handle email. A null chooser
        // title leaves the system's default heading.
        val emailIntent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app.example"))
            putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            putExtra(Intent.EXTRA_TEXT, additionalInfo)
        }
        startActivity(Intent.createChooser(emailIntent, null))
    }

    /**
     * Joins manufacturer and model unless the model already starts with the manufacturer, using a
     * case-sensitive check. For example, manufacturer "acme" with model "acme x1" gives "Acme X1".
     * Model "x1" gives "Acme x1", because in that branch only the manufacturer is capitalized.
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Skip the manufacturer if the model name already starts with it
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    // Upper-cases the first letter of each whitespace-separated word
    private fun capitalize(s: String): String {
        if (TextUtils.isEmpty(s)) {
            return s
        }
        val chars = s.toCharArray()
        val builder = StringBuilder()
        var capitalizeNext = true
        // Non-letters never use up the pending capital, so "4g phone" becomes "4G Phone".
        for (c in chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c))
                capitalizeNext = false
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                builder.append(c)
            }
        }
        return builder.toString()
    }

}
