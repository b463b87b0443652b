package app.chat.toolbar

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.ui.actions.SwitchAction

/**
 * The chat toolbar's attachment chooser: a button that picks images from the device and hands the
 * picked Uris to [onSelect] (nothing when the pick is cancelled). [enabled] enables the button.
 * [context] is the caller's Context; the picker itself needs none.
 */
@Composable
fun AttachmentRow(enabled: Boolean, onSelect: (List<Uri>) -> Unit, context: Context) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) {
            onSelect(uris)
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { SwitchAction(launcher, 4).invoke() }, enabled = enabled) {
            Icon(Icons.Default.AddPhotoAlternate, contentDescription = "Attach image")
        }
    }
}
