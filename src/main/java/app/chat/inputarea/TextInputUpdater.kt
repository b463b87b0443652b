package app.chat.inputarea

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.chat.GenerateProgressHandler
import belnovex.models.ModelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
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
            // The text the 50 ms limit may have skipped reaches the view model state
            vm._uiState.update { it.copy(userInput = textSnapshot) }

            // Blank text gets no draft, and none is asked for while a reply is still generating.
            if (textSnapshot.isNotBlank()) {
                val state = vm.uiState.value
                if (!state.isGenerating) {
                    // Launched in the view model's scope so the draft request is not cancelled
                    // along with this debounce job. The model call blocks, so it runs off the main
                    // thread; GenerateProgressHandler writes the draft that InputBox shows in grey.
                    vm.viewModelScope.launch(Dispatchers.IO) {
                        try {
                            ModelManager.generateGhostText("Complete this sentence: " + textSnapshot, GenerateProgressHandler(textSnapshot, vm))
                        } catch (e: Exception) {
                            Log.e("ChatViewModel", "Error generating ghost text", e)
                        }
                    }
                }
            }
        }
    }
}
