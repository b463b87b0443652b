package sheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import state.ItemState

/**
 * Bottom sheet with the actions for the message that [state] holds; nothing is shown while it
 * holds none. Copy puts the message text on the clipboard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MsgActionsSheet(state: ItemState) {
    val msg = state.message.value ?: return
    val clipboardManager = LocalClipboardManager.current

    ModalBottomSheet(onDismissRequest = { state.dismiss() }) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                text = "Copy",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        clipboardManager.setText(AnnotatedString(msg.text))
                        state.dismiss()
                    }
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            )
        }
    }
}
