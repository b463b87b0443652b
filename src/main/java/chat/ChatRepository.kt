/*
 * Gives one class many unrelated roles, each chosen by a constructor and recorded in kind, with
 * the two untyped slots primary and secondary holding that role's state. The roles include chat
 * storage in Room, WorkManager table access, a coil strong memory cache, emoji support for an
 * EditText, RecyclerView bound checks, gradient stops, bottom-sheet insets, font callbacks,
 * ConstraintSet XML loading and operation state. Each method casts primary and secondary to the
 * types its role stores, so a call on an instance built for another role fails at the cast. For
 * chat, the Context constructor opens or rebuilds one shared ChatDatabase and keeps its two DAOs,
 * and the template and message methods hand numbered ChatStoreCallable tasks to CoroutinesRoom.
 * The file-level suppressions let the code compile against library members that are not public,
 * such as fields starting with m or __, so those accesses depend on library internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package chat

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText

import androidx.cardview.widget.CardView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.collection.LruCache
import androidx.constraintlayout.solver.SolverVariable
import androidx.constraintlayout.widget.ConstraintAttribute
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.provider.FontRequestWorker
import androidx.core.provider.FontsContractCompat
import androidx.core.util.Preconditions
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.TypefaceEmojiSpan
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable
import androidx.emoji2.viewsintegration.EmojiEditTextHelper
import androidx.emoji2.viewsintegration.EmojiEditableFactory
import androidx.emoji2.viewsintegration.EmojiInputConnection
import androidx.emoji2.viewsintegration.EmojiKeyListener
import androidx.emoji2.viewsintegration.EmojiTextWatcher
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ViewBoundsCheck
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.work.Operation
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.DependencyDao_Impl
import androidx.work.impl.model.PreferenceDao_Impl
import androidx.work.impl.model.WorkNameDao_Impl
import androidx.work.impl.model.WorkTagDao_Impl
import androidx.work.impl.utils.futures.SettableFuture

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.internal.ViewUtils

import coil.memory.MemoryCache
import coil.memory.RealStrongMemoryCache
import coil.memory.WeakMemoryCache
import coil.util.allocationByteCountCompat

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import android.database.sqlite.SQLiteDatabase
import messages.MsgItem

import belnovex.chat.store.ChatDatabase
import belnovex.chat.store.ChatDatabase_Impl

/** The LRU behind kind 2 (coil's strong memory cache). */
private typealias StrongLru = LruCache<MemoryCache.Key, RealStrongMemoryCache.InternalValue>

/**
 * The window-insets role expects primary to be a BottomSheetBehavior and secondary the view's
 * initial RelativePadding. Only the general constructor taking kind, primary and secondary can set
 * that pairing.
 */
class ChatRepository : OnApplyWindowInsetsListener {
    // Role tag. Some constructors fix it themselves: 0, 2, 4, 6 and 22. Other values come from the
    // caller. After construction, only toString reads it, to check for 23.
    @JvmField
    var kind: Int = 0

    // First role slot, whose type depends on the role. Examples are the template DAO for kind 22,
    // the WorkDatabase_Impl for 18 to 20, the weak cache for 2 and the color array for 4.
    @JvmField
    var primary: Any? = null

    // Second role slot. Examples are the chat DAO for kind 22, the insertion adapter for 18 to 20,
    // the strong LRU for 2 and the offset array for 4.
    @JvmField
    var secondary: Any? = null

    /**
     * Kind 22: primary holds the template DAO and secondary the chat DAO. The instance check
     * happens before the lock and again inside it, so only one thread builds the database.
     */
    constructor(context: Context) {
        kind = 22
        
        // 数据库初始化逻辑，保持单例
        var instance = ChatDatabase.instance
        if (instance == null) {
            synchronized(ChatDatabase.lock) {
                instance = ChatDatabase.instance
                if (instance == null) try {
                    // The application context is used, so the shared database holds no reference
                    // to a short-lived context such as an Activity passed in.
                    val builder = Room.databaseBuilder(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_database"
                    )
                    // Migrations are tried first. fallbackToDestructiveMigration lets Room drop
                    // and recreate the tables when no migration covers the stored version, and the
                    // data is then lost.
                    builder.addMigrations(*ChatMigrations.MIGRATIONS)
                    // The callback overrides nothing, so it adds no behavior on create or open.
                    builder.addCallback(object : RoomDatabase.Callback() {})
                    builder.fallbackToDestructiveMigration()

                    // Room opens the file lazily, so this try covers failures while building the
                    // object. Errors while opening or migrating appear on first database access
                    // instead.
                    val database = builder.build()
                    instance = database
                    // The shared field is set only after build returns, and only while the lock is
                    // held.
                    ChatDatabase.instance = database
                } catch (e: Exception) {
                    // On any build failure the database file and its side files are deleted. It is then
                    // rebuilt without the migrations, the extra callback or the destructive fallback. An
                    // exception from this second build leaves the constructor.
                    Log.e("ChatDatabase", "Error creating database, attempting recovery", e)
                    
                    // 重建数据库
                    val dbFile = context.getDatabasePath("chat_database")
                    // The boolean result is not checked, so the rebuild runs even when no file
                    // existed to delete.
                    SQLiteDatabase.deleteDatabase(dbFile)
                    
                    // The name and application context are the same as in the first attempt, so
                    // the rebuilt database uses the same file path.
                    val database = Room.databaseBuilder(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_database"
                    ).build()
                    instance = database
                    ChatDatabase.instance = database
                }
            }
        }
        
        // Non-null here: either instance was already set or one of the two branches assigned it.
        val db = instance!!
        // Both DAOs come from the same database object, so templates and messages live in one
        // database.
        primary = db.templateDao()
        secondary = db.chatDao()
    }


    // Stores the three values as given, with no checks. The caller must pair kind with slot types
    // that the later methods can cast to.
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    // Leaves primary null. This suits roles that fill primary lazily, such as handleEmoji, which
    // creates its spannable on first use.
    constructor(secondary: Any?, kind: Int) {
        this.kind = kind
        this.secondary = secondary
    }


    // 按 kind 初始化各自的状态
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                // setUrl state: the flag starts false and the URL empty until a non-empty URL
                // arrives.
                primary = mutableStateOf(false)
                secondary = mutableStateOf("")
            }
            7 -> {
                // Kind 7 starts with an empty SimpleArrayMap of capacity 0 and an empty
                // LongSparseArray.
                primary = androidx.collection.SimpleArrayMap<Any?, Any?>(0)
                secondary = androidx.collection.LongSparseArray<Any?>()
            }
            11 -> {
                // Both slots point to the same shared immutable empty list, so adding through
                // either slot throws UnsupportedOperationException.
                primary = Collections.EMPTY_LIST
                secondary = primary
            }
            12 -> {
                // Kind 12 pairs a LiveData that receives every state with a future that settles at
                // most once.
                primary = MutableLiveData<Operation.State>()
                secondary = SettableFuture.create<Operation.State.SUCCESS>()
                // This must come after both slots are set, because handleEvent casts them. The
                // first value posted is IN_PROGRESS, and the future stays pending.
                handleEvent(Operation.IN_PROGRESS)
            }
            14 -> {
                // snapshotItems reads primary as this list.
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> {
            }
        }
    }

    // Kind 0 has the shape that getMessages and saveMessage expect of another instance's
    // secondary. Primary is the ChatDatabase_Impl, and secondary is an insertion adapter for
    // chat_data rows.
    constructor(database: ChatDatabase_Impl) {
        this.kind = 0
        this.primary = database
        this.secondary = object : EntityInsertionAdapter<MessageEntity>(database) {
            // nullif(?, 0) inserts an id of 0 as NULL, so the table picks the id. saveMessage
            // always passes 0. OR ABORT makes a conflicting insert fail the statement.
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `chat_data` (`id`,`messageId`,`templateId`,`timestamp`,`text`,`sender`,`meta`,`imageUri`,`audioUri`,`audioDuration`,`displayText`,`isCompleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

            // Bind indices must follow the column list in createQuery, from 1 for id to 12 for
            // isCompleted. imageUri, audioUri and displayText are bound as NULL when absent.
            // isCompleted is stored as 1 or 0, and audioDuration is widened to a double.
            override fun bind(statement: SupportSQLiteStatement, entity: MessageEntity) {
                statement.bindLong(1, entity.id)
                statement.bindString(2, entity.messageId)
                statement.bindString(3, entity.templateId)
                statement.bindLong(4, entity.timestamp)
                statement.bindString(5, entity.text)
                statement.bindString(6, entity.sender)
                statement.bindString(7, entity.meta)
                if (entity.imageUri == null) statement.bindNull(8) else statement.bindString(8, entity.imageUri)
                if (entity.audioUri == null) statement.bindNull(9) else statement.bindString(9, entity.audioUri)
                statement.bindDouble(10, entity.audioDuration.toDouble())
                if (entity.displayText == null) statement.bindNull(11) else statement.bindString(11, entity.displayText)
                statement.bindLong(12, if (entity.isCompleted) 1L else 0L)
            }
        }
        UpdateQuery(database, 0)
    }


    // Kind 4 two-stop gradient, with the start color at offset 0 and the end color at offset 1.
    constructor(startColor: Int, endColor: Int) {
        this.kind = 4
        this.primary = intArrayOf(startColor, endColor)
        this.secondary = floatArrayOf(0.0f, 1.0f)
    }

    // Three stops, with the center color placed exactly halfway at offset 0.5.
    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 4
        primary = intArrayOf(startColor, centerColor, endColor)
        secondary = floatArrayOf(0f, 0.5f, 1f)
    }

    // Copies each color and the offset at the same index. If offsetList is shorter than colorList,
    // the loop throws IndexOutOfBoundsException. Extra offsets are ignored.
    constructor(colorList: ArrayList<Int>, offsetList: ArrayList<Float>) {
        kind = 4
        val size = colorList.size
        // The arrays are sized by colorList, so an empty list gives two empty arrays.
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colorList[i]
            (secondary as FloatArray)[i] = offsetList[i]
        }
    }


    // Kind 3 only. An empty URL changes neither state. Because the URL is written first, code on
    // this thread that reacts to the flag turning true already finds the new URL.
    fun setUrl(url: String) {
        if (url.isEmpty()) return 
        
        (secondary as MutableState<String>).value = url
        (primary as MutableState<Boolean>).value = true
    }


    // Kind 22. Builds the entity from its three fields and passes it to ChatStoreCallable task 2
    // on the template DAO. The true argument makes Room run the task inside a transaction. execute
    // suspends until the task finishes, so the log line follows a completed save.
    suspend fun saveTemplate(templateId: String, timestamp: Long, templateName: String) {
        val template = TemplateEntity(templateId, timestamp, templateName)
        val templateDao = primary as ChatDaoImpl
        CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, true, ChatStoreCallable(2, templateDao, template))
        Log.d("ChatRepository", "Template saved: $templateId")
    }

    // Kind 22. Task 3 receives only the template id and runs in a transaction. No chat_data rows
    // are touched by this method.
    suspend fun deleteTemplate(templateId: String) {
        val templateDao = primary as ChatDaoImpl
        CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, true, ChatStoreCallable(3, templateDao, templateId))
        Log.d("ChatRepository", "Template deleted: $templateId")
    }

    /** Kind 22: the template DAO. */
    val templateDao: Any?
        get() = primary

    /** Kind 22: every stored template, newest first. */
    suspend fun loadTemplates(): List<TemplateEntity> {
        val templateDao = primary as ChatDaoImpl
        // The query has no arguments, hence 0. Task 4 runs it outside a transaction with a fresh
        // CancellationSignal, so cancelling the calling coroutine can cancel the query.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM template_store ORDER BY timestamp DESC", 0)
        return CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, false, CancellationSignal(), ChatStoreCallable(4, templateDao, query)) as List<TemplateEntity>
    }

    /**
     * Kind 22: closes and deletes the database files, then opens a fresh database and points this
     * repository at its DAOs. Returns whether the old files were all deleted.
     */
    suspend fun recoverDatabase(context: Context): Boolean = withContext(Dispatchers.IO) {
        Log.w("ChatRepository", "Recovering database")
        // The reset comes first, so the files are gone before the rebuild. The rebuild reuses
        // whatever ChatDatabase.instance holds after the reset and builds a new database only when
        // that field is null.
        val reset = resetDatabase(context)
        val rebuilt = handleDatabaseError(context) as ChatRepository
        // Only the two DAOs are copied over. kind stays 22, and the temporary repository is
        // discarded.
        primary = rebuilt.primary
        secondary = rebuilt.secondary
        reset
    }

    // Needs primary to be a WorkDatabase_Impl and runs synchronously on the calling thread.
    // assertNotSuspendingTransaction rejects calls from inside a suspending transaction. The
    // result holds the distinct tags for the id, or is empty when there are none. A null id binds
    // NULL, and because = never matches NULL in SQL, it also gives an empty list.
    fun getTags(workSpecId: String?): ArrayList<String> {
        val statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database = primary as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        // false skips copying the cursor, and null means no cancellation signal.
        val cursor = query(database, statement, false, null)
        val arrayList: ArrayList<String>
        try {
            // The list is sized by the row count up front, so it never grows while filling.
            arrayList = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
        } finally {
            // Both calls run even if reading throws. release returns the statement to Room's
            // shared pool, so the statement must not be used after this.
            cursor.close()
            statement.release()
        }
        return arrayList
    }

    // Same pattern as getTags, on the dependency table. It returns the ids of work that lists
    // workSpecId as a prerequisite, and a null id again matches no rows.
    fun getDependentWorkSpecIds(workSpecId: String?): ArrayList<String> {
        val statement = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        val database = primary as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor = query(database, statement, false, null)
        val arrayList: ArrayList<String>
        try {
            arrayList = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            statement.release()
        }
        return arrayList
    }

    // Kind 14. The copy is made while holding the list's own monitor, so later changes to primary
    // do not show in the result. Writers must lock the same list for the copy to be consistent.
    // The empty check runs without the lock, and an empty list yields the shared immutable empty
    // list.
    fun snapshotItems(): List<Any?> {
        val list = primary as ArrayList<Any?>
        if (list.isEmpty()) {
            return Collections.EMPTY_LIST as List<Any?>
        }
        synchronized(list) {
            return ArrayList(list)
        }
    }

    // Kind 20. Returns null for a missing key and also for a row whose long_value is NULL.
    // Otherwise it returns the first row's value. The finally block runs after the result is
    // computed, so the cursor is closed before the caller receives the value.
    fun getLongPreference(key: String): Long? {
        val statement = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1)
        statement.bindString(1, key)
        val preference = primary as WorkDatabase_Impl
        preference.assertNotSuspendingTransaction()
        val cursor = query(preference, statement, false, null)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * endTransaction always ends the transaction. setTransactionSuccessful is reached only when
     * insert(entity) returns normally.
     */
    fun insert(entity: Any) {
        // Expects an instance from the WorkDatabase_Impl constructor. The entity must be of the
        // type that the chosen adapter binds.
        val database = primary as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (secondary as EntityInsertionAdapter<Any>).insert(entity)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Rows are read in ascending id order. Every save of a message adds a row, so deduplication by
     * messageId keeps the message at the place of its first row with the content of its latest
     * row. Any exception yields an empty list, so callers cannot tell a failure from a template
     * with no messages.
     */
    suspend fun getMessages(templateId: String): List<MsgItem> {
        try {
            // Needs secondary to be a ChatRepository whose primary is a ChatDatabase_Impl, the
            // shape the kind-0 constructor builds.
            val messageDao = secondary as ChatRepository
            // Ascending id gives the insertion order that the deduplication below relies on.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM chat_data WHERE templateId = ? ORDER BY id ASC", 1)
            query.bindString(1, templateId)
            val signal = CancellationSignal()
            // Task 1 runs the query outside a transaction. The result is cast to a list of
            // MessageEntity rows.
            val entities = CoroutinesRoom.execute(
                messageDao.primary as ChatDatabase_Impl,
                false,
                signal,
                ChatStoreCallable(1, messageDao, query)
            ) as List<MessageEntity>

            // 按消息 ID 去重，保留最新一条（位置不变）
            val unique = LinkedHashMap<String, MessageEntity>()
            for (entity in entities) {
                val messageId = entity.messageId
                // LinkedHashMap keeps a key's first insertion position even when put later
                // replaces its value. Example: rows A1, B, A2 give A with the content of A2,
                // followed by B.
                if (!unique.containsKey(messageId)) {
                    unique.put(messageId, entity)
                    continue
                }
                // Each additional row for a known id is logged.
                unique.put(messageId, entity)
                Log.d("ChatRepository", "Found later version of message ID: $messageId")
            }

            // Builds one MsgItem per distinct messageId from its text, sender, timestamp and
            // completion flag. meta, audioUri, audioDuration and displayText are not carried into
            // the item.
            return unique.values.map { entity ->
                val message = MsgItem(entity.messageId, entity.text, entity.sender, entity.timestamp, entity.isCompleted)
                val imageUri = entity.imageUri
                // Only one image URI is stored per row. A null or empty string leaves the
                // message's attachments as the MsgItem constructor built it.
                if (imageUri != null && imageUri.length != 0) {
                    // Uri.parse does not validate the string, so any non-empty value becomes the
                    // single attachment.
                    val uri = Uri.parse(imageUri)
                    val uris = message.attachments
                    if (uri != null) {
                        uris.clear()
                        uris.add(uri)
                    } else {
                        uris.clear()
                    }
                }
                message
            }
        } catch (e: Exception) {
            Log.e("ChatRepository", "Error getting messages for template $templateId", e)
            return emptyList()
        }
    }

    // Kind 22. Only the first attachment is stored, as its string, so a message with several
    // attachments has one after a reload. meta is stored empty, the audio fields as null and 0,
    // displayText as null and isCompleted as true. Id 0 lets the table choose the id. Task 0 runs
    // in a transaction.
    suspend fun saveMessage(templateId: String, message: MsgItem) {
        // A message without attachments gives null here, so imageUri is bound as NULL.
        val uri = message.attachments.firstOrNull() as Uri?
        val imageUri = uri?.toString()
        val entity = MessageEntity(
            0L, message.id, templateId, message.timestamp, message.text, message.sender,
            "", imageUri, null, 0.0f, null, true
        )
        val messageDao = secondary as ChatRepository
        CoroutinesRoom.execute(messageDao.primary as ChatDatabase_Impl, true, ChatStoreCallable(0, messageDao, entity))
        Log.d("ChatRepository", "Message saved: " + message.id)
    }

    /**
     * Kinds 18, 19 and 20 take the insertion adapter of WorkTag, Dependency and Preference. Every
     * other kind takes WorkName's.
     */
    constructor(database: WorkDatabase_Impl, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                primary = database
                // Each branch builds a fresh DAO only to take its insertion adapter. insert later
                // uses that adapter inside a transaction on the same database.
                secondary = WorkTagDao_Impl(database).__insertionAdapterOfWorkTag
            }
            19 -> {
                primary = database
                secondary = DependencyDao_Impl(database).__insertionAdapterOfDependency
            }
            20 -> {
                primary = database
                secondary = PreferenceDao_Impl(database).__insertionAdapterOfPreference
            }
            else -> {
                primary = database
                secondary = WorkNameDao_Impl(database).__insertionAdapterOfWorkName
            }
        }
    }


    // Kind 2. maxSize is the LRU's limit, and set also uses it as the largest bitmap allocation,
    // in bytes, that it places in the LRU. Larger bitmaps go to the weak cache in primary.
    constructor(maxSize: Int, weakMemoryCache: WeakMemoryCache) {
        kind = 2
        primary = weakMemoryCache
        secondary = StrongLru(maxSize)
    }

    // Kind 6. The single BoundFlags in secondary is overwritten for every child that
    // findViewWithinBounds checks, so calls on one instance must not overlap.
    constructor(callback: ViewBoundsCheck.Callback) {
        kind = 6
        primary = callback
        val flags = ViewBoundsCheck.BoundFlags()
        flags.mBoundFlags = 0
        secondary = flags
    }

    // Kind 15 only wraps the view in an EmojiEditTextHelper. Any other kind attaches an
    // EmojiTextWatcher and the shared emoji editable factory to the view directly.
    constructor(editText: EditText, kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                primary = editText
                secondary = EmojiEditTextHelper(editText)
            }
            else -> {
                primary = editText
                val watcher = EmojiTextWatcher(editText, true)
                secondary = watcher
                // The watcher is attached here, so constructing twice on the same EditText
                // attaches two watchers.
                editText.addTextChangedListener(watcher)
                // The editable factory is created once and shared by every EditText. Rechecking
                // sInstance inside the lock keeps a second thread from repeating the class lookup.
                // If ChangeWatcher cannot be loaded, sWatcherClass stays unset and the factory is
                // still published.
                if (EmojiEditableFactory.sInstance == null) {
                    synchronized(EmojiEditableFactory.INSTANCE_LOCK) {
                        if (EmojiEditableFactory.sInstance == null) {
                            val factory = EmojiEditableFactory()
                            try {
                                EmojiEditableFactory.sWatcherClass = Class.forName(
                                    "android.text.DynamicLayout\$ChangeWatcher", false,
                                    EmojiEditableFactory::class.java.classLoader
                                )
                            } catch (e: Throwable) {
                                // 没有 ChangeWatcher 时忽略
                            }
                            EmojiEditableFactory.sInstance = factory
                        }
                    }
                }
                // The view gets the shared factory whether this thread or another thread created
                // it.
                editText.setEditableFactory(EmojiEditableFactory.sInstance)
            }
        }
    }


    // Returns null until handleEmoji adds its first span. After that, it returns the wrapped text
    // carrying every span added so far.
    fun getSpannable(): Any? {
        return primary as UnprecomputeTextOnModificationSpannable?
    }

    /**
     * When bit 4 of metadata.mCache is set, no span is added. The text is wrapped only on the first
     * span, and Spannable input is reused rather than copied.
     */
    fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, metadata: TypefaceEmojiRasterizer): Boolean {
        if ((metadata.mCache and 4) > 0) {
            return true
        }
        if (primary == null) {
            // A Spannable argument is wrapped as it is, so the spans land on the caller's own
            // object. Any other text is first copied into a SpannableString.
            primary = UnprecomputeTextOnModificationSpannable(if (charSequence is Spannable) charSequence else SpannableString(charSequence))
        }
        val span = TypefaceEmojiSpan(metadata)
        (primary as UnprecomputeTextOnModificationSpannable).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * A bitmap goes into the strong LRU only if its size is at most the LRU's max size. A larger
     * one first evicts any stale LRU entry under the same key, adjusting the tracked size, and
     * is then kept only in the weak cache. For example, with maxSize 100 a 150-unit bitmap
     * replaces nothing in the LRU and is stored weakly.
     */
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = bitmap.allocationByteCountCompat
        val cache = secondary as StrongLru
        // maxSize is read under the cache lock, as is the removal below.
        val maxSize = synchronized(cache.lock) { cache.maxSize }
        if (size <= maxSize) {
            (secondary as StrongLru).put(key, RealStrongMemoryCache.InternalValue(bitmap, extras, size))
            return
        }
        val lru = secondary as StrongLru
        val removed = synchronized(lru.lock) {
            // The entry is removed from the map directly, so the tracked size is corrected by hand
            // here. entryRemoved is then called outside the lock.
            val value = lru.map.remove(key)
            if (value != null) {
                lru.size -= lru.safeSizeOf(key, value)
            }
            value
        }
        if (removed != null) {
            // false marks an explicit removal rather than an eviction.
            lru.entryRemoved(false, key, removed, null)
        }
        (primary as WeakMemoryCache).set(key, bitmap, extras, size)
    }

    // Kind 6. Walks the children from fromIndex toward toIndex in either direction, stopping
    // before toIndex. A child matching preferredFlags is returned at once. Otherwise the method
    // returns the last child matching acceptableFlags, or null. A zero flag set is not tested.
    // Example: 0 to 3 visits 0, 1 and 2, and 3 to 0 visits 3, 2 and 1.
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = primary as ViewBoundsCheck.Callback
        val parentStart = callback.parentStart
        val parentEnd = callback.parentEnd
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptableMatch: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.getChildAt(index)
            // Child bounds are widened by the decoration insets and by the margins, so
            // decorations count as part of the child.
            val childStart = callback.getChildStart(child)
            val childEnd = callback.getChildEnd(child)
            val flags = secondary as ViewBoundsCheck.BoundFlags
            // All four bounds are refilled for each child, so nothing from the previous child
            // carries over.
            flags.mRvStart = parentStart
            flags.mRvEnd = parentEnd
            flags.mChildStart = childStart
            flags.mChildEnd = childEnd
            if (preferredFlags != 0) {
                flags.mBoundFlags = preferredFlags
                if (flags.boundsMatch()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                flags.mBoundFlags = acceptableFlags
                if (flags.boundsMatch()) {
                    acceptableMatch = child
                }
            }
            index += step
        }
        return acceptableMatch
    }

    /**
     * Levels 40 and above clear the LRU with trimToSize(-1). Levels 10 to 19 trim it to half its current
     * size, so 80 becomes 40. Other levels change nothing.
     */
    fun trimMemory(level: Int) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            (secondary as StrongLru).trimToSize(-1)
            return
        }
        if (ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW <= level && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            val cache = secondary as StrongLru
            // The halving uses integer division, so a size of 81 trims to 40.
            val size = synchronized(cache.lock) { cache.size }
            cache.trimToSize(size / 2)
            return
        }
    }

    // A NumberKeyListener, an existing EmojiKeyListener or null is returned unchanged. Any other
    // listener is wrapped once in an EmojiKeyListener. Number listeners stay unwrapped, so numeric
    // input is not passed through emoji key handling.
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        if (keyListener !is NumberKeyListener) {
            if (keyListener is EmojiKeyListener) {
                return keyListener
            }
            if (keyListener == null) {
                return null
            }
            if (keyListener is NumberKeyListener) {
                return keyListener
            }
            return EmojiKeyListener(keyListener)
        }
        return keyListener
    }

    // Kind 2. Looks only in the strong LRU, not in the weak cache. Under LruCache rules, a hit
    // counts as a use and moves the entry to most recently used.
    fun get(key: MemoryCache.Key): MemoryCache.Value? {
        val value = (secondary as StrongLru).get(key) as RealStrongMemoryCache.InternalValue?
        if (value != null) {
            return MemoryCache.Value(value.bitmap, value.extras)
        }
        return null
    }

    // Padding is rebuilt from the initial padding on every call, so repeated inset dispatches do
    // not add up. Margins are written only when they differ. The insets are returned unchanged,
    // and the peek height is updated only when bottom padding or gesture insets are in use.
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val initialPadding = secondary as ViewUtils.RelativePadding
        val start = initialPadding.start
        val behavior = primary as BottomSheetBehavior<*>
        val impl = insets.mImpl
        val systemBars = impl.getInsets(7)
        val gestureInsets = impl.getInsets(32)
        behavior.insetTop = systemBars.top
        val isRtl = ViewUtils.isLayoutRtl(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val bottomPaddingEnabled = behavior.paddingBottomSystemWindowInsets
        if (bottomPaddingEnabled) {
            behavior.insetBottom = impl.getMandatorySystemGestureInsets().bottom
            // Example: an initial bottom of 16 and a mandatory gesture bottom of 24 give a bottom
            // padding of 40, whatever was applied before.
            paddingBottom = initialPadding.bottom + behavior.insetBottom
        }
        val end = initialPadding.end
        if (behavior.paddingLeftSystemWindowInsets) {
            // In right-to-left layouts, left padding starts from the initial end padding,
            // otherwise from the start padding, and right padding mirrors this. Example:
            // left-to-right with start 8 and a left inset of 10 gives a left padding of 18.
            paddingLeft = (if (isRtl) end else start) + systemBars.left
        }
        if (behavior.paddingRightSystemWindowInsets) {
            paddingRight = (if (!isRtl) end else start) + systemBars.right
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        if (behavior.marginLeftSystemWindowInsets && layoutParams.leftMargin != systemBars.left) {
            layoutParams.leftMargin = systemBars.left
            changed = true
        }
        if (behavior.marginRightSystemWindowInsets && layoutParams.rightMargin != systemBars.right) {
            layoutParams.rightMargin = systemBars.right
            changed = true
        }
        if (behavior.marginTopSystemWindowInsets && layoutParams.topMargin != systemBars.top) {
            layoutParams.topMargin = systemBars.top
            changed = true
        }
        if (changed) {
            // Reassigning layoutParams requests a new layout, so it happens only when some margin
            // changed.
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        // Gesture insets are used only on Android Q and later, and only when the behavior neither
        // ignores them nor uses an automatic peek height.
        val gesturesEnabled = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && !behavior.gestureInsetBottomIgnored && !behavior.peekHeightAuto
        if (gesturesEnabled) {
            behavior.gestureInsetBottom = gestureInsets.bottom
        }
        if (!bottomPaddingEnabled && !gesturesEnabled) {
            return insets
        }
        behavior.updatePeekHeight(false)
        return insets
    }


    // Kind 15. Reads the boolean at index 14 of the AppCompatTextView styleable, using true when
    // it is unset, and applies it through setEnabledState. recycle runs even if reading throws.
    fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var isEnabled = true
        val typedArray = (primary as EditText).context
            .obtainStyledAttributes(attrs, androidx.appcompat.R.styleable.AppCompatTextView, defStyleAttr, 0)
        try {
            isEnabled = if (typedArray.hasValue(14)) {
                typedArray.getBoolean(14, true)
            } else {
                true
            }
        } finally {
            typedArray.recycle()
        }
        setEnabledState(isEnabled)
    }

    /**
     * A null connection stays null. An existing EmojiInputConnection is returned as it is, so it
     * is never wrapped twice.
     */
    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo): EmojiInputConnection? {
        val helper = secondary as EmojiEditTextHelper
        var result = connection
        if (connection == null) {
            result = null
        } else {
            // The new wrapper is built around the helper's own EditText, so secondary must be the
            // kind-15 EmojiEditTextHelper.
            val inner = helper.mHelper as EmojiEditTextHelper.HelperInternal19
            if (connection !is EmojiInputConnection) {
                result = EmojiInputConnection(inner.mEditText, connection, info)
            }
        }
        return result as EmojiInputConnection?
    }

    /**
     * Only kind 23 prints its row: the first 9 entries of goalStrengthVector, then the row itself.
     */
    override fun toString(): String {
        if (this.kind != 23) {
            return super.toString()
        }
        val row = primary as SolverVariable?
        var str: String = "[ "
        if (row != null) {
            // The count is fixed at 9, so goalStrengthVector must have at least 9 entries.
            for (n in 0 until 9) {
                str = str + (primary as SolverVariable).goalStrengthVector[n] + " "
            }
        }
        return str + "] " + (primary as SolverVariable?)
    }

    /**
     * Status 0 posts the success path with result.mTypeface. Any other status posts the failure
     * path carrying that status. Both run on the handler's thread.
     */
    fun postFontResult(result: FontRequestWorker.TypefaceResult) {
        val status = result.mResult
        val callback = primary as FontsContractCompat.FontRequestCallback
        // Handler.post always queues the runnable, so the callback runs later even when this is
        // called on the handler's own thread.
        val handler = secondary as Handler
        if (status == 0) {
            handler.post { callback.onTypefaceRetrieved(result.mTypeface) }
            return
        }
        handler.post { callback.onTypefaceRequestFailed(status) }
    }

    // Builds a ConstraintSet from the element the parser is on and stores it in the SparseArray in
    // secondary, under the id from the first attribute named id. After that attribute is handled
    // the loop breaks, and without one nothing is stored. Parsing advances the parser through the
    // child tags until the ConstraintSet end tag or the end of the document.
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSet = ConstraintSet()
        val attributeCount = parser.attributeCount
        var index = 0
        while (index < attributeCount) {
            val attributeName = parser.getAttributeName(index)
            val attributeValue = parser.getAttributeValue(index)
            if (attributeName == null || attributeValue == null || "id" != attributeName) {
                index++
                continue
            }
            var identifier: Int
            // A value containing a slash is resolved by the name after the first slash, as an id
            // resource in the app's own package.
            if (attributeValue.contains("/")) {
                val idName = attributeValue.substring(attributeValue.indexOf('/') + 1)
                identifier = context.resources.getIdentifier(idName, "id", context.packageName)
            } else {
                identifier = -1
            }
            if (identifier == -1) {
                // Without a slash, the text after the first character is parsed as a number, so
                // "#5" gives 5. A non-numeric value throws NumberFormatException out of this
                // method.
                if (attributeValue.length > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1))
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id")
                }
            }
            try {
                var eventType = parser.eventType
                var constraint: ConstraintSet.Constraint? = null
                // Start tags are matched with exact case. End tags are lower-cased first, so
                // Constraint, constraint and CONSTRAINT all close a constraint.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        if (eventType != XmlPullParser.START_TAG) {
                            if (eventType == XmlPullParser.END_TAG) {
                                val endTag = when (parser.name.lowercase(Locale.ROOT)) {
                                    "guideline" -> 3
                                    "constraint" -> 1
                                    "constraintoverride" -> 2
                                    "constraintset" -> 0
                                    else -> -1
                                }
                                // The set's own end tag stops the loop and leaves the parser on
                                // that tag.
                                if (endTag == 0) {
                                    break
                                }
                                if (endTag == 1 || endTag == 2 || endTag == 3) {
                                    // Closing a Constraint, ConstraintOverride or Guideline stores
                                    // the open constraint under its view id and clears it. Later
                                    // child tags then need a new opening tag.
                                    constraintSet.mConstraints.put(constraint!!.mViewId, constraint)
                                    constraint = null
                                }
                            }
                        } else {
                            val startTag = when (parser.name) {
                                "Layout" -> 6
                                "Motion" -> 7
                                "ConstraintOverride" -> 1
                                "PropertySet" -> 4
                                "Transform" -> 5
                                "Guideline" -> 2
                                "CustomMethod" -> 9
                                "Barrier" -> 3
                                "CustomAttribute" -> 8
                                "Constraint" -> 0
                                else -> -1
                            }
                            when (startTag) {
                                // Constraint and ConstraintOverride are built the same way.
                                // Guideline also sets mIsGuideline, and Barrier sets mHelperType
                                // to 1.
                                0 -> constraint = constraintSet.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                1 -> constraint = constraintSet.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                2 -> {
                                    val created = constraintSet.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                    constraint = created
                                    created.layout.mIsGuideline = true
                                }
                                3 -> {
                                    val created = constraintSet.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                    constraint = created
                                    created.layout.mHelperType = 1
                                }
                                // Child tags fill the matching part of the open constraint. They
                                // throw RuntimeException with the parser's line number when no
                                // constraint is open.
                                4 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.propertySet.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                }
                                5 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.transform.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                }
                                6 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.layout.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                }
                                7 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.motion.fillFromAttributeList(context, Xml.asAttributeSet(parser))
                                }
                                8, 9 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    // CustomAttribute and CustomMethod both go into the
                                    // constraint's custom attribute map.
                                    ConstraintAttribute.parse(context, parser, constraint.mCustomConstraints)
                                }
                                else -> {
                                }
                            }
                        }
                    } else {
                        parser.name
                    }
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                Log.e("ConstraintSet", "Error parsing XML resource", e)
            } catch (e: IOException) {
                Log.e("ConstraintSet", "Error parsing XML resource", e)
            }
            (secondary as SparseArray<Any?>).put(identifier, constraintSet)
            break
        }
    }


    // Kind 15. Does nothing when the state is unchanged. Otherwise, any pending init callback of
    // the watcher is removed from EmojiCompat's callback list under the write side of its init
    // lock, and then the flag is set. Enabling also reprocesses the current text using
    // EmojiCompat's load state.
    fun setEnabledState(isEnabled: Boolean) {
        val watcher = ((secondary as EmojiEditTextHelper).mHelper as EmojiEditTextHelper.HelperInternal19).mTextWatcher
        if (watcher.mEnabled != isEnabled) {
            if (watcher.mInitCallback != null) {
                val emojiCompat = EmojiCompat.get()
                val initCallback = watcher.mInitCallback
                Preconditions.checkNotNull(initCallback, "initCallback cannot be null")
                val lock = emojiCompat.mInitLock
                lock.writeLock().lock()
                try {
                    emojiCompat.mInitCallbacks.remove(initCallback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.mEnabled = isEnabled
            if (isEnabled) {
                val loadState = EmojiCompat.get().loadState
                EmojiTextWatcher.processTextOnEnablingEvent(watcher.mEditText, loadState)
            }
        }
    }

    /**
     * The card's actual padding is the requested content padding plus the extra padding held in
     * card.mShadowBounds; the card's own delegate stores both and sets the sum.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val card = secondary as CardView
        card.mCardViewDelegate.setShadowPadding(left, top, right, bottom)
    }

    /**
     * Every event reaches the LiveData first. SUCCESS settles the future through set, and FAILURE
     * through setException with event.throwable. Other events are only forwarded.
     */
    fun handleEvent(event: Operation.State) {
        (primary as MutableLiveData<Operation.State>).postValue(event)
        // postValue delivers to observers later on the main thread, and several posts before
        // delivery can collapse to the last one. The future keeps whichever settling happens
        // first.
        val future = secondary as SettableFuture<Operation.State.SUCCESS>
        if (event is Operation.State.SUCCESS) {
            future.set(event)
            return
        }
        if (event is Operation.State.FAILURE) {
            future.setException(event.throwable)
        }
    }

    // Static entry points used by recoverDatabase, and callable from Java through @JvmStatic.
    companion object {
        /** Closes the database and deletes its files; true when every existing file was deleted. */
        @JvmStatic
        fun resetDatabase(context: Context): Boolean = DatabaseReset(context).run()

        /**
         * The constructor runs on the IO dispatcher because it may open the database. It rebuilds
         * only when instance is null, and otherwise reuses the existing database.
         */
        @JvmStatic
        suspend fun handleDatabaseError(context: Context): Any? {
            Log.e("ChatRepository", "Handling database error with recovery")
            return withContext(Dispatchers.IO) {
                // Although the declared type is Any?, the result is always a kind-22
                // ChatRepository, which recoverDatabase casts back.
                ChatRepository(context)
            }
        }
    }
}
