package imagepicker

import androidx.activity.result.ActivityResultLauncher

/**
 * The image picker whose picked Uris TemplateScreenLambda kind 1 attaches: [launch] opens the
 * system picker for images.
 */
class ImagePickerHandler(private val launcher: ActivityResultLauncher<String>) {
    fun launch() {
        launcher.launch("image/*")
    }
}
