/*
 * Draws a 24 dp history icon that calls onHistoryClick when tapped, and on each composition points
 * the HistoryViewModel's callback at onChatSelected.
 */
package chatui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.chat.AppComponents
import app.chat.ChatViewModelFactory
import app.chat.inputarea.UserInputState
import app.chat2.HistoryViewModel
import belnovex.R

@Composable
fun TemplateButton(
    userInputHelper: UserInputState,
    onChatSelected: (String) -> Unit,
    onHistoryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val appComponents = AppComponents(context, 3)
    val factory = ChatViewModelFactory(appComponents, 1)

    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // factory built above is only used when none exists yet.
    val viewModel: HistoryViewModel = viewModel(factory = factory)
    // Reassigned on every recomposition so the view model holds the most recently passed
    // onChatSelected lambda.
    viewModel.callback = onChatSelected

    Icon(
        painter = painterResource(id = R.drawable.ic_history_24),
        contentDescription = "Chat History",
        modifier = modifier
            .size(24.dp)
            .clickable { onHistoryClick() }
    )
}
