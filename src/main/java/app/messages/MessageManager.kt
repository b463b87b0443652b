package app.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.SparseArray

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.collection.SimpleArrayMap
import androidx.core.util.Pools

import app.chat.ChatUiState
import app.chat.ChatViewModel
import app.chat.MessageBatchSaver
import app.chat.MessageLoader
import app.chat.MessageSaver
import app.chat.TemplateEnsurer
import messages.MsgItem

import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.NetworkStateTracker
import androidx.work.impl.constraints.trackers.StorageNotLowTracker
import androidx.work.impl.utils.taskexecutor.TaskExecutor

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger


/**
 * Holds four untyped fields whose contents depend on which constructor or factory built the
 * instance; every use casts to the type that path stored.
 */
class MessageManager {
    @JvmField
    var templateSource: Any? = null
    @JvmField
    var uiState: Any? = null
    @JvmField
    var messagesById: Any? = null
    @JvmField
    var pending: Any? = null

    constructor()

    /** The chat's message list: the view model's UI state and the messages by id. */
    constructor(scope: CoroutineScope, uiState: MutableStateFlow<ChatUiState>, messages: LinkedHashMap<String, MsgItem>) {
        templateSource = scope
        this.uiState = uiState
        messagesById = messages
    }

    /** The AI query side: reaches the chat's message list through [chatHistory]. */
    constructor(scope: CoroutineScope, uiState: MutableStateFlow<ChatUiState>, chatHistory: MessageManager, viewModel: ChatViewModel) {
        templateSource = scope
        this.uiState = uiState
        messagesById = chatHistory
        pending = viewModel
    }

    /** The messages by id (the chat's message list). */
    val cachedMessages: LinkedHashMap<String, MsgItem>
        get() = messagesById as LinkedHashMap<String, MsgItem>

    val cache: LinkedHashMap<String, MsgItem>
        get() = cachedMessages

    /** The id of the latest AI message (the chat's message list). */
    var currentAiMessageId: String?
        get() = pending as String?
        set(value) {
            pending = value
        }

    val _uiState: MutableStateFlow<ChatUiState>
        get() = uiState as MutableStateFlow<ChatUiState>

    /** The AI message is finished: it is no longer the current one, and is stored as it is now. */
    fun clearCurrentAiMessageId(templateId: String, msg: MsgItem) {
        pending = null
        saveMessage(templateId, msg)
    }

    /**
     * Kind 2 fills the fields with r and SparseArray containers; any other kind uses a list, a set
     * and other containers.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> {
                templateSource = ArrayMap<Any?, Any?>(0)
                uiState = SparseArray<Any?>()
                messagesById = LongSparseArray<Any?>()
                pending = ArrayMap<Any?, Any?>(0)
            }
            else -> {
                templateSource = Pools.SimplePool<Any>(10)
                uiState = SimpleArrayMap<Any?, Any?>(0)
                messagesById = ArrayList<Any?>()
                pending = HashSet<Any?>()
            }
        }
    }

    companion object {
        @JvmField
        var instance: MessageManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, taskExecutor: TaskExecutor): MessageManager {
            // Synchronized lazy creation, so concurrent callers share one instance and later calls
            // ignore their arguments.
            if (instance == null) {
                val manager = MessageManager()
                // The application context keeps the singleton from holding the caller's own
                // context.
                val applicationContext = context.applicationContext
                manager.templateSource = BatteryChargingTracker(applicationContext, taskExecutor)
                manager.uiState = BatteryNotLowTracker(applicationContext, taskExecutor)
                manager.messagesById = NetworkStateTracker(applicationContext, taskExecutor)
                manager.pending = StorageNotLowTracker(applicationContext, taskExecutor)
                instance = manager
            }
            return instance!!
        }
    }

    /**
     * Add a message to the UI state
     */
    fun addMessage(templateId: String, msg: MsgItem) {
        // Rejected before any state change, so an empty id never reaches the UI list, the map or
        // storage.
        if (msg.id.isEmpty()) {
            android.util.Log.e("MessageManager", "Cannot add message with empty ID")
            return
        }
        // Update UI state
        val state = uiState as MutableStateFlow<ChatUiState>
        // A copied list is set as the new state value; the list already held in state is not
        // mutated.
        val currentMessages = state.value.messages.toMutableList()
        currentMessages.add(msg)
        val size = currentMessages.size
        android.util.Log.d("MessageManager", "Adding message to UI state: id=${msg.id}, sender=${msg.sender}, text='${msg.text}', currentSize=$size")
        state.update { it.copy(messages = currentMessages) }

        // Update messages map
        (messagesById as LinkedHashMap<String, MsgItem>)[msg.id] = msg

        // Remember the latest AI message ID
        if (msg.sender == "AI") {
            pending = msg.id
        }

        // Persist to database
        saveMessage(templateId, msg)
    }

    /**
     * Update an existing message in the UI state
     */
    fun updateMessage(templateId: String, messageId: String, msg: MsgItem) {
        // Update UI state
        val state = uiState as MutableStateFlow<ChatUiState>
        val currentMessages = state.value.messages.toMutableList()
        // An existing message is replaced at its position; an unknown id is appended at the end.
        val existingIndex = currentMessages.indexOfFirst { it.id == messageId }
        
        if (existingIndex >= 0) {
            currentMessages[existingIndex] = msg
            state.update { it.copy(messages = currentMessages) }
        } else {
            currentMessages.add(msg)
            state.update { it.copy(messages = currentMessages) }
        }

        // Update messages map
        (messagesById as LinkedHashMap<String, MsgItem>)[messageId] = msg

        // Remember the latest AI message ID
        if (msg.sender == "AI") {
            pending = msg.id
        }

        // Persist to database
        saveMessage(templateId, msg)
    }

    /**
     * Depth-first visit that adds every dependent to satisfied before the node itself.
     */
    fun visitDependency(
        node: Any?,
        satisfied: ArrayList<Any?>,
        inProgress: HashSet<Any?>,
    ) {
        if (satisfied.contains(node)) {
            return
        }
        // Meeting a node still on the current path means the graph has a cycle.
        if (inProgress.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        // Mark this node as being in progress during depth-first search.
        inProgress.add(node)
        // Call the visit function recursively on each of the node's dependents.
        val dependents = (uiState as SimpleArrayMap<Any?, Any?>).get(node) as ArrayList<*>?
        if (dependents != null) {
            val dependentSize = dependents.size
            for (i in 0 until dependentSize) {
                val dependent = dependents[i]
                visitDependency(dependent, satisfied, inProgress)
            }
        }
        // Remove this node from in-progress and mark it as satisfied.
        inProgress.remove(node)
        satisfied.add(node)
    }

    /**
     * Clear all messages for a template
     */
    fun clearMessages(templateId: String) {
        if (templateId.isEmpty()) return
        // Empty map means nothing to clear, so no background job is started.
        if ((messagesById as LinkedHashMap<*, *>).isEmpty()) return

        (templateSource as CoroutineScope).launch(Dispatchers.IO) {
            MessageBatchSaver(this@MessageManager, templateId).saveBatch()
        }
    }

    /**
     * Persist a message to the database
     */
    fun saveMessage(templateId: String, msg: MsgItem) {
        if (templateId.isEmpty()) {
            android.util.Log.e("MessageManager", "Cannot save message for empty template ID")
            return
        }
        
        (templateSource as CoroutineScope).launch(Dispatchers.IO) {
            MessageSaver(this@MessageManager, templateId, msg).save()
        }
    }

    /**
     * Ensure template exists in database
     */
    suspend fun ensureTemplate(templateName: String) {
        try {
            withContext(Dispatchers.IO) {
                TemplateEnsurer(templateName).ensure()
            }
        } catch (e: Exception) {
            android.util.Log.e("MessageManager", "Error ensuring template exists: $templateName", e)
            // Rethrown after logging so the caller still sees the failure.
            throw e
        }
    }

    /**
     * Load conversation history from database
     */
    suspend fun loadHistory(templateName: String): Boolean {
        try {
            val messages = withContext(Dispatchers.IO) {
                MessageLoader(templateName).load()
            }
            
            // An empty result leaves the current UI messages unchanged.
            if (messages.isNotEmpty()) {
                (uiState as MutableStateFlow<ChatUiState>).update { it.copy(messages = messages) }

                android.util.Log.i("MessageManager", "Loaded ${messages.size} messages for template: $templateName")
                return true
            }
            
            android.util.Log.w("MessageManager", "No messages found for template: $templateName")
            return false
        } catch (e: Exception) {
            Log.e("MessageManager", "Error loading chat history", e)
            // Errors return false, the same as finding no history.
            return false
        }
    }
}
