/*
 * Provides a narrow icon button that starts a new chat by launching createNewChatTemplate in a
 * coroutine scope tied to this composable. It passes that function a loading flag, and the button
 * stays disabled until that function clears the flag.
 */
package chat.inputarea.toolbar

import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.chat.inputarea.UserInputState
import kotlinx.coroutines.launch

@Composable
fun NewChatButton(userInputHelper: UserInputState) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Add loading state to track operation
    val isLoading = remember { mutableStateOf(false) }

    // call : new chat template which will reset state
    IconButton(
        onClick = {
            isLoading.value = true
            coroutineScope.launch {
                // The loading flag is set before launching and is reset in the shown code only by
                // createNewChatTemplate's finally block, so repeated taps cannot start overlapping
                // runs.
                createNewChatTemplate(context, userInputHelper, isLoading)
            }
        },
        // Disable button while loading
        enabled = !isLoading.value,
        modifier = Modifier.width(30.dp),
        content = newChatIconLambda
    )
}
