package chat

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
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.work.impl.WorkDatabase_Impl

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.xmlpull.v1.XmlPullParserException

import android.database.sqlite.SQLiteDatabase
import messages.MsgItem

import belnovex.chat.store.ChatDatabase
import belnovex.chat.store.ChatDatabase_Impl

/**
 * Each constructor sets kind and fills primary and secondary with different types. Every method
 * casts those fields to the types its matching constructor stored, so calling it on an instance
 * built another way throws ClassCastException.
 */
class ChatRepository {
    @JvmField
    var kind: Int = 0

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Kind 22: primary holds the message DAO and secondary the chat DAO. The instance check
     * happens before the lock and is not repeated inside it.
     */
    constructor(context: Context) {
        kind = 22
        
        // 数据库初始化逻辑，保持单例
        var instance = ChatDatabase.instance
        if (instance == null) {
            synchronized(ChatDatabase.callback) {
                try {
                    val builder = Room.databaseBuilder(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_database"
                    )
                    builder.addMigrations(*ChatMigrations.MIGRATIONS)
                    builder.addCallback(object : RoomDatabase.Callback() {})
                    builder.fallbackToDestructiveMigration()

                    val database = builder.build()
                    instance = database
                    ChatDatabase.instance = database
                } catch (e: Exception) {
                    // On any build failure the database file and its side files are deleted. It is
                    // then rebuilt without the migrations, the extra callback or the destructive
                    // fallback. An exception from this second build leaves the constructor.
                    Log.e("ChatDatabase", "Error creating database, attempting recovery", e)
                    
                    // 重建数据库
                    val dbFile = context.getDatabasePath("chat_database")
                    SQLiteDatabase.deleteDatabase(dbFile)
                    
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
        primary = db.messageDao()
        secondary = db.chatDao()
    }


    constructor(kind: Int, f: Any?, obj: Any?) {
        this.kind = kind
        this.primary = f
        this.secondary = obj
    }

    constructor(f: Any?, kind: Int) {
        this.kind = kind
        this.secondary = f
    }


    // 按 kind 初始化各自的状态
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> {
                primary = mutableStateOf(false)
                secondary = mutableStateOf("")
            }
            7 -> {
                primary = androidx.collection.SimpleArrayMap<Any?, Any?>(0)
                secondary = androidx.collection.LongSparseArray<Any?>()
            }
            11 -> {
                primary = Collections.EMPTY_LIST
                secondary = primary
            }
            14 -> {
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
                HashMap<Any?, Any?>()
            }
            else -> {
            }
        }
    }

    constructor(database: ChatDatabase_Impl) {
        this.kind = 0
        this.primary = database
        this.secondary = object : EntityInsertionAdapter<MessageEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR ABORT INTO `chat_data` (`id`,`messageId`,`templateId`,`timestamp`,`text`,`sender`,`meta`,`imageUri`,`audioUri`,`audioDuration`,`displayText`,`isCompleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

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


    /**
     * Kind 4 pairs colors with stop offsets. Two colors sit at 0 and 1, and three at 0, 0.5 and 1.
     */
    constructor(colors: Int, pos: Int) {
        this.kind = 4
        this.primary = intArrayOf(colors, pos)
        this.secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(c0: Int, c1: Int, c2: Int) {
        kind = 4
        primary = intArrayOf(c0, c1, c2)
        secondary = floatArrayOf(0f, 0.5f, 1f)
    }

    /**
     * offsetList must hold at least as many entries as colorList, or the copy throws
     * IndexOutOfBoundsException. Extra offsets are ignored.
     */
    constructor(colorList: ArrayList<Int>, offsetList: ArrayList<Float>) {
        kind = 4
        val size = colorList.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colorList[i]
            (secondary as FloatArray)[i] = offsetList[i]
        }
    }


    /**
     * An empty url is ignored. The url is written before the flag, so anything reacting to the
     * flag reads the new url.
     */
    fun setUrl(url: String) {
        if (url.isEmpty()) return 
        
        (secondary as MutableState<String>).value = url
        (primary as MutableState<Boolean>).value = true
    }


    suspend fun saveTemplate(name: String, timestamp: Long, sysPrompt: String) {
        val template = TemplateEntity(name, timestamp, sysPrompt)
        val templateDao = primary as ChatDaoImpl
        CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, true, ChatStoreCallable(2, templateDao, template))
        Log.d("ChatRepository", "Template saved: $name")
    }

    suspend fun deleteTemplate(name: String) {
        val templateDao = primary as ChatDaoImpl
        CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, true, ChatStoreCallable(3, templateDao, name))
        Log.d("ChatRepository", "Template deleted: $name")
    }

    /** Kind 22: the template DAO. */
    val templateDao: Any?
        get() = primary

    /** Kind 22: every stored template, newest first. */
    suspend fun loadTemplates(): List<TemplateEntity> {
        val templateDao = primary as ChatDaoImpl
        val query = RoomSQLiteQuery.acquire("SELECT * FROM template_store ORDER BY timestamp DESC", 0)
        return CoroutinesRoom.execute(templateDao.database as ChatDatabase_Impl, false, CancellationSignal(), ChatStoreCallable(4, templateDao, query)) as List<TemplateEntity>
    }

    /**
     * Kind 22: closes and deletes the database files, then opens a fresh database and points this
     * repository at its DAOs. Returns whether the old files were all deleted.
     */
    suspend fun recoverDatabase(context: Context): Boolean = withContext(Dispatchers.IO) {
        Log.w("ChatRepository", "Recovering database")
        val reset = resetDatabase(context)
        val rebuilt = ChatRepository(context)
        primary = rebuilt.primary
        secondary = rebuilt.secondary
        reset
    }

    /**
     * A null id is bound as SQL NULL, and "= NULL" matches no row, so the result is empty. The
     * cursor and the statement are released even if reading throws.
     */
    fun getTags(workSpecId: String?): ArrayList<String> {
        val statement = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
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

    /**
     * The empty check runs without the lock and returns the shared immutable empty list. Otherwise
     * a copy is taken while holding the list's monitor.
     */
    fun snapshotItems(): List<Any?> {
        val list = primary as ArrayList<Any?>
        if (list.isEmpty()) {
            return Collections.EMPTY_LIST as List<Any?>
        }
        synchronized(list) {
            return ArrayList(list)
        }
    }

    /**
     * The result is null when no row exists or the column is NULL, never 0.
     */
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
            val messageDao = secondary as ChatRepository
            val query = RoomSQLiteQuery.acquire("SELECT * FROM chat_data WHERE templateId = ? ORDER BY id ASC", 1)
            query.bindString(1, templateId)
            val signal = CancellationSignal()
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
                if (!unique.containsKey(messageId)) {
                    unique.put(messageId, entity)
                    continue
                }
                unique.put(messageId, entity)
                Log.d("ChatRepository", "Found later version of message ID: $messageId")
            }

            return unique.values.map { entity ->
                val message = MsgItem(entity.messageId, entity.text, entity.sender, entity.timestamp, entity.isCompleted)
                val imageUri = entity.imageUri
                // Only one image URI is stored per row. A null or empty string leaves the
                // message's attachments as the MsgItem constructor built it.
                if (imageUri != null && imageUri.length != 0) {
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

    /**
     * Only the first image URI is persisted, and the remaining images are not saved.
     */
    suspend fun saveMessage(templateId: String, message: MsgItem) {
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
                ChatRepository(context)
            }
        }
    }
}
