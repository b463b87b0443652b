package app.chat.inputarea

import android.net.Uri
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavHostController
import app.chat.ChatViewModel
import belnovex.settings.masking.SettingsCallbacks
import app.query.QueryHolder
import app.util.InputHelper
import api.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the chat input's text, undo history, draft and attachments, and debounces typed text into
 * a draft request.
 */
class UserInputState(
    chatViewModel: ChatViewModel,
    scope: CoroutineScope
) {
    val viewModel = chatViewModel
    private val scope = scope

    @JvmField
    val textState = mutableStateOf("")
    val text = textState

    val generatingState = mutableStateOf(false)
    val generating = generatingState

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

    @JvmField
    val undoStack = ArrayDeque<String>()

    @JvmField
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
        // Changes within 50 ms of the last push are skipped here; the last text is pushed once
        // typing pauses (TextInputUpdater) or the field is cleared.
        if (now - lastUpdateTime > 50L || newText.isEmpty()) {
            viewModel._uiState.update { it.copy(userInput = newText) }
            lastUpdateTime = now
        }

        if (newText.isNotEmpty()) {
            // Cancelling the previous job restarts the 500 ms wait, so a draft is asked for only
            // for text left unchanged that long.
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
            // A cleared field asks for no draft of the text it held
            pendingJob?.cancel()
            draft.value = ""
        }
    }

    private val eventLive = MutableLiveData<Any>()

    private val resultLive = MutableLiveData<Any>()

    private val flagLiveData = MutableLiveData(false)

    val attachedUrisLive = MutableLiveData<List<Uri>>(emptyList())
    val attachmentsLive = attachedUrisLive

    val enabledLive = MutableLiveData(false)

    // Whether the input field has focus
    val focused = MutableLiveData(false)

    /**
     * Query collection starts with the object and runs as long as scope keeps it.
     */
    init {
        scope.launch {
            InputFlowCollector(this@UserInputState).run()
        }
    }

    fun setGenerating(value: Boolean) {
        generating.value = value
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

    /**
     * An edit from the text field. A jump of more than three characters at once records the paste
     * time.
     */
    fun onInputChanged(newValue: TextFieldValue, previousText: MutableState<String>, pasteTime: MutableLongState) {
        TemplateScreenLambda(this, previousText, pasteTime, 0).invoke(newValue)
    }

    // Appends the grey draft to the text and clears it
    fun acceptDraft() {
        InputStateAction(this, 0).invoke()
    }

    fun onFocusChanged(focusState: FocusState, flag: MutableState<Boolean>) {
        flag.value = focusState.isFocused
        focused.value = focusState.isFocused
    }

    // An action chosen while the field is empty: the pasted text replaces the input and is sent;
    // the navigation opens the action search screen (undo, clear chat).
    fun onAction(viewModel: ChatViewModel, action: Any) {
        if (action is NavHostController) {
            SettingsCallbacks(6, action, viewModel).invoke()
        } else {
            TextAppendHandler(this, viewModel, 0).invoke(action as String)
        }
    }

    // A Uri from the camera is attached like a picked image
    fun handleUri(uri: Uri) {
        TemplateScreenLambda(this, null, ApplicationProvider.get(), 1).invoke(listOf(uri))
    }

    // The chat (template) picked in the history becomes the input's current query
    fun applyTemplate(templateId: String) {
        setQuery(templateId)
    }
}
