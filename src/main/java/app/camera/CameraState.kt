package app.camera

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Where the camera writes the next photo: a new file in the app's cache, named after the chat it
 * belongs to, shared with the camera app through the app's FileProvider.
 */
class CameraState {
    // The chat (template) the photo is taken for; blank before one is known
    var templateId: String = ""

    fun getPhotoUri(context: Context): Uri {
        val dir = File(context.cacheDir, "camera")
        dir.mkdirs()
        val prefix = templateId.ifBlank { "photo" }
        val file = File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }
}
