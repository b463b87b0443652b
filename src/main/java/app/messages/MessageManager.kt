@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "CAST_NEVER_SUCCEEDS")

package app.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.yield
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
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
import androidx.core.util.Preconditions
import androidx.datastore.core.Message
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.flatbuffer.MetadataList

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


/** Message saves of every chat, one at a time. */
private val saveOrder = Mutex()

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
     * Kind 2 fills the fields with ArrayMap and SparseArray containers; any other kind uses a list,
     * a set and other containers.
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

    /**
     * Builds a lookup from metadata: uiState gets two chars per entry and messagesById is a
     * MetadataRepo.Node of size 1024 filled per entry.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        pending = typeface
        templateSource = metadataList
        messagesById = MetadataRepo.Node(1024)
        val listOffset = metadataList.__offset(6)
        val listSize: Int
        // A zero offset means field 6 is absent, so the list counts as empty.
        if (listOffset != 0) {
            val offset = listOffset + metadataList.bb_pos
            val vectorStart = (metadataList.bb as ByteBuffer).getInt(offset) + offset
            listSize = (metadataList.bb as ByteBuffer).getInt(vectorStart)
        } else {
            listSize = 0
        }
        // Two chars per entry because Character.toChars writes a surrogate pair for code points
        // above U+FFFF; three entries give six chars, with entry 1 starting at index 2.
        uiState = CharArray(listSize * 2)
        // Reads field 6 again, so count always equals listSize and the loop stays inside the char
        // array.
        val countOffset = metadataList.__offset(6)
        val count: Int
        if (countOffset != 0) {
            val offset = countOffset + metadataList.bb_pos
            val vectorStart = (metadataList.bb as ByteBuffer).getInt(offset) + offset
            count = (metadataList.bb as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        // Register the code points of every metadata entry.
        for (index in 0 until count) {
            val metadata = TypefaceEmojiRasterizer(this as MetadataRepo, index)
            val idItem = metadata.getMetadataItem()
            val idOffset = idItem.__offset(4)
            // An absent id field gives code point 0.
            val codepoint = if (idOffset != 0) (idItem.bb as ByteBuffer).getInt(idOffset + idItem.bb_pos) else 0
            Character.toChars(codepoint, uiState as CharArray, index * 2)
            val lengthItem = metadata.getMetadataItem()
            val lengthOffset = lengthItem.__offset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val offset = lengthOffset + lengthItem.bb_pos
                val vectorStart = (lengthItem.bb as ByteBuffer).getInt(offset) + offset
                codepointsLength = (lengthItem.bb as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // Each entry must list at least one code point; zero fails the check.
            Preconditions.checkArgument(codepointsLength > 0, "invalid metadata codepoint length")
            val endItem = metadata.getMetadataItem()
            val endOffset = endItem.__offset(16)
            val endLength: Int
            if (endOffset != 0) {
                val offset = endOffset + endItem.bb_pos
                val vectorStart = (endItem.bb as ByteBuffer).getInt(offset) + offset
                endLength = (endItem.bb as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            // Last valid index of the entry's code point vector; a length of 2 gives index 1.
            val lastIndex = endLength - 1
            (messagesById as MetadataRepo.Node).put(metadata, 0, lastIndex)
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

    fun drainChannel(message: Message<*>) {
        // trySend never suspends; a full or closed channel is reported in the result.
        val result = (messagesById as Channel<Message<*>>).trySend(message)

        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        // Failure while still open means the buffer had no room.
        if (result.isFailure) throw IllegalStateException("Check failed.")

        // Only start a consumer when no messages were pending before.
        if ((this.pending as AtomicInteger).getAndIncrement() == 0) {
            (templateSource as CoroutineScope).launch {
                do {
                    (uiState as suspend (Message<*>) -> Unit).invoke((messagesById as Channel<Message<*>>).receive())
                } while ((pending as AtomicInteger).decrementAndGet() != 0)
            }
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
        
        // Saves run one at a time in call order (the place is taken before the switch to IO), so
        // a later copy of a message, such as the finished reply, is stored after its placeholder.
        (templateSource as CoroutineScope).launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            saveOrder.withLock {
                yield()
                MessageSaver(this@MessageManager, templateId, msg).save()
            }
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
