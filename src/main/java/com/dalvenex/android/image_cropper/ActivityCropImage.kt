/*
 * Lets the user crop and rotate one image given by Uri, then returns the outcome in a result
 * Intent. onCreate reads the Uri from KEY_IMAGE_URI and finishes at once if none arrived;
 * otherwise it wires the crop view and buttons. Saving runs an async crop whose completion
 * listener puts the cropped Uri and its file path in the result. Back and cancel both return the
 * original Uri with RESULT_OK and no file path.
 */
package com.dalvenex.android.image_cropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.canhub.cropper.CropImageView
import com.dalvenex.android.databinding.ActivityCropImageBinding

// Reads a Parcelable from the bundle using the API that matches the running SDK
fun <T : Parcelable> Bundle.getParcelableSafe(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The typed overload exists only from API 33 (TIRAMISU), so older releases use the
        // deprecated untyped call.
        getParcelable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getParcelable(key)
    }

class ActivityCropImage : AppCompatActivity() {

    private var _ui: ActivityCropImageBinding? = null
    /**
     * Throws if used before onCreate inflates the binding. Every use here comes after that point.
     */
    private val ui get() = _ui!!

    companion object {
        const val KEY_IMAGE_URI = "com.dalvenex.android.ImageUri"
        const val KEY_FILE_PATH = "com.dalvenex.android.FilePath"

        /**
         * Uses plain startActivity, so the result set on finish is not delivered back to the
         * caller. ImageCropperContract launches the screen for a result instead.
         */
        fun start(context: Context, imageUri: Uri) {
            context.startActivity(Intent(context, ActivityCropImage::class.java).putExtra(KEY_IMAGE_URI, imageUri))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _ui = ActivityCropImageBinding.inflate(layoutInflater)

        // Apply window insets
        ViewCompat.setOnApplyWindowInsetsListener(ui.root) { _, insets ->
            val systemBarInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBarInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

            // Apply insets to the toolbar and bottom controls
            ui.toolbar.setPadding(0, systemBarInsets.top, 0, 0) // Top padding for toolbar
            ui.bottomControls.setPadding(0, 0, 0, navBarInsets.bottom) // Bottom padding for controls

            // Returning CONSUMED stops the insets from reaching child views, so only the two
            // paddings above respond to the system bars.
            WindowInsetsCompat.CONSUMED
        }

        // If the extra is missing or unreadable, the activity finishes and onCreate returns before
        // any listener or content view is set.
        val imageUri: Uri = intent.extras?.getParcelableSafe(KEY_IMAGE_URI, Uri::class.java)
            ?: run {
                finish()
                return
            }

        // Back navigation
        ui.toolbar.setNavigationOnClickListener {
            // Returns the input Uri without KEY_FILE_PATH, which is why the contract's Output.file
            // is null after back.
            val output = Intent().apply { putExtra(KEY_IMAGE_URI, imageUri) }
            setResult(Activity.RESULT_OK, output)
            finish()
        }

        // Load image
        val cropView = ui.cropImageView
        cropView.setImageUriAsync(imageUri)

        // Configure crop view
        cropView.apply {
            cropShape = CropImageView.CropShape.RECTANGLE
            cornerShape = CropImageView.CropCornerShape.RECTANGLE
            setMultiTouchEnabled(true)
        }

        // Fires after croppedImageAsync finishes. If the result has no uriContent, the activity
        // stays open and save can be tapped again.
        cropView.setOnCropImageCompleteListener { _, result ->
            val croppedUri = result.uriContent ?: run {
                ui.btnSave.isEnabled = true
                return@setOnCropImageCompleteListener
            }
            val output = Intent().apply {
                putExtra(KEY_IMAGE_URI, croppedUri)
                putExtra(KEY_FILE_PATH, result.getUriFilePath(this@ActivityCropImage, true))
            }
            setResult(Activity.RESULT_OK, output)
            finish()
        }

        // Rotate left
        ui.btnRotateLeft.setOnClickListener {
            ui.cropImageView.rotateImage(-90)
        }

        // Rotate right
        ui.btnRotateRight.setOnClickListener {
            ui.cropImageView.rotateImage(90)
        }

        // Save cropped image
        ui.btnSave.setOnClickListener {
            // Disabled so a second tap cannot start another crop while one is running. Success
            // finishes the activity, so the button only comes back in the listener above when no
            // Uri is returned.
            ui.btnSave.isEnabled = false
            ui.cropImageView.croppedImageAsync()
        }

        // Cancel without saving
        ui.btnCancel.setOnClickListener {
            val output = Intent().apply { putExtra(KEY_IMAGE_URI, imageUri) }
            setResult(Activity.RESULT_OK, output)
            finish()
        }

        // Set last, after all listeners. The early return above skips this, so a missing Uri never
        // shows the layout.
        setContentView(ui.root)
    }
}
