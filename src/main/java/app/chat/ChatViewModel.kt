package app.chat

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import links.LinkOpener
import app.chat.inputarea.UserInputState
import app.chat.msglist.ActiveChatHolder
import app.conversation.ConversationTemplate
import app.messages.MessageManager
import preferences.loadIntPreference as getSettingInt
import app.settings.ui.ProcessingOptions
import app.util.ViewModelUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.MsgItem
import belnovex.models.ModelManager
import belnovex.models.ModelState
import belnovex.R
import ui.UiUpdater
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.lang.ref.WeakReference

/**
 * Holds the chat screen state, with uiState as the source for messages, input text, the generating
 * flag and error text. Each new instance replaces the static response listener and the active view
 * model registration left by the previous one.
 */
class ChatViewModel(internal val dependencies: AppComponents) : ViewModel() {

    // --- Properties ---

    // State flows
    @JvmField
    internal val _uiState = MutableStateFlow(ChatUiState(emptyList(), "", false, null))
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    @JvmField
    internal val _isGenerating: MutableLiveData<Boolean> = MutableLiveData(false)
    val isGenerating: LiveData<Boolean> = _isGenerating

    // Default user query
    @JvmField
    val userInputHelper = UserInputState(this, viewModelScope)

    // Executor for background tasks
    private val executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    // Streaming
    internal val generationProcessor = GenerationProcessor()

    val chatHistory = MessageManager(viewModelScope, _uiState, LinkedHashMap<String, MsgItem>())

    // UI updater: applies streamed content to the matching message
    // (appends each streamed piece; the final update marks it completed and stores it). Updates
    // run in order on the view model's scope.
    private val uiUpdater: (String, String, Boolean) -> Unit = { messageId, content, isComplete ->
        viewModelScope.launch {
            // An unknown id leaves the list
            // unchanged, so updates for a message no longer shown are dropped.
            updateMessage(this@ChatViewModel, messageId, content, isComplete)
        }
    }

    // This instance's response listener, kept so that onCleared can tell it apart
    private val responseUpdater = UiUpdater { messageId, content, isComplete -> uiUpdater(messageId, content, isComplete) }

    // Message and templates
    @JvmField
    internal val templateStorage: ConversationTemplate = ConversationTemplate(dependencies.context)

    internal val messageManager = MessageManager(viewModelScope, _uiState, chatHistory, this)

    // --- Initialization ---

    init {
        // Route streamed response updates from [GenerationProcessor] to this instance
        GenerationProcessor.listener = responseUpdater
        Log.d("GenerationProcessor", "Static response updated listener set")

        // Set reference to this instance for MsgHelper
        ActiveChatHolder.activeViewModel = WeakReference(this)
        // The weak reference keeps the holder from holding this view model alive. onCleared also
        // clears it on every path.
        Log.d("MsgHelper", "Active ChatViewModel set")

        // Model response and completion handler
        ModelManager.configureResponseCompleteListener(ResponseCompleteHandler(this))
    }

    // --- Private State Functions ---

    internal fun startFreshChat() {
        // The random UUID keeps each fallback id unique across repeated recoveries.
        val newFallbackId = "emergency_${UUID.randomUUID()}"
        _uiState.update {
            it.copy(
                messages = emptyList(),
                userInput = "",
                isGenerating = false,
                errorMsg = "Previous template data couldn't be saved. Starting fresh chat."
            )
        }
        // Recovery starts after the reset, so the empty list and error text are already shown
        // while it runs.
        viewModelScope.launch { recoverDatabaseCoroutine(this@ChatViewModel, newFallbackId) }
    }
    /**
     * The shared processor fields are reset before the task is submitted, so the task never sees
     * the previous message's text or flags. Generation runs on the single-thread executor, so
     * tasks run one at a time in submission order.
     */
    fun startResponseGeneration(templateId: String, userMsg: MsgItem, aiMessage: MsgItem) {
        val messageId = aiMessage.id
        generationProcessor.running.set(true)
        generationProcessor.messageId = messageId
        generationProcessor.text = ""
        generationProcessor.finished = false
        Log.d("GenerationProcessor", "Beginning response generation for message $messageId")
        GenerationProcessor.listener?.update(messageId, "", false)
        Log.d("ChatViewModel", "Submitting generation task to executor")
        executor.submit(GenerateResponseTask(this, templateId, aiMessage, userMsg))
    }

    // --- UI State Functions ---

    fun addWelcomeMessage() {
        val currentMessages = _uiState.value.messages
        val context = dependencies.context
        if (currentMessages.isNotEmpty()) return // Don't add welcome message if there are already messages

        Log.d("WelcomeMsg", "Message list is empty, preparing welcome message")
        // Only the two model ids checked here count. With any other model downloaded, first-time
        // guidance is still shown.
        val hasLocalModels = ModelState.isDownloaded(context, "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN") || ModelState.isDownloaded(context, "taobao-mnn/Qwen2.5-7B-Instruct-MNN")

        if (!hasLocalModels) {
            Log.d("WelcomeMsg", "No models downloaded, showing first-time guidance")
            val firstTimeMessage = context.getString(R.string.first_time_guidance)
            ActiveChatHolder.addMessage(MsgItem(id = UUID.randomUUID().toString(), text = firstTimeMessage, sender = "AI", isCompleted = true))
            return // Exit after adding guidance
        }

        // If models exist, proceed with standard welcome message
        Log.d("WelcomeMsg", "Model(s) available, showing standard welcome message")
        val welcomeMsg = context.getString(R.string.welcome_message)
        ActiveChatHolder.addMessage(MsgItem(id = UUID.randomUUID().toString(), text = welcomeMsg, sender = "AI", isCompleted = true))
    }

    fun initializeTemplate(templateId: String?) {
        Log.i("ChatViewModel", "Initializing ChatViewModel with templateId: $templateId")

        // A running generation is stopped first so its stream does not write into the template
        // being loaded.
        if (_uiState.value.isGenerating) ModelManager.stopGeneration()

        // Reset state before initialization
        chatHistory.cachedMessages.clear()
        chatHistory.currentAiMessageId = null
        _uiState.update { it.copy(messages = emptyList()) }

        // From here on the returned id is used rather than the argument.
        val newId = templateStorage.initTemplate(templateId)
        userInputHelper.setQuery(newId)

        // Load existing chat history or show the welcome message
        if (!templateId.isNullOrEmpty()) viewModelScope.launch { loadChatHistoryCoroutine(this@ChatViewModel, newId) }
        else addWelcomeMessage()
        // This runs in both branches, so the model is initialised whether history loads or the
        // welcome message is shown.
        viewModelScope.launch { initChatCoroutine(this@ChatViewModel) } // Init model
    }



    // --- Model and Chat Functions ---

    suspend fun loadModel() {
        // A false return only sets errorMsg. The caller gets no exception.
        if (!ModelManager.initializeModel(dependencies.context)) _uiState.update { it.copy(errorMsg = "Failed to load model. Please try again.") }
    }

    fun submitInput() {
        if (userInputHelper.generatingState.value) { userInputHelper.viewModel.stopGeneration(); return  }  // If currently generating and button clicked, stop generation
        val userInputRaw = userInputHelper.textState.value
        val currentSelectedUris = userInputHelper.attachedUrisLive.value ?: emptyList()
        val currentAttachments = userInputHelper.attachmentsState.value

        if (userInputRaw.isEmpty() && currentSelectedUris.isEmpty() && currentAttachments.isEmpty()) return // Don't send anything if all are empty

        // Convert the selected URIs and attachments to the expected MediaMetadata map
        val mediaMap = LinkedHashMap<Uri, MediaMetadata>()
        // The LinkedHashMap keeps the order items were picked. A URI present in both lists
        // collapses to one entry.
        for (uri in currentSelectedUris) mediaMap[uri] = MediaMetadata()
        for (attachment in currentAttachments) mediaMap[attachment as Uri] = MediaMetadata()
        // Reset attachment states
        userInputHelper.attachmentsState.value = emptyList()
        // Attachments are reset before sending. The text is cleared only after sendMessage
        // returns, from values already captured.
        userInputHelper.attachedUrisLive.value = emptyList()
        Log.d("UserInputHelper", "Sending message with text: '$userInputRaw', media items: ${mediaMap.size}")

        userInputHelper.viewModel.sendMessage(userInputRaw, mediaMap)
        userInputHelper.clear()
    }

    // Core function
    fun sendMessage(text: String, mediaUris: Map<Uri, MediaMetadata>) {
        // Whitespace-only text with no media is rejected here, while submitInput only rejects a
        // fully empty string.
        if (text.isBlank() && mediaUris.isEmpty()) {
            Log.w("ChatViewModel", "Cannot send empty message")
            return
        }

        // Get the current operating mode
        val operatingMode = getSettingInt(0, "operating_mode")
        val modeNames = arrayOf("LOCAL_ONLY", "HYBRID", "ONLINE_ONLY")
        // Mode values outside 0..2 are logged as UNKNOWN. They skip the local-only branch and both
        // external steps, then fall through to local generation.
        val modeName = if (operatingMode in modeNames.indices) modeNames[operatingMode] else "UNKNOWN"
        Log.d("ChatViewModel", "sendMessage: Operating mode is $operatingMode ($modeName)")

        var sharedWithApps = false
        var openedWebSearches = false

        // OPERATING MODE CHECK: Handle Local-only mode (0) - Just use local model generation
        if (operatingMode == 0) {
            // In Local-only mode, just proceed directly to local generation
            Log.d("ChatViewModel", "Local-only mode (0) - using local model only")
            // Local-only mode returns before any share intent or web search is started.
            viewModelScope.launch { sendLocalMessage(text, mediaUris, this@ChatViewModel) }
            return
        }

        // HYBRID MODE (1): Try to share with apps AND perform web searches
        val context = dependencies.context
        Log.d("ChatViewModel", "Checking if we can share with enabled external apps...")

        // Step 1: Try to share with enabled apps if in Hybrid or Online-only mode
        if (operatingMode == 1 || operatingMode == 2) {
            val enabledPackages = ViewModelUtils.getEnabledPackages(context)
            if (enabledPackages.isNotEmpty()) {
                // Find all enabled packages that have entries in ProcessingOptions.optionsByPackage
                val enabledPackagesWithMapping = enabledPackages.filter { ProcessingOptions.optionsByPackage.containsKey(it) }

                if (enabledPackagesWithMapping.isNotEmpty()) {
                    // Share with all enabled packages
                    Log.d("ChatRepository", "Sharing with all enabled apps: $enabledPackagesWithMapping")

                    for (packageName in enabledPackagesWithMapping) {
                        val intentName = ProcessingOptions.optionsByPackage[packageName] ?: continue

                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, text)
                            setPackage(intentName)
                            // This flag is needed when the context is not an Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                        // A failure for one app is logged and the loop continues. sharedWithApps
                        // becomes true if any launch succeeded.
                        try {
                            context.startActivity(intent)
                            Log.d("ChatRepository", "Successfully shared with app: $packageName ($intentName)")
                            sharedWithApps = true
                        } catch (e: Exception) {
                            Log.e("ChatRepository", "Error sharing with app $packageName ($intentName)", e)
                        }
                    }
                }
            }
        }

        Log.d("ChatViewModel", "sharedWithApps result: $sharedWithApps")

        // Step 2: Always try to open web searches in HYBRID mode
        if (operatingMode == 1) { // HYBRID mode only
            Log.d("ChatViewModel", "In HYBRID mode, trying to open web searches...")

            // Get the current operating mode to ensure we're not in Local-only mode
            if (getSettingInt(0, "operating_mode") == 0) { // Local Only mode
                Log.d("ChatRepository", "Skipping web searches in Local-only mode")
                openedWebSearches = false
            } else {
                val enabledPackages = ViewModelUtils.getEnabledPackages(context)
                if (enabledPackages.isNotEmpty()) {
                    // Find all enabled web search options
                    val enabledWebSearchOptions =
                        ProcessingOptions.allOptions.filter {
                            // Messaging apps belong to the share step. The local option is
                            // excluded so it is not opened as a web search.
                            !it.isAppLink && it.id != "belnovex_local" && enabledPackages.contains(it.id)
                        }

                    if (enabledWebSearchOptions.isNotEmpty()) {
                        Log.d("ChatRepository", "Opening all enabled web searches: ${enabledWebSearchOptions.map { it.id }}")

                        for (option in enabledWebSearchOptions) {
                            try {
                                option.processQuery(context, text)
                                openedWebSearches = true
                                Log.d("ChatRepository", "Successfully opened web search: ${option.id}")
                            } catch (e: Exception) {
                                Log.e("ChatRepository", "Error opening web search ${option.id}", e)
                            }
                        }
                    }
                }
            }


            Log.d("ChatViewModel", "openedWebSearches result: $openedWebSearches")

            // Fall back to default web search only if no other web searches were opened
            if (!openedWebSearches) {
                Log.d("ChatViewModel", "No web search options were enabled, falling back to default web search")
                // The query is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c".
                val fallbackUrl = "https://www.google.com/search?q=" + URLEncoder.encode(text, "UTF-8")
                LinkOpener.open(fallbackUrl)
                openedWebSearches = true
            }
        }

        // Step 3: Determine if we should proceed with local generation
        // In HYBRID mode: Only abort if we actually shared with apps or opened web searches
        // In ONLINE_ONLY mode: Only abort if we actually shared with apps
        if ((operatingMode == 1 && (sharedWithApps || openedWebSearches)) ||
            (operatingMode == 2 && sharedWithApps)) {
            // In hybrid mode openedWebSearches is always true by this point, because the default
            // search sets it, so hybrid never reaches local generation. Online-only mode ends here
            // only if at least one share launched.
            Log.d("ChatViewModel", "Successfully shared with apps or opened web searches, clearing input")
            viewModelScope.launch(block = ClearStateLambda(this, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        // In ONLINE_ONLY mode, if we couldn't share with any apps, don't proceed with local generation
        if (operatingMode == 2) {
            Log.d("ChatViewModel", "ONLINE_ONLY mode but no external service was used, aborting local generation")
            return
        }

        // Local generation as fallback or primary depending on mode
        viewModelScope.launch { sendMessage(text, mediaUris, this@ChatViewModel) }
    }

    /**
     * The UI flag is cleared first so the stop shows at once. Then the model is stopped, and the
     * streamed AI message is marked completed in both uiState and the cache.
     */
    fun stopGeneration() {
        if (!_uiState.value.isGenerating) {
            Log.d("ChatViewModel", "No active generation to stop")
            return
        }
        Log.i("ChatViewModel", "User requested to stop generation")

        // Update UI state immediately
        _uiState.update {
            it.copy(
                isGenerating = false
            )
        }
        _isGenerating.setValue(false)
        ModelManager.stopGeneration()
        val templateId = templateStorage.templateId as String

        // Handle message history
        chatHistory.currentAiMessageId?.let { finishedId ->
            val current = _uiState.value.messages.toMutableList()
            val idx = current.indexOfFirst { it.id == finishedId }
            // If the message is no longer in the list, the state, the cache and the current id are
            // all left untouched.
            if (idx >= 0) {
                val updated = current[idx].copy(isCompleted = true)
                current[idx] = updated

                _uiState.update { it.copy(messages = current) }
                chatHistory.cachedMessages[finishedId] = updated

                chatHistory.clearCurrentAiMessageId(templateId, updated)
            }
        }

        // Cleanup
        userInputHelper.setGenerating(false)


        // Finalize the message that was being streamed, if any
        if (generationProcessor.running.getAndSet(false)) {
            Log.i("GenerationProcessor", "Cleaning up after generation stopped")
            // getAndSet makes this block run at most once, however often stop is called. The final
            // update is skipped if the message was already finalized.
            if (!generationProcessor.finished) {
                val messageId = generationProcessor.messageId
                if (messageId != null) {
                    GenerationProcessor.listener?.update(messageId, "", true)
                    generationProcessor.finished = true
                }
            }
        }
    }


    /**
     * Shutting down the executor rejects new tasks while already queued ones still run. Messages
     * are passed on only when at least one has sender USER.
     */
    override fun onCleared() {
        Log.i("ChatViewModel", "onCleared called, shutting down resources")
        super.onCleared()
        executor.shutdown()
        // The static listeners let go of this instance, unless a newer one has replaced them
        if (GenerationProcessor.listener === responseUpdater) GenerationProcessor.listener = null
        if ((ModelManager.getResponseCompleteListener() as? ResponseCompleteHandler)?.viewModel === this) ModelManager.configureResponseCompleteListener(null)

        // Get all messages in the current conversation
        val messages = _uiState.value.messages
        if (messages.isNotEmpty()) {
            // Check if there are any user messages (as opposed to just AI welcome)
            if (messages.none { it.sender == "USER" }) {
                Log.d("ChatViewModel", "Skipping save: No user messages in template")

                ActiveChatHolder.activeViewModel.clear() // Clear active ViewModel reference
                Log.d("MsgHelper", "Active ChatViewModel cleared")
                return
            }


            // Get current template ID before proceeding
            val currentTemplateId = templateStorage.templateId as String

            // Save messages for this template
            chatHistory.clearMessages(currentTemplateId)
            ActiveChatHolder.activeViewModel.clear() // Clear active ViewModel reference
            Log.d("MsgHelper", "Active ChatViewModel cleared")
        } else {
            Log.d("ChatViewModel", "Skipping save: No user messages in template")

            ActiveChatHolder.activeViewModel.clear() // Clear active ViewModel reference
            Log.d("MsgHelper", "Active ChatViewModel cleared")
        }
    }

}
