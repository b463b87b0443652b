/*
 * Holds one of three shapes of state in the same three untyped fields, and the constructor picks
 * which. The shapes are a conversation template (context, ID string, message list), per-slot
 * change flags (counts, previous booleans, diff buffer) and an edit on a disk cache entry (cache,
 * entry, written flags). Each method casts the fields to the shape it expects, so it works only on
 * an instance built by the matching constructor. For templates, initTemplate sets up the shared
 * ConversationsManager and ChatDataManager state, and saveEntry records the template.
 * getChangedFlags serves the flag shape, while file and commit serve the cache shape.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EQUALITY_NOT_APPLICABLE")

package app.conversation

import android.content.Context
import android.util.Log
import androidx.sqlite.db.SupportSQLiteOpenHelper
import chat.ChatDataManager
import coil.disk.DiskLruCache
import coil.util.closeQuietly
import okio.Path
import conversations.ConversationsManager
import messages.MsgItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import java.io.Serializable
import java.util.Locale

class ConversationTemplate {
    /**
     * Holds a String ID in the template shape, and a BooleanArray of per-slot flags in the other
     * two shapes.
     */
    @JvmField
    var templateId: Serializable?
    @JvmField
    val context: Any
    /**
     * A MsgItem list, an SQLite callback, an IntArray diff buffer or a DiskLruCache, depending on
     * the constructor.
     */
    @JvmField
    val messages: Any
    /**
     * Its meaning depends on the shape: the template was saved or reused, new counts wait for
     * getChangedFlags, or the cache edit is closed.
     */
    @JvmField
    var modified: Boolean = false

    constructor(context: Context) {
        this.context = context
        this.templateId = ""
        this.messages = ArrayList<MsgItem>()
        MutableStateFlow(emptyList<MsgItem>())
        ChatDataManager.initializeSync(context)
    }

    constructor(context: Context, templateId: String?, callback: SupportSQLiteOpenHelper.Callback, modified: Boolean) {
        this.context = context
        this.templateId = templateId
        this.messages = callback
        this.modified = modified
    }

    constructor(count: Int) {
        // All three arrays get count slots and start at zero or false, so the first
        // getChangedFlags compares against false.
        this.context = LongArray(count)
        this.templateId = BooleanArray(count)
        this.messages = IntArray(count)
    }

    /**
     * There are only two flags, so [file] accepts only index 0 or 1.
     */
    constructor(store: DiskLruCache, entry: DiskLruCache.Entry) {
        this.messages = store
        this.context = entry
        this.templateId = BooleanArray(2)
    }

    fun commit(applyChanges: Boolean) {
        // This locks the store, as [file] does. Setting modified here marks the editor closed,
        // so a second commit throws.
        synchronized(messages as DiskLruCache) {
            if (modified) {
                throw IllegalStateException("editor is closed")
            }
            val entry = context as DiskLruCache.Entry
            // Completes the edit only while this is still the entry's current editor; otherwise it
            // only marks this editor closed.
            if (entry.currentEditor == this) {
                (messages as DiskLruCache).completeEdit(this as DiskLruCache.Editor, applyChanges)
            }
            modified = true
        }
    }

    fun file(index: Int): Path {
        val cache = messages as DiskLruCache
        synchronized(cache) {
            if (modified) {
                throw IllegalStateException("editor is closed")
            }

            val flags = templateId as BooleanArray
            // An index outside the flag array throws ArrayIndexOutOfBoundsException before any
            // file is touched.
            flags[index] = true

            val file = (context as DiskLruCache.Entry).dirtyFiles.get(index) as Path

            val fileSystem = cache.fileSystem as okio.FileSystem
            // Creates an empty file when none exists, so the returned path names an existing file.
            if (!fileSystem.exists(file)) {
                fileSystem.sink(file).closeQuietly()
            }

            return file
        }
    }

    /**
     * Returns null unless modified is set. Otherwise it compares each count with its previous
     * flag: 1 means it became positive, 2 means it dropped to zero or below, and 0 means
     * unchanged. For example, counts [3, 0] with flags [false, true] give [1, 2] and store [true,
     * false].
     */
    fun getChangedFlags(): IntArray? {
        synchronized(this) {
            if (modified) {
                val values = context as LongArray
                val flags = templateId as BooleanArray
                val diff = messages as IntArray
                for (i in values.indices) {
                    val value = values[i] > 0L
                    diff[i] = if (value != flags[i]) (if (value) 1 else 2) else 0
                    flags[i] = value
                }
                // Clearing modified makes the next call return null until modified is set again.
                modified = false
                // The diff buffer is reused on every call, so a clone keeps the caller's array
                // from changing later.
                return diff.clone()
            }
        }
        return null
    }

    /**
     * Clears the message list and takes existingId, or the current time in milliseconds, as the
     * ID. It sets up the shared managers and saves at once only when an ID is reused.
     */
    fun initTemplate(existingId: String?): String {

        (messages as ArrayList<*>).clear()

        // Reuse the given templateId or generate a new one
        val templateId = if (!existingId.isNullOrEmpty()) {
            Log.i("TemplateManager", "Using existing template ID: $existingId")
            modified = true // Mark as modified if existingId is provided
            existingId
        } else {
            Log.i("TemplateManager", "Creating new template ID")
            System.currentTimeMillis().toString() // Generate a new ID
        }

        this.templateId = templateId

        val instance = context as Context

        // Initialize components
        ConversationsManager.appContext = instance.applicationContext
        // ChatDataManager receives the application context, not the context this template holds.
        ChatDataManager.initializeSync(ConversationsManager.appContext)
        // saveEntry throws unless this flag is set, so it must be set before the save below.
        ConversationsManager.initialized = true
        Log.d("ConversationsManager", "ConversationsManager initialized")

        if (modified) {
          // if not a new conversationTemplate but a previously existing one
          saveEntry(false)
        }

        // Return templateId
        return this.templateId as String
    }

    /**
     * A title comes from the messages only when hasMessages is true and the list is non-empty;
     * otherwise the title is an empty string.
     */
    fun saveEntry(hasMessages: Boolean) {
        val conversationTitle = if (hasMessages) {
            val items = messages as ArrayList<*>
            if (items.isNotEmpty()) {
                // The sender check ignores case, so "USER" also counts as a user message.
                val firstUserMessage = items.firstOrNull { (it as MsgItem).sender.equals("user", ignoreCase = true) }
                when {
                    items.isEmpty() -> "New Conversation"
                    // For example, a first user message "hi" gives the title "👤 hi".
                    firstUserMessage != null -> "👤 ${(firstUserMessage as MsgItem).text}"

                    else -> {
                        // Without a user message the title is the last message, after its sender
                        val last = items.last() as MsgItem
                        "${last.sender.lowercase(Locale.ROOT)}: ${last.text}"
                    }

                }
            } else {
                ""
            }
        } else {
            ""
        }
        val templateId = this.templateId as String
        val currentTimeMillis = System.currentTimeMillis()

        // ConversationsManager.initialized is set by initTemplate, so saving without it fails
        // before anything is written.
        if (!ConversationsManager.initialized) {
            Log.e(
                    "ConversationsManager",
                    "ConversationsManager not properly initialized. Please call initialize() first."
            )
            throw IllegalStateException("ConversationsManager must be initialized before use")
        }

        // Add or update the conversation entry for this template
        runBlocking(EmptyCoroutineContext) { ChatDataManager.addTemplate(templateId, currentTimeMillis, conversationTitle) }
        // The runBlocking call above blocks the calling thread until addTemplate finishes.
        Log.d("ConversationsManager", "Added/updated template: $templateId")

        modified = true
    }
}
