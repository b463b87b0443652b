package app.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import R2.e0_2

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.SparseArray

import c0.k_2
import c0.n_2

import g0.s_2
import g0.v_2

import app.chat.ChatUiState
import app.chat.MessageBatchSaver
import app.chat.MessageLoader
import app.chat.MessageSaver
import app.chat.TemplateEnsurer
import messages.MsgItem

import app.messages.a_2
import app.messages.b_2
import app.messages.f_2
import app.messages.g_2

import chat.w_2

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

import r.Y_2
import r.u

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

    /**
     * Kind 2 fills the fields with r and SparseArray containers; any other kind uses a list, a set
     * and other containers.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> {
                templateSource = r.e_2<Any?>(0)
                uiState = SparseArray<Any?>()
                messagesById = u(null)
                pending = r.e_2<Any?>(0)
            }
            else -> {
                templateSource = Q.b_2<Any?>(10)
                uiState = Y_2<Any?, Any?>(0)
                messagesById = ArrayList<Any?>()
                pending = HashSet<Any?>()
            }
        }
    }

    /**
     * Builds a lookup from metadata: uiState gets two chars per entry and messagesById is an s_2
     * of size 1024 filled per entry.
     */
    constructor(typeface: Typeface, metadataList: h0.b_2) {
        pending = typeface
        templateSource = metadataList
        messagesById = s_2(1024)
        val listOffset = metadataList.a(6)
        val listSize: Int
        // A zero offset means field 6 is absent, so the list counts as empty.
        if (listOffset != 0) {
            val offset = listOffset + metadataList.d
            val vectorStart = (metadataList.g as ByteBuffer).getInt(offset) + offset
            listSize = (metadataList.g as ByteBuffer).getInt(vectorStart)
        } else {
            listSize = 0
        }
        // Two chars per entry because Character.toChars writes a surrogate pair for code points
        // above U+FFFF; three entries give six chars, with entry 1 starting at index 2.
        uiState = CharArray(listSize * 2)
        // Reads field 6 again, so count always equals listSize and the loop stays inside the char
        // array.
        val countOffset = metadataList.a(6)
        val count: Int
        if (countOffset != 0) {
            val offset = countOffset + metadataList.d
            val vectorStart = (metadataList.g as ByteBuffer).getInt(offset) + offset
            count = (metadataList.g as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        // Register the code points of every metadata entry.
        for (index in 0 until count) {
            val metadata = v_2(this, index)
            val idItem = metadata.b()
            val idOffset = idItem.a(4)
            // An absent id field gives code point 0.
            val codepoint = if (idOffset != 0) (idItem.g as ByteBuffer).getInt(idOffset + idItem.d) else 0
            Character.toChars(codepoint, uiState as CharArray, index * 2)
            val lengthItem = metadata.b()
            val lengthOffset = lengthItem.a(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val offset = lengthOffset + lengthItem.d
                val vectorStart = (lengthItem.g as ByteBuffer).getInt(offset) + offset
                codepointsLength = (lengthItem.g as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // Each entry must list at least one code point; zero fails the check.
            e0_2.j("invalid metadata codepoint length", codepointsLength > 0)
            val endItem = metadata.b()
            val endOffset = endItem.a(16)
            val endLength: Int
            if (endOffset != 0) {
                val offset = endOffset + endItem.d
                val vectorStart = (endItem.g as ByteBuffer).getInt(offset) + offset
                endLength = (endItem.g as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            // Last valid index of the entry's code point vector; a length of 2 gives index 1.
            val lastIndex = endLength - 1
            (messagesById as s_2).a(metadata, 0, lastIndex)
        }
    }

    companion object {
        @JvmField
        var instance: MessageManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, taskExecutor: w_2): MessageManager {
            // Synchronized lazy creation, so concurrent callers share one instance and later calls
            // ignore their arguments.
            if (instance == null) {
                val manager = MessageManager()
                // The application context keeps the singleton from holding the caller's own
                // context.
                val applicationContext = context.applicationContext
                manager.templateSource = a_2(applicationContext, taskExecutor)
                manager.uiState = b_2(applicationContext, taskExecutor)
                manager.messagesById = f_2(applicationContext, taskExecutor)
                manager.pending = g_2(applicationContext, taskExecutor)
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
        val dependents = (uiState as Y_2<Any?, Any?>).get(node) as ArrayList<*>?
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

    fun drainChannel(message: n_2) {
        // trySend never suspends; a full or closed channel is reported in the result.
        val result = (messagesById as Channel<n_2>).trySend(message)

        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        // Failure while still open means the buffer had no room.
        if (result.isFailure) throw IllegalStateException("Check failed.")

        // Only start a consumer when no messages were pending before.
        if ((this.pending as AtomicInteger).getAndIncrement() == 0) {
            (templateSource as CoroutineScope).launch(block = k_2(this, null) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Clear all messages for a template
     */
    fun clearMessages(templateId: String) {
        if (templateId.isEmpty()) return
        // Empty map means nothing to clear, so no background job is started.
        if ((messagesById as LinkedHashMap<*, *>).isEmpty()) return

        (templateSource as CoroutineScope).launch(Dispatchers.IO) {
            MessageBatchSaver(this@MessageManager, templateId)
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
            MessageSaver(this@MessageManager, templateId, msg)
        }
    }

    /**
     * Ensure template exists in database
     */
    suspend fun ensureTemplate(templateName: String) {
        try {
            withContext(Dispatchers.IO) {
                TemplateEnsurer(templateName)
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
                MessageLoader(templateName)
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
