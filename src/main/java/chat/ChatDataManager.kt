/*
 * Keeps one shared repository, application context and per-template message cache for the whole
 * app. initialize, initializeSync and initializeInternal create the repository under a lock. If
 * creating it fails, recoverDatabase builds a fresh repository, runs a recovery step on the IO
 * dispatcher, and only then publishes it. addTemplate and saveMessage first check readiness and
 * retry initialization from the stored context, while reads and deletes go straight to the IO
 * dispatcher. saveMessage hands each message to MessageSaveJob, which writes the database and
 * updates messagesByTemplate.
 */
package chat

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import messages.MsgItem
import java.util.concurrent.ConcurrentHashMap

/**
 * Singleton manager for chat data that provides global access to the database
 * and maintains the state of messages across the app
 */
object ChatDataManager {

    /**
     * Holds the application context, never an activity's. addTemplate and saveMessage use it to
     * retry initialization, and MessageSaveJob uses it to reset the database.
     */
    internal var appContext: Context? = null

    var store: ChatRepository? = null
    /**
     * Becomes true only after a repository has been built, either during initialization or after a
     * successful recovery.
     */
    private var isInitialized = false

    // Thread-safe message storage indexed by templateId
    val messagesByTemplate = ConcurrentHashMap<String, MutableList<MsgItem>>()

    suspend fun initialize(context: Context) = initializeInternal(context, false)

    /**
     * Blocking counterpart of initialize for callers that cannot suspend. On failure it schedules
     * a retry in the background and returns at once, so store may still be null afterwards.
     */
    fun initializeSync(context: Context?) {
        if (context == null) {
            Log.e("ChatDataManager", "Cannot initialize with null context")
            return
        }
        synchronized(lock) {
            if (isInitialized) return
            try {
                appContext = context.applicationContext
                store = ChatRepository(appContext!!)
                isInitialized = true
                Log.d("ChatDataManager", "ChatDataManager initialized synchronously")
            } catch (e: Exception) {
                Log.e("ChatDataManager", "Failed to initialize ChatDataManager synchronously", e)
                // The retry runs in a new scope not tied to the caller. If it fails again,
                // initializeInternal moves on to recoverDatabase.
                CoroutineScope(Dispatchers.IO).launch { retryInitialize(context) }
            }
        }
    }

    private suspend fun retryInitialize(context: Context) = initializeInternal(context, false)

    /**
     * A template is not saved when appContext was never set, since the forced retry below is
     * skipped and the second check returns.
     */
    suspend fun addTemplate(templateId: String, timestamp: Long, templateName: String) {
        if (templateId.isEmpty()) {
            Log.e("ChatDataManager", "Cannot add template with empty ID")
            return
        }
        if (!isInitialized || store == null) {
            Log.e("ChatDataManager", "Cannot add template: ChatDataManager not initialized")
            // Forcing covers the case where isInitialized is true but store is null, which
            // initializeInternal would otherwise skip with its early return.
            appContext?.let { initializeInternal(it, true) }
        }
        if (!isInitialized || store == null) {
            Log.e("ChatDataManager", "Failed to reinitialize ChatDataManager")
            return
        }
        withContext(Dispatchers.IO, addTemplateBlock(templateId, timestamp, templateName))
    }

    /**
     * A null context or an existing setup without forcing leaves all state unchanged. The failed
     * flag carries a construction error out of the synchronized block, because a suspending call
     * cannot run inside it.
     */
    suspend fun initializeInternal(context: Context?, forceReinitialize: Boolean) {
        var failed = false
        synchronized(lock) {
            if (isInitialized && !forceReinitialize) return
            if (context == null) {
                Log.e("ChatDataManager", "Cannot initialize with null context")
                return
            }
            try {
                appContext = context.applicationContext
                store = ChatRepository(appContext!!)
                isInitialized = true
                Log.d("ChatDataManager", "ChatDataManager initialized")
            } catch (e: Exception) {
                Log.e("ChatDataManager", "Failed to initialize ChatDataManager", e)
                failed = true
            }
        }
        // Recovery suspends, so it runs outside the lock
        if (failed && context != null) recoverDatabase(context)
    }

    /**
     * Uses the given context as passed, not its application context. The new store and the flag
     * are published only after both construction and the recovery step succeed, and any exception
     * is logged and not rethrown.
     */
    suspend fun recoverDatabase(context: Context) {
        try {
            val newStore = ChatRepository(context)
            withContext(Dispatchers.IO, recoverBlock(newStore, context))
            synchronized(lock) {
                store = newStore
                isInitialized = true
                Log.d("ChatDataManager", "ChatDataManager recovery successful")
            }
        } catch (e: Exception) {
            Log.e("ChatDataManager", "Database recovery failed during initialization", e)
        }
    }

    /**
     * This retry does not force, so a state with isInitialized true and store null returns early
     * and the message is dropped.
     */
    suspend fun saveMessage(templateId: String, message: MsgItem) {
        if (!isInitialized || store == null) {
            Log.e("ChatDataManager", "Cannot save message: ChatDataManager not initialized")
            appContext?.let { initializeInternal(it, false) }
        }
        if (!isInitialized || store == null) {
            Log.e("ChatDataManager", "Failed to initialize ChatDataManager")
            return
        }
        // An exception rethrown by the job's own recovery propagates to the caller.
        withContext(Dispatchers.IO) { MessageSaveJob(templateId, message).run() }
    }

    /** The messages of a template, from the cache or the database. */
    suspend fun getMessages(templateId: String): List<MsgItem> =
        withContext(Dispatchers.IO, getMessagesBlock(templateId))

    /** Every stored template, newest first. */
    suspend fun loadTemplates(): List<TemplateEntity> =
        withContext(Dispatchers.IO, loadTemplatesBlock())

    /** Deletes a template with its messages and drops its cached messages. */
    suspend fun removeTemplate(templateId: String) {
        withContext(Dispatchers.IO, removeTemplateBlock(templateId))
    }

    /**
     * Guards the writes to appContext, store and isInitialized in the initialization and recovery
     * paths.
     */
    private val lock = Any()
}
