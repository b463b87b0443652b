/*
 * Implements the chat database by wiring Room's open helper, invalidation tracker and two lazily
 * built DAOs to this instance. Opening runs through RoomOpenHelper with ChatDatabaseOpenDelegate,
 * which receives this object. attachOpened, dispatchCreate and dispatchDestructiveMigration expose
 * RoomDatabase's protected state and callbacks to the delegate. The invalidation tracker watches
 * template_store and chat_data, the same two tables clearAllTables empties in one transaction.
 */
package belnovex.chat.store

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import chat.ChatDaoImpl
import chat.ChatRepository
import database.ChatDatabaseOpenDelegate
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ChatDatabase_Impl : ChatDatabase() {
  /**
   * Built on the first templateDao() call; Kotlin's default lazy is synchronized, so each database
   * holds one instance.
   */
  private val _templateDao: Lazy<ChatDaoImpl> = lazy {
    ChatDaoImpl(this)
  }

  private val _chatDao: Lazy<ChatRepository> = lazy {
    ChatRepository(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate gets this database, so its create and open handling can reach the internal
    // methods below.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, ChatDatabaseOpenDelegate(this), "abc73c4726d35538812104deda8b0e58", "6380008047fa3b75dfb147f0e15ab31a")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory from the builder's configuration picks the concrete helper; this method only
    // supplies name and callback.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // No shadow or view tables exist, so both maps stay empty and only these two table names are
    // observed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "template_store", "chat_data")
  }

  public override fun clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // Both deletes share one transaction, so a failure rolls back and leaves both tables intact.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `chat_data`")
      _db.execSQL("DELETE FROM `template_store`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint runs after the transaction ends; VACUUM cannot run inside a transaction, so
      // it is skipped while an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Neither DAO class needs a type converter, so each maps to an empty list.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(ChatDaoImpl::class.java, Collections.emptyList())
    _typeConvertersMap.put(ChatRepository::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  /**
   * What the open delegate needs of RoomDatabase's protected state: the opened file, the foreign
   * keys chat_data's cascade rests on, the invalidation tracker and the builder's callbacks.
   */
  internal fun attachOpened(db: SupportSQLiteDatabase) {
    // mDatabase is set first so the tracker and callbacks see the opened file; foreign keys are
    // enabled before any callback runs.
    mDatabase = db
    db.execSQL("PRAGMA foreign_keys = ON")
    internalInitInvalidationTracker(db)
    mCallbacks?.forEach { it.onOpen(db) }
  }

  internal fun dispatchCreate(db: SupportSQLiteDatabase) {
    // The safe call skips dispatch when the builder registered no callbacks.
    mCallbacks?.forEach { it.onCreate(db) }
  }

  internal fun dispatchDestructiveMigration(db: SupportSQLiteDatabase) {
    mCallbacks?.forEach { it.onDestructiveMigration(db) }
  }

  /**
   * Repeated calls return the same instance.
   */
  public override fun templateDao(): ChatDaoImpl = _templateDao.value

  public override fun chatDao(): ChatRepository = _chatDao.value
}
