package app.chat.inputarea

import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.MutableLiveData
import app.chat.ChatViewModel
import app.query.QueryHolder
import app.util.InputHelper
import app.voice.VoiceLanguages
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the chat input's text, undo history, draft and attachments, and debounces typed text into
 * the view model.
 */
class UserInputState(
    chatViewModel: ChatViewModel,
    scope: VoiceLanguages
) {
    val viewModel = chatViewModel
    private val scope = scope

    val textState = mutableStateOf("")
    val text = textState

    val flagState = mutableStateOf(false)
    val flag = flagState

    // Delay before the typed text is handed on to the view model
    val debounceMillis: Long = 500L

    val attachmentsState = mutableStateOf<List<Uri>>(emptyList())
    val attachments = attachmentsState

    var focusRequester: FocusRequester? = null

    var callback: (() -> Unit)? = null

    private var lastUpdateTime: Long = 0L
    private var pendingJob: Job? = null

    val queryLiveData = MutableLiveData("")
    val queryHolder = QueryHolder()
    private val inputHelper = InputHelper()

    fun setQuery(value: String) {
        queryHolder.query = value
        queryLiveData.value = value
    }

    // Number of earlier texts kept for undo
    val maxUndo: Int = 10

    val undoStack = ArrayDeque<String>()

    val draftState = mutableStateOf("")
    val draft = draftState


    fun onTextChanged(newText: String) {
        val oldText = text.value

        if (oldText != newText) {
            // Empty text is never pushed, so undo cannot restore an empty field. Newest is first;
            // the 11th push evicts the oldest to keep 10.
            if (oldText.isNotEmpty()) {
                undoStack.addFirst(oldText)
                if (undoStack.size > maxUndo) {
                    undoStack.removeLast()
                }
            }
            text.value = newText
        }

        // Push the text into the view model state at most every 50 ms
        val now = System.currentTimeMillis()
        // Changes within 50 ms of the last push are skipped, so inputText can trail the field
        // until the next change.
        if (now - lastUpdateTime > 50L) {
            viewModel.stateHolder.state.update { it.copy(inputText = newText) }
            lastUpdateTime = now
        }

        if (newText.isNotEmpty()) {
            // Cancelling the previous job restarts the 500 ms wait, so only text left unchanged
            // for that long is sent.
            pendingJob?.cancel()
            draft.value = ""

            val updater = TextInputUpdater(
                owner = this,
                startText = newText
            )
            pendingJob = scope.launch {
                updater.run(this)
            }
        } else {
            draft.value = ""
        }
    }

    private val eventLive = MutableLiveData<Any>()

    private val resultLive = MutableLiveData<Any>()

    private val flagLiveData = MutableLiveData(false)

    val attachedUrisLive = MutableLiveData<List<Uri>>(emptyList())
    val attachmentsLive = attachedUrisLive

    val enabledLive = MutableLiveData(false)

    /**
     * Query collection starts with the object and runs as long as scope keeps it.
     */
    init {
        scope.launch {
            InputFlowCollector(this@UserInputState).run()
        }
    }

    fun setFlag(value: Boolean) {
        flag.value = value
    }

    fun addAttachment(uri: Uri) {
        val current = attachedUrisLive.value ?: emptyList()
        // A new list is assigned so observers see a change. The same Uri can be added twice, and
        // removal drops every copy.
        attachedUrisLive.value = current + uri
    }

    fun removeAttachment(uri: Uri) {
        val current = attachedUrisLive.value ?: emptyList()
        attachedUrisLive.value = current.filter { it != uri }
    }

    fun clear() {
        textState.value = ""
        attachedUrisLive.value = emptyList()
        attachments.value = emptyList()
    }
}
