/*
 * Holds the cropper's input Uri and its output: a Uri plus an optional File.
 */
package com.dalvenex.android.image_cropper

import android.net.Uri
import java.io.File

class ImageCropperData {

    data class Input(val uri: Uri)
    data class Output(val uri: Uri, val file: File?)
}
