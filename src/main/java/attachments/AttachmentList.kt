package attachments

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import app.chat.image.EnhancedImageGalleryContent
import app.chat.image.ImageGridLayout
import app.chat.image.SingleImageDisplay
import app.chat.image.imageCarousel

/**
 * The images attached to a message, inside its bubble: one image at full width, two to four in a
 * grid, more in a sideways carousel. Tapping an image shows it full screen until tapped again.
 */
@Composable
fun AttachmentList(attachments: ArrayList<Uri>, maxWidth: Dp) {
    val galleryVisible = remember { mutableStateOf(false) }
    val shownUri = remember { mutableStateOf<Uri?>(null) }
    val onClick: (Uri) -> Unit = { uri ->
        shownUri.value = uri
        galleryVisible.value = true
    }

    when {
        attachments.isEmpty() -> return
        attachments.size == 1 -> SingleImageDisplay(attachments[0], maxWidth, onClick)
        attachments.size <= 4 -> ImageGridLayout(attachments, onClick)
        else -> imageCarousel(attachments, onClick)
    }

    val uri = shownUri.value
    if (galleryVisible.value && uri != null) {
        Dialog(onDismissRequest = { galleryVisible.value = false }) {
            EnhancedImageGalleryContent(galleryVisible, uri)
        }
    }
}
