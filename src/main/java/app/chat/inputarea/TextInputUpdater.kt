package app.chat.inputarea

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TextInputUpdater(
    private val owner: UserInputState,
    private val startText: String
) {
    suspend fun run(scope: CoroutineScope) {
        val delayMs = owner.debounceMillis
        delay(delayMs)

        // A newer keystroke cancels this job while it waits
        if (scope.isActive) {
            val textSnapshot = startText
            val vm = owner.viewModel

            // Blank text is never sent, and nothing is sent while a reply is still generating.
            if (textSnapshot.isNotBlank()) {
                val state = vm.uiState.value
                if (!state.isGenerating) {
                    // Launched in the view model's scope so the send is not cancelled along with
                    // this debounce job.
                    vm.viewModelScope.launch {
                        vm.sendMessage(text = textSnapshot, images = emptyMap())
                    }
                }
            }
        }
    }
}
