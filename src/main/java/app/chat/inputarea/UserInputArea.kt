/*
 * Lays out the chat input panel: a full-width box holding a surface with rounded top corners and a
 * flat bottom edge, with UserInputContent inside. One shadowElevation value drives both the drawn
 * shadow and the surface's tonal tint. inputShape is passed to both the shadow and the surface, so
 * the shadow's outline matches the surface's shape.
 */
package app.chat.inputarea

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.chat.ChatViewModel
import app.ui.InputController

// Used both for the drop shadow and the surface's tonal elevation
val shadowElevation: Dp = 6.dp

// Rounded on top only, so the area sits flush with the bottom edge
val inputShape: RoundedCornerShape = RoundedCornerShape(
    topStart = 26.dp,
    topEnd = 26.dp,
    bottomEnd = 0.dp,
    bottomStart = 0.dp
)

/**
 * The caller's modifier is applied to the outer box, which places the area. The view model, focus
 * requester and controller are passed straight through to UserInputContent.
 */
@Composable
fun UserInputArea(
    viewModel: ChatViewModel,
    modifier: Modifier,
    requester: FocusRequester,
    controller: InputController
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(elevation = shadowElevation, shape = inputShape),
            shape = inputShape,
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = shadowElevation,
            content = { UserInputContent(viewModel, requester, controller) }
        )
    }
}
