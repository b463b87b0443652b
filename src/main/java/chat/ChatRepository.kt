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
import androidx.lifecycle.B_2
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

import F2.D0_2
import K0.C_2
import K0.E_2
import R2.E0_2
import R2.e0_2
import a.a_2
import m.G_2
import m.H_2
import model.ChatMessage

import belnovex.chat.store.ChatDatabase
import belnovex.chat.store.ChatDatabase_Impl

/**
 * Each constructor sets kind and fills primary and secondary with different types. Every method
 * casts those fields to the types its matching constructor stored, so calling it on an instance
 * built another way throws ClassCastException.
 */
class ChatRepository : D1.i, OnApplyWindowInsetsListener, g0.n_2, g1.u, G_2 {
    @JvmField
    var kind: Int = 0

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Kind 22: primary holds the message DAO and secondary the chat DAO. The INSTANCE check
     * happens before the lock and is not repeated inside it.
     */
    constructor(context: Context) {
        kind = 22
        
        // 数据库初始化逻辑，保持单例
        var instance = ChatDatabase.INSTANCE
        if (instance == null) {
            synchronized(ChatDatabase.Companion) {
                try {
                    val builder = L0.d_2.a(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_database"
                    )
                    builder.a(*ChatMigrations.MIGRATIONS)
                    builder.d.add(h1.f_2(1))
                    builder.l = false
                    builder.m = true

                    val database = builder.b() as ChatDatabase
                    instance = database
                    ChatDatabase.INSTANCE = database
                } catch (e: Exception) {
                    // On any build failure the database file is passed to E0_2.c. It is then
                    // rebuilt without the migrations, the extra callback or the l/m settings. An
                    // exception from this second build leaves the constructor.
                    Log.e("ChatDatabase", "Error creating database, attempting recovery", e)
                    
                    // 重建数据库
                    val dbFile = context.getDatabasePath("chat_database")
                    E0_2.c(dbFile)
                    
                    val database = L0.d_2.a(
                        context.applicationContext,
                        ChatDatabase::class.java,
                        "chat_database"
                    ).b() as ChatDatabase
                    instance = database
                    ChatDatabase.INSTANCE = database
                }
            }
        }
        
        // Non-null here: either INSTANCE was already set or one of the two branches assigned it.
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

    /**
     * Kinds 18, 19 and 20 select p1.b_2 variants 1, 3 and 6. Every other kind uses variant 0.
     */
    constructor(database: WorkDatabase_Impl, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                primary = database
                secondary = p1.b_2(database, 1)
            }
            19 -> {
                primary = database
                secondary = p1.b_2(database, 3)
            }
            20 -> {
                primary = database
                secondary = p1.b_2(database, 6)
            }
            else -> {
                primary = database
                secondary = p1.b_2(database, 0)
            }
        }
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
                primary = r.Y_2(0)
                secondary = r.u(null)
            }
            11 -> {
                primary = Collections.EMPTY_LIST
                secondary = primary
            }
            // handleEvent casts both fields, so primary and secondary must be assigned before this
            // call.
            12 -> {
                primary = B_2()
                secondary = r1.k_2()
                handleEvent(g1.u.c)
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
        this.secondary = p1.b_2(database, 7)
        ChatEntityAdapter(database, 0)
        p1.e_2(database, 11)
        p1.e_2(database, 12)
    }

    constructor(maxSize: Int, weakMemoryCache: D1.h_2) {
        kind = 2
        primary = weakMemoryCache
        secondary = D1.f_2(maxSize, this)
    }

    constructor(callback: C_2) {
        kind = 6
        primary = callback
        val flags = K0.Y_2()
        flags.a = 0
        secondary = flags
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

    constructor(editText: EditText, kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                primary = editText
                secondary = D.b_2(editText)
            }
            else -> {
                primary = editText
                val watcher = i0.i(editText)
                secondary = watcher
                editText.addTextChangedListener(watcher)
                // The editable factory is created once and shared by every EditText. Rechecking b
                // inside the lock keeps a second thread from repeating the class lookup. If
                // ChangeWatcher cannot be loaded, c stays unset and the factory is still
                // published.
                if (i0.a_2.b == null) {
                    synchronized(i0.a_2.a) {
                        if (i0.a_2.b == null) {
                            val factory = i0.a_2()
                            try {
                                i0.a_2.c = Class.forName(
                                    "android.text.DynamicLayout\$ChangeWatcher", false,
                                    i0.a_2::class.java.classLoader
                                )
                            } catch (e: Throwable) {
                                // 没有 ChangeWatcher 时忽略
                            }
                            i0.a_2.b = factory
                        }
                    }
                }
                editText.setEditableFactory(i0.a_2.b)
            }
        }
    }

    constructor(host: H_2) {
        kind = 16
        secondary = host
        kind = 16
        primary = host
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

    override fun a(): Any? {
        return primary as g0.x_2?
    }

    override fun b(i: Int) {
        H_2.e(secondary as H_2, i)
    }

    /**
     * When bit 4 of metadata.c is set, no span is added. The text is wrapped only on the first
     * span, and Spannable input is reused rather than copied. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    override fun c(charSequence: CharSequence, f2: Int, f3: Int, metadata: g0.v_2): Boolean {
        if ((metadata.c and 4) > 0) {
            return true
        }
        if (primary == null) {
            primary = g0.x_2(if (charSequence is Spannable) charSequence else SpannableString(charSequence))
        }
        val span = g0.w_2(metadata)
        (primary as g0.x_2).setSpan(span, f2, f3, 33)
        return true
    }

    override fun d(i: Int) {
        H_2.d(secondary as H_2, i)
    }

    /**
     * A bitmap goes into the strong LRU only if its size is at most the LRU's max size. A larger
     * one first evicts any stale LRU entry under the same key, adjusting the tracked size d, and
     * is then kept only in the weak cache. For example, with maxSize 100 a 150-unit bitmap
     * replaces nothing in the LRU and is stored weakly.
     */
    override fun e(key: D1.b_2, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = x2.a_2.v(bitmap)
        val cache = secondary as D1.f_2
        val maxSize = synchronized(cache.c) { cache.a }
        if (size <= maxSize) {
            (secondary as D1.f_2).c(key, D1.e_2(bitmap, extras, size))
            return
        }
        val lru = secondary as D1.f_2
        val removed = synchronized(lru.c) {
            val value = lru.b.a.remove(key)
            if (value != null) {
                lru.d -= lru.d(key, value)
            }
            value
        }
        // The removal callback runs outside the lock, after the size bookkeeping has already been
        // updated.
        if (removed != null) {
            lru.a(key, removed, null)
        }
        (primary as D1.h_2).c(key, bitmap, extras, size)
    }

    suspend fun saveTemplate(name: String, timestamp: Long, sysPrompt: String) {
        val template = TemplateEntity(name, timestamp, sysPrompt)
        val templateDao = primary as TemplateDaoImpl
        L0.d_2.c(templateDao.database as ChatDatabase_Impl, ChatDbCallable(2, templateDao, template))
        Log.d("ChatRepository", "Template saved: $name")
    }

    suspend fun deleteTemplate(name: String) {
        val templateDao = primary as TemplateDaoImpl
        L0.d_2.c(templateDao.database as ChatDatabase_Impl, ChatDbCallable(3, templateDao, name))
        Log.d("ChatRepository", "Template deleted: $name")
    }

    /**
     * Walks child indices from fromIndex toward toIndex, excluding toIndex, stepping ±1. For
     * example, 5 to 0 checks 5, 4, 3, 2, 1, and equal indices check nothing and return null. The
     * first child passing preferredFlags is returned at once. Otherwise the last child passing
     * acceptableFlags in scan order is returned. A zero flag set skips that test.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = primary as C_2
        val parentStart = when (callback.a) {
            0 -> callback.b.u()
            else -> callback.b.w()
        }
        val parentSize: Int
        val parentPadding: Int
        when (callback.a) {
            0 -> {
                val manager = callback.b
                parentSize = manager.f
                parentPadding = manager.v()
            }
            else -> {
                val manager = callback.b
                parentSize = manager.g
                parentPadding = manager.t()
            }
        }
        // The usable range ends at the parent size minus the end padding.
        val parentEnd = parentSize - parentPadding
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptableMatch: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = when (callback.a) {
                0 -> callback.b.o(index)
                else -> callback.b.o(index)
            }
            val childStart = when (callback.a) {
                0 -> {
                    val params = child.layoutParams as E_2
                    // Child bounds are widened by the insets in E_2.a and by the margins, so
                    // decorations count as part of the child.
                    child.left - (child.layoutParams as E_2).a.left - params.leftMargin
                }
                else -> {
                    val params = child.layoutParams as E_2
                    child.top - (child.layoutParams as E_2).a.top - params.topMargin
                }
            }
            val childEnd = when (callback.a) {
                0 -> {
                    val params = child.layoutParams as E_2
                    child.right + (child.layoutParams as E_2).a.right + params.rightMargin
                }
                else -> {
                    val params = child.layoutParams as E_2
                    child.bottom + (child.layoutParams as E_2).a.bottom + params.bottomMargin
                }
            }
            // The flags object is one shared scratch holder from the constructor, overwritten for
            // every child before each test.
            val flags = secondary as K0.Y_2
            flags.b = parentStart
            flags.c = parentEnd
            flags.d = childStart
            flags.e = childEnd
            if (preferredFlags != 0) {
                flags.a = preferredFlags
                if (flags.a()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags
                if (flags.a()) {
                    acceptableMatch = child
                }
            }
            index += step
        }
        return acceptableMatch
    }

    /**
     * A null id is bound as SQL NULL, and "= NULL" matches no row, so the result is empty. The
     * cursor and the statement are released even if reading throws.
     */
    fun getTags(workSpecId: String?): ArrayList<String> {
        val statement = L0.u.e(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (workSpecId == null) {
            statement.u(1)
        } else {
            statement.j(1, workSpecId)
        }
        val database = primary as WorkDatabase_Impl
        database.b()
        val cursor = a_2.H(database, statement, false)
        val arrayList: ArrayList<String>
        try {
            arrayList = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            statement.m()
        }
        return arrayList
    }

    fun getDependentWorkSpecIds(workSpecId: String?): ArrayList<String> {
        val statement = L0.u.e(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        if (workSpecId == null) {
            statement.u(1)
        } else {
            statement.j(1, workSpecId)
        }
        val database = primary as WorkDatabase_Impl
        database.b()
        val cursor = a_2.H(database, statement, false)
        val arrayList: ArrayList<String>
        try {
            arrayList = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            statement.m()
        }
        return arrayList
    }

    /**
     * Levels 40 and above clear the LRU with f(-1). Levels 10 to 19 trim it to half its current
     * size, so 80 becomes 40. Other levels change nothing.
     */
    override fun j(level: Int) {
        if (level >= 40) {
            (secondary as D1.f_2).f(-1)
            return
        }
        if (10 <= level && level < 20) {
            val cache = secondary as D1.f_2
            val size = synchronized(cache.c) { cache.d }
            cache.f(size / 2)
            return
        }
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
     * NumberKeyListener and already wrapped listeners are returned unchanged, and null stays null.
     * Any other listener is wrapped exactly once.
     */
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        if (keyListener !is NumberKeyListener) {
            if (keyListener is i0.e_2) {
                return keyListener
            }
            if (keyListener == null) {
                return null
            }
            if (keyListener is NumberKeyListener) {
                return keyListener
            }
            return i0.e_2(keyListener)
        }
        return keyListener
    }

    override fun m(key: D1.b_2): D1.c_2? {
        val value = (secondary as D1.f_2).b(key) as D1.e_2?
        if (value != null) {
            return D1.c_2(value.a, value.b)
        }
        return null
    }

    /**
     * The result is null when no row exists or the column is NULL, never 0.
     */
    fun getLongPreference(key: String?): Long? {
        val statement = L0.u.e(1, "SELECT long_value FROM Preference where `key`=?")
        statement.j(1, key)
        val preference = primary as WorkDatabase_Impl
        preference.b()
        val cursor = a_2.H(preference, statement, false)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.m()
        }
    }

    /**
     * Rows are read in ascending id order. Deduplication by messageId keeps the first row, so a
     * later row with an existing messageId is dropped and logged. Any exception yields an empty
     * list, so callers cannot tell a failure from a template with no messages.
     */
    suspend fun getMessages(templateId: String): List<ChatMessage> {
        try {
            val messageDao = secondary as ChatRepository
            val query = L0.u.e(1, "SELECT * FROM chat_data WHERE templateId = ? ORDER BY id ASC")
            query.j(1, templateId)
            val signal = CancellationSignal()
            val entities = L0.d_2.b(
                messageDao.primary as ChatDatabase_Impl,
                signal,
                ChatDbCallable(1, messageDao, query)
            ) as List<MessageEntity>

            // 按消息 ID 去重，保留第一条
            val unique = LinkedHashMap<String, MessageEntity>()
            for (entity in entities) {
                val messageId = entity.messageId
                if (!unique.containsKey(messageId)) {
                    unique.put(messageId, entity)
                    continue
                }
                Log.w("ChatRepository", "Found duplicate message ID: $messageId, ignoring duplicate")
            }

            return unique.values.map { entity ->
                val message = ChatMessage(entity.messageId, entity.content, entity.role, entity.timestamp, entity.isUser)
                val imageUri = entity.imageUri
                // Only one image URI is stored per row. A null or empty string leaves the
                // message's imageUris as the ChatMessage constructor built it.
                if (imageUri != null && imageUri.length != 0) {
                    val uri = Uri.parse(imageUri)
                    val uris = message.imageUris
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
     * Padding is rebuilt from the initial padding saved in secondary plus the current inset, never
     * from the view's present padding. Repeated inset dispatches therefore do not accumulate: an
     * initial bottom of 16 with an inset of 48 always gives 64.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val initialPadding = secondary as K0.n_2
        val start = initialPadding.a
        val state = primary as L0.s_2
        val impl = insets.a
        val systemBars = impl.f(7)
        val gestureInsets = impl.f(32)
        val behavior = state.b as BottomSheetBehavior<*>
        behavior.w = systemBars.b
        val isRtl = X1.k_2.e(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val bottomPaddingEnabled = behavior.o
        if (bottomPaddingEnabled) {
            behavior.v = impl.k().d
            paddingBottom = initialPadding.c + behavior.v
        }
        val end = initialPadding.b
        if (behavior.p) {
            // In RTL the saved end padding goes on the left and the start padding on the right.
            paddingLeft = (if (isRtl) end else start) + systemBars.a
        }
        if (behavior.q) {
            paddingRight = (if (!isRtl) end else start) + systemBars.c
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        // Margins are reassigned only when they differ, so unchanged insets cause no new
        // layoutParams request.
        if (behavior.s && layoutParams.leftMargin != systemBars.a) {
            layoutParams.leftMargin = systemBars.a
            changed = true
        }
        if (behavior.t && layoutParams.rightMargin != systemBars.c) {
            layoutParams.rightMargin = systemBars.c
            changed = true
        }
        if (behavior.u && layoutParams.topMargin != systemBars.b) {
            layoutParams.topMargin = systemBars.b
            changed = true
        }
        if (changed) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val gesturesEnabled = state.a
        if (gesturesEnabled) {
            behavior.m = gestureInsets.d
        }
        // The behavior is refreshed only when the bottom inset or the gesture inset was actually
        // taken.
        if (!bottomPaddingEnabled && !gesturesEnabled) {
            return insets
        }
        behavior.I()
        return insets
    }

    /**
     * j() always ends the transaction. o() is reached only when e(entity) returns normally.
     */
    fun insert(entity: p1.c_2) {
        val database = primary as WorkDatabase_Impl
        database.b()
        database.c()
        try {
            (secondary as p1.b_2).e(entity)
            database.o()
        } finally {
            database.j()
        }
    }

    /**
     * The enabled state defaults to true when attribute 14 is absent. The typed array is recycled
     * before the state is applied.
     */
    fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        var isEnabled = true
        val t = (primary as EditText).context
            .obtainStyledAttributes(attrs, h.a_2.g, defStyleAttr, 0)
        try {
            isEnabled = if (t.hasValue(14)) {
                t.getBoolean(14, true)
            } else {
                true
            }
        } finally {
            t.recycle()
        }
        setEnabledState(isEnabled)
    }

    /**
     * A null connection stays null. An existing i0.b_2 is returned as it is, so it is never
     * wrapped twice.
     */
    fun wrapInputConnection(connection: InputConnection?, info: EditorInfo): i0.b_2? {
        val helper = secondary as D.b_2
        var result = connection
        if (connection == null) {
            result = null
        } else {
            val inner = helper.e as ChatRepository
            if (connection !is i0.b_2) {
                result = i0.b_2(inner.primary as EditText, connection, info)
            }
        }
        return result as i0.b_2?
    }

    /**
     * Only kind 23 prints its row: the first 9 entries of k, then the row itself.
     */
    override fun toString(): String {
        if (this.kind != 23) {
            return super.toString()
        }
        val row = primary as w.f_2?
        var str: String = "[ "
        if (row != null) {
            for (n in 0 until 9) {
                str = str + (primary as w.f_2).k[n] + " "
            }
        }
        return str + "] " + (primary as w.f_2?)
    }

    /**
     * Status 0 posts the success path with result.a. Any other status posts the failure path
     * carrying that status. Both run on the handler's thread.
     */
    fun postFontResult(result: O.g_2) {
        val status = result.b
        val callback = primary as D.b_2
        val handler = secondary as Handler
        if (status == 0) {
            handler.post(D0_2(3, callback, result.a))
            return
        }
        handler.post(O.a_2(callback, status, 0))
    }

    /**
     * Only the first attribute named "id" is used, and the outer loop always breaks after it, so
     * nothing is stored when no id attribute exists. "@+id/name" is resolved through resources. A
     * value without "/" drops its first character and parses the rest as an int, so "x42" gives
     * 42. A non-numeric rest throws NumberFormatException.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSet = B.o_2()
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
            if (attributeValue.contains("/")) {
                val idName = attributeValue.substring(attributeValue.indexOf('/') + 1)
                identifier = context.resources.getIdentifier(idName, "id", context.packageName)
            } else {
                identifier = -1
            }
            if (identifier == -1) {
                if (attributeValue.length > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1))
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id")
                }
            }
            try {
                // The event codes follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2
                // START_TAG, 3 END_TAG. End tags are matched lowercased, while start tags are
                // matched case-sensitively.
                var eventType = parser.eventType
                var constraint: B.j_2? = null
                while (eventType != 1) {
                    if (eventType != 0) {
                        if (eventType != 2) {
                            if (eventType == 3) {
                                val endTag = when (parser.name.lowercase(Locale.ROOT)) {
                                    "guideline" -> 3
                                    "constraint" -> 1
                                    "constraintoverride" -> 2
                                    "constraintset" -> 0
                                    else -> -1
                                }
                                if (endTag == 0) {
                                    break
                                }
                                // Closing a Constraint, ConstraintOverride or Guideline files the
                                // pending constraint under its own key and clears it. Closing the
                                // ConstraintSet ends the scan.
                                if (endTag == 1 || endTag == 2 || endTag == 3) {
                                    constraintSet.c.put(constraint!!.a, constraint)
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
                                0 -> constraint = B.o_2.d(context, Xml.asAttributeSet(parser), false)
                                1 -> constraint = B.o_2.d(context, Xml.asAttributeSet(parser), true)
                                2 -> {
                                    val created = B.o_2.d(context, Xml.asAttributeSet(parser), false)
                                    constraint = created
                                    created.d.a = true
                                }
                                3 -> {
                                    val created = B.o_2.d(context, Xml.asAttributeSet(parser), false)
                                    constraint = created
                                    created.d.h0 = 1
                                }
                                4 -> {
                                    if (constraint == null) {
                                        // Child tags outside a Constraint throw RuntimeException,
                                        // which is not among the caught exceptions and so leaves
                                        // the method.
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.b.a(context, Xml.asAttributeSet(parser))
                                }
                                5 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.e.a(context, Xml.asAttributeSet(parser))
                                }
                                6 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.d.a(context, Xml.asAttributeSet(parser))
                                }
                                7 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.c.a(context, Xml.asAttributeSet(parser))
                                }
                                8, 9 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    B.b_2.a(context, parser, constraint.f)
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

    /**
     * Only the first image URI is persisted, and the remaining images are not saved.
     */
    suspend fun saveMessage(templateId: String, message: ChatMessage) {
        val uri = message.imageUris.firstOrNull() as Uri?
        val imageUri = uri?.toString()
        val entity = MessageEntity(
            0L, message.id, templateId, message.timestamp, message.content, message.role,
            "", imageUri, null, 0.0f, null, true
        )
        val messageDao = secondary as ChatRepository
        L0.d_2.c(messageDao.primary as ChatDatabase_Impl, ChatDbCallable(0, messageDao, entity))
        Log.d("ChatRepository", "Message saved: " + message.id)
    }

    /**
     * Nothing happens when the state is unchanged. A pending init callback is removed under the
     * write lock before toggling. Enabling reapplies the current load state.
     */
    fun setEnabledState(isEnabled: Boolean) {
        val watcher = ((secondary as D.b_2).e as ChatRepository).secondary as i0.i
        if (watcher.f != isEnabled) {
            if (watcher.e != null) {
                val emojiCompat = g0.h_2.a()
                val initCallback = watcher.e
                e0_2.l(initCallback, "initCallback cannot be null")
                val lock = emojiCompat.a
                lock.writeLock().lock()
                try {
                    emojiCompat.b.remove(initCallback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.f = isEnabled
            if (isEnabled) {
                val loadState = g0.h_2.a().b()
                i0.i.a(watcher.d, loadState)
            }
        }
    }

    /**
     * The card's actual padding is the requested content padding plus the extra padding held in
     * card.f.
     */
    fun setCardPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val card = secondary as CardView
        card.g.set(left, top, right, bottom)
        val foregroundPadding: Rect = card.f
        CardView.a(card,
            left + foregroundPadding.left, top + foregroundPadding.top,
            right + foregroundPadding.right, bottom + foregroundPadding.bottom
        )
    }


    /**
     * Every event reaches B_2 first. g1.t settles the future through j, and g1.r_2 through k with
     * event.a. Other events are only forwarded.
     */
    fun handleEvent(event: d3.e_2) {
        (primary as B_2).f(event)
        val future = secondary as r1.k_2
        if (event is g1.t) {
            future.j(event)
            return
        }
        if (event is g1.r_2) {
            future.k(event.a)
        }
    }

    companion object {
        /**
         * The constructor runs on the IO dispatcher because it may open the database. It rebuilds
         * only when INSTANCE is null, and otherwise reuses the existing database.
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
