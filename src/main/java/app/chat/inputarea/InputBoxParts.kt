package app.chat.inputarea

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.screens.LocalInputController
import belnovex.R

/**
 * The input field's placeholder: an invitation to type while nothing is entered or attached, and
 * a hint that a message may go with the attached images otherwise.
 */
@Composable
fun InputPlaceholder(showCommands: Boolean) {
    Text(
        text = if (showCommands) "Type a message" else "Add a message (optional)",
        color = Color.Gray
    )
}

/**
 * The field's trailing icon: the clear button (IconButtonContent), shown once something is typed
 * or attached. A click clears the text and removes every attachment.
 */
@Composable
fun InputTrailingIcon(showCommands: Boolean, userInput: UserInputState, attachments: List<Uri>) {
    // SettingsCallbacks kind 5 reads the attachments through a State when it is clicked.
    val attachmentsState = rememberUpdatedState(attachments)
    IconButtonContent(showCommands, userInput, attachmentsState).invoke(currentComposer, 0)
}

/**
 * Actions offered at the end of the empty field: while the clipboard holds text, the "Paste"
 * button hands that text to [onAction]; the search button hands on the navigation, to open the
 * action search screen. The clipboard is watched only while [showCommands] is true and the screen
 * is resumed (ClipboardEffect).
 */
@Composable
fun InputActions(onAction: (Any) -> Unit, showCommands: Boolean, modifier: Modifier) {
    val navController = LocalInputController.current?.navController
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val clipboardManager = LocalClipboardManager.current
    // Seeded with what the clipboard holds now; the listener follows later changes.
    val clipText = remember { mutableStateOf(clipboardManager.getText()?.text ?: "") }
    val hasText = remember { mutableStateOf(clipText.value.isNotEmpty()) }
    val isClipboardListeningEnabled = remember { mutableStateOf(false) }

    DisposableEffect(showCommands, lifecycleOwner) {
        ClipboardEffect(
            showCommands,
            context,
            lifecycleOwner,
            hasText,
            clipboardManager,
            isClipboardListeningEnabled,
            clipText
        ).invoke(this)
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        if (showCommands && hasText.value) {
            TextButton(onClick = { onAction(clipText.value) }, modifier = modifier) {
                TrailingIconLambdas.pasteAndGoLambda.invoke(this, currentComposer, 0)
            }
        }
        if (showCommands && navController != null) {
            IconButton(onClick = { onAction(navController) }, modifier = modifier) {
                Icon(painterResource(R.drawable.search_24), contentDescription = "Search actions")
            }
        }
    }
}
