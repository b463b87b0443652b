/*
 * Draws the send/stop button, whose look and accessibility label depend on two things: whether the
 * view model is generating, and whether there is content to send with an active model selected.
 * The generating flag and the attachment list are both observed from LiveData, so the button
 * recomposes when either changes. Colors, elevations and a border are derived from these flags,
 * then SendButtonComposable is wrapped in a Surface and handed the same flags and colors.
 */
package chat.inputarea.toolbar

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.focused
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.chat.ChatViewModel
import belnovex.R
import belnovex.models.ModelState

@Composable
fun SendButton(
    viewModel: ChatViewModel,
    modifier: Modifier
) {
    val isGenerating by viewModel.isGenerating.observeAsState(initial = false)
    val userInputHelper = viewModel.userInputHelper
    val userInput = userInputHelper.text

    // Use ModelState singleton for active model
    val activeModel = ModelState.activeModel

    // Check if send should be enabled based on model and content
    val hasValidModel = activeModel != null

    // Attachments alone count as content, so an empty text field can still be sent.
    // The attached Uris live in attachmentsLive, where addAttachment writes them.
    val attachedUris by userInputHelper.attachmentsLive.observeAsState(initial = emptyList())
    // Example: empty text with one attachment gives hasContent true, but with no active model
    // canSend stays false unless generating.
    val hasContent = userInput.value.length > 0 || attachedUris.isNotEmpty()

    // Active while generating, or when there is content and a model
    val canSend = isGenerating || (hasContent && hasValidModel)

    // Container color follows the button state
    val containerColor = when {
        // Branch order matters here: generating wins over canSend, because canSend is also true
        // while generating. The same order is used for the content and tint colors below.
        isGenerating -> MaterialTheme.colorScheme.errorContainer
        canSend -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.surfaceVariant
    }

    val contentColor = when {
        isGenerating -> Color.Red
        canSend -> MaterialTheme.colorScheme.onPrimary
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }

    val tintColor = when {
        isGenerating -> Color.Red.copy(alpha = 0.7f)
        canSend -> MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
        else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f)
    }

    val contentDescription = if (isGenerating)
        stringResource(id = R.string.stop_generating)
    else
        stringResource(id = R.string.send)

    val shape = RoundedCornerShape(16.dp)

    // An enabled button gets a 2 dp surface shadow and a 3 dp glow, while a disabled one drops to
    // 0 dp and 1 dp.
    val shadowElevation = if (canSend) 2.dp else 0.dp
    val glowElevation = if (canSend) 3.dp else 1.dp

    // The glow's spot color and the border width both switch on isGenerating, giving red with a
    // 1.5 dp border while generating, otherwise primary with a 1 dp border.
    val shadowModifier = modifier
        // Glowing shadow effect around the button
        .shadow(
            elevation = glowElevation,
            shape = RoundedCornerShape(16.dp),
            spotColor = if (isGenerating)
                Color.Red.copy(alpha = 0.3f)
            else
                MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
            clip = false
        )
        .border(
            width = if (isGenerating) 1.5.dp else 1.dp,
            color = tintColor,
            shape = RoundedCornerShape(16.dp)
        )
        // Accessibility semantics
        .semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
            // The node is marked focused unconditionally, whatever the actual input focus is.
            this.focused = true
        }

    Surface(
        modifier = shadowModifier,
        shape = shape,
        color = containerColor,
        shadowElevation = shadowElevation,
    ){
        // All appearance values are computed above, so SendButtonComposable receives the final
        // content color and description instead of deriving them itself.
        SendButtonComposable(
            canSend = canSend,
            isGenerating = isGenerating,
            hasContent = hasContent,
            userInput = userInput,
            viewModel = viewModel,
            contentDescription = contentDescription,
            contentColor = contentColor
        )
    }
}
