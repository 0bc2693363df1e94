/*
 * Launches ActivityCropImage with the input Uri and turns its result Intent into an Output.
 * parseResult does not look at resultCode; only the extras matter.
 */
package com.dalvenex.android.image_cropper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.contract.ActivityResultContract
import com.dalvenex.android.image_cropper.ImageCropperData.Input
import com.dalvenex.android.image_cropper.ImageCropperData.Output
import java.io.File

class ImageCropperContract : ActivityResultContract<Input, Output>() {

    override fun createIntent(context: Context, input: Input): Intent {
        return Intent(context, ActivityCropImage::class.java).apply {
            putExtra(ActivityCropImage.KEY_IMAGE_URI, input.uri)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Output {
        // A null intent or an absent Uri gives Uri.EMPTY rather than null, so Output.uri is never
        // null.
        val uri = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getParcelableExtra(ActivityCropImage.KEY_IMAGE_URI, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getParcelableExtra<Uri>(ActivityCropImage.KEY_IMAGE_URI)
        }) ?: Uri.EMPTY
        // Null when the path extra is absent, as happens after back or cancel in the crop screen.
        val file: File? =
            intent?.getStringExtra(ActivityCropImage.KEY_FILE_PATH)?.let { File(it) }

        return Output(uri, file)
    }
}
