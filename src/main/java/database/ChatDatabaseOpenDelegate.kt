/*
 * Room's open helper drives this delegate. It calls createAllTables and onCreate for a new file,
 * runs migrations between onPreMigrate and onPostMigrate, and checks the result with
 * onValidateSchema. A failed check stops the open with the returned message. The create, open and
 * destructive-wipe events are forwarded to the ChatDatabase_Impl given at construction. The
 * version 2 passed to the super constructor is what the file's stored version is compared with to
 * choose between opening, creating and migrating.
 */
package database

import androidx.room.RoomOpenHelper
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import belnovex.chat.store.ChatDatabase_Impl

/**
 * The schema of `chat_database` (version 2), what Room checks the file against when it opens:
 * `template_store` (one row per chat) and `chat_data` (its messages, deleted with their chat
 * through the foreign key).
 */
class ChatDatabaseOpenDelegate(private val database: ChatDatabase_Impl) : RoomOpenHelper.Delegate(2) {

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // templateId is the primary key, so no two chats share an id; the DAO's INSERT OR IGNORE
        // depends on this to skip a duplicate instead of adding it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `template_store` (`templateId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `templateName` TEXT NOT NULL, PRIMARY KEY(`templateId`))")
        // The defaults ('', 0, 1) let a row inserted without meta, audioDuration or isCompleted
        // still satisfy NOT NULL. ON DELETE CASCADE removes a chat's messages when its
        // template_store row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` TEXT NOT NULL, `templateId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `text` TEXT NOT NULL, `sender` TEXT NOT NULL, `meta` TEXT NOT NULL DEFAULT '', `imageUri` TEXT, `audioUri` TEXT, `audioDuration` REAL NOT NULL DEFAULT 0, `displayText` TEXT, `isCompleted` INTEGER NOT NULL DEFAULT 1, FOREIGN KEY(`templateId`) REFERENCES `template_store`(`templateId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Without this index, finding a chat's messages, including for the cascade delete, would
        // scan all of chat_data.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_data_templateId` ON `chat_data` (`templateId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Room keeps the schema's identity hash in row 42. On open, it compares this hash with the
        // one it expects, so a file from another schema is caught.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'abc73c4726d35538812104deda8b0e58')")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `template_store`")
        db.execSQL("DROP TABLE IF EXISTS `chat_data`")
        // Called after both tables are dropped, so the database's callbacks see the wipe that a
        // destructive fallback migration causes.
        database.dispatchDestructiveMigration(db)
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        database.dispatchCreate(db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.attachOpened(db)
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Drops FTS sync triggers before migrating so they cannot fire during the table changes.
        dropFtsSyncTriggers(db)
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val templateColumns = HashMap<String, TableInfo.Column>(3)
        // The arguments are name, type, notNull, primary key position, default and origin.
        // templateId has position 1 (the key); every other column has 0 (not in the key).
        templateColumns["templateId"] = TableInfo.Column("templateId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        templateColumns["timestamp"] = TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        templateColumns["templateName"] = TableInfo.Column("templateName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        // The two empty sets mean this table is expected to have no foreign keys and no indices.
        val templateInfo = TableInfo("template_store", templateColumns, HashSet(0), HashSet(0))
        val templateExisting = TableInfo.read(db, "template_store")
        // Fails the open on any column difference; the message prints both the expected and the
        // found table side by side.
        if (templateInfo != templateExisting) {
            return RoomOpenHelper.ValidationResult(false, "template_store(chat.TemplateEntity).\n Expected:\n$templateInfo\n Found:\n$templateExisting")
        }

        val chatColumns = HashMap<String, TableInfo.Column>(12)
        chatColumns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["messageId"] = TableInfo.Column("messageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["templateId"] = TableInfo.Column("templateId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["timestamp"] = TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["text"] = TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["sender"] = TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
        // Defaults are given as the SQL text of the CREATE statement ("''", and "0" and "1" below)
        // and must match it.
        chatColumns["meta"] = TableInfo.Column("meta", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY)
        chatColumns["imageUri"] = TableInfo.Column("imageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["audioUri"] = TableInfo.Column("audioUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["audioDuration"] = TableInfo.Column("audioDuration", "REAL", true, 0, "0", TableInfo.CREATED_FROM_ENTITY)
        chatColumns["displayText"] = TableInfo.Column("displayText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)
        chatColumns["isCompleted"] = TableInfo.Column("isCompleted", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY)
        val chatForeignKeys = HashSet<TableInfo.ForeignKey>(1)
        // The arguments are the referenced table, onDelete CASCADE, onUpdate NO ACTION, the local
        // columns and the referenced columns, matching the CREATE TABLE clause.
        chatForeignKeys.add(TableInfo.ForeignKey("template_store", "CASCADE", "NO ACTION", listOf("templateId"), listOf("templateId")))
        val chatIndices = HashSet<TableInfo.Index>(1)
        chatIndices.add(TableInfo.Index("index_chat_data_templateId", false, listOf("templateId"), listOf("ASC")))
        val chatInfo = TableInfo("chat_data", chatColumns, chatForeignKeys, chatIndices)
        val chatExisting = TableInfo.read(db, "chat_data")
        if (chatInfo != chatExisting) {
            return RoomOpenHelper.ValidationResult(false, "chat_data(chat.MessageEntity).\n Expected:\n$chatInfo\n Found:\n$chatExisting")
        }
        // Both tables matched, so the open goes on.
        return RoomOpenHelper.ValidationResult(true, null)
    }
}
