package state

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import messages.MsgItem

/**
 * State of a message's action sheet: which message it is open for (null while closed), whether
 * the feedback entry is active, and the feedback text with its submitted flag.
 */
class ItemState {
    val message = mutableStateOf<MsgItem?>(null)

    val feedbackActive = mutableStateOf(false)

    val messageFlow = MutableStateFlow("")

    val submittedFlow = MutableStateFlow(false)

    // Opens the sheet for msg, with a fresh feedback entry
    fun show(msg: MsgItem) {
        feedbackActive.value = false
        messageFlow.value = ""
        submittedFlow.value = false
        message.value = msg
    }

    // Switches the open sheet to the feedback entry
    fun activate() {
        feedbackActive.value = true
    }

    fun dismiss() {
        message.value = null
        feedbackActive.value = false
    }
}
