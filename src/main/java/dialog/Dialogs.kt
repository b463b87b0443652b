package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Small dialogs shared by the chat screens.
 */
object Dialogs {
    /**
     * A dialog with a [title], a message [text] and one button labelled [confirmLabel] that runs
     * [onConfirm]; tapping outside or back runs [onDismiss].
     */
    @JvmStatic
    @Composable
    fun ActionDialog(
        onConfirm: () -> Unit,
        onDismiss: () -> Unit,
        title: String,
        text: String,
        confirmLabel: String,
    ) {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onConfirm) { Text(confirmLabel) }
            },
            title = { Text(title) },
            text = { Text(text) },
        )
    }
}
