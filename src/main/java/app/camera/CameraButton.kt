/*
 * Shows a camera icon button that opens the system picture-taking activity for a URI taken from
 * the given CameraState. It passes that URI to onPhotoTaken only when the capture succeeds. The
 * template id is written into the state on each recomposition, before the URI is requested.
 */
package app.camera

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import belnovex.models.ModelState

@Composable
fun CameraButton(
    templateId: String,
    onPhotoTaken: (Uri) -> Unit,
    imageState: CameraState = remember { CameraState() }
) {
    imageState.templateId = templateId
    val context = LocalContext.current
    val useMnn = remember { ModelState.isDownloaded(context, "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN") }

    // remember has no keys, so getPhotoUri runs once per composition and every capture writes to
    // the same URI, even if templateId changes later.
    val photoUri = remember { imageState.getPhotoUri(context) }
    // Camera launcher
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = {
            if (it) {
                // TakePicture reports true only when the image was saved, so a cancelled capture
                // calls nothing.
                onPhotoTaken(photoUri)
            }
        }
    )
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        IconButton(
            onClick = {
                launcher.launch(photoUri)
            }
        ) {
            Icon(Icons.Default.PhotoCamera, contentDescription = "Take photo")
        }
    }
}
