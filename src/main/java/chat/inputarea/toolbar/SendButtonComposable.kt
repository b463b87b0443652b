package chat.inputarea.toolbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.chat.ChatViewModel

/**
 * Inside of the send button: a stop icon while a reply is generating, a send icon otherwise, tinted
 * [contentColor]. A click stops the generation, or sends the input when there is something to
 * send. Disabled unless [canSend].
 */
@Composable
fun SendButtonComposable(
    canSend: Boolean,
    isGenerating: Boolean,
    hasContent: Boolean,
    userInput: MutableState<String>,
    viewModel: ChatViewModel,
    contentDescription: String,
    contentColor: Color
) {
    IconButton(
        onClick = {
            if (isGenerating) {
                viewModel.stopGeneration()
            } else if (hasContent) {
                viewModel.submitInput()
            }
        },
        enabled = canSend
    ) {
        Icon(
            imageVector = if (isGenerating) Icons.Default.Stop else Icons.AutoMirrored.Filled.Send,
            contentDescription = contentDescription,
            tint = contentColor
        )
    }
}
