package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * startVersion and endVersion go only to Migration; migrationCase alone decides the statements, so
 * instances built with the same case run the same script whatever their version range.
 */
class ChatDatabaseMigration(
    startVersion: Int,
    endVersion: Int,
    val migrationCase: Int
) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        when (migrationCase) {
            0 -> {
                run {
                    database.execSQL("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
                    // The rows are copied before alarmInfo is dropped on the next statement; in
                    // the reverse order every alarm_id would be lost.
                    database.execSQL("INSERT INTO SystemIdInfo(work_spec_id, system_id) SELECT work_spec_id, alarm_id AS system_id FROM alarmInfo")
                    database.execSQL("DROP TABLE IF EXISTS alarmInfo")
                    // OR IGNORE skips any row that would violate a constraint on worktag instead
                    // of aborting the whole migration.
                    database.execSQL("INSERT OR IGNORE INTO worktag(tag, work_spec_id) SELECT worker_class_name AS tag, id AS work_spec_id FROM workspec")
                }
            }

            1 -> {
                run {
                    // Only rows whose state is outside 2, 3 and 5, with schedule_requested_at -1
                    // and a non-zero interval_duration, change; for example a state 0 row with
                    // interval_duration 900000 and schedule_requested_at -1 ends with
                    // schedule_requested_at 0.
                    database.execSQL("UPDATE workspec SET schedule_requested_at=0 WHERE state NOT IN (2, 3, 5) AND schedule_requested_at=-1 AND interval_duration<>0")
                }
            }

            2 -> {
                // SQLite's ALTER TABLE can add a NOT NULL column only with a non-null default, so
                // existing rows read -1 in both new columns.
                database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_content_update_delay` INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE workspec ADD COLUMN `trigger_max_content_delay` INTEGER NOT NULL DEFAULT -1")
            }

            3 -> {
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            }

            4 -> {
                // IF NOT EXISTS keeps a repeated run from failing on an index that is already
                // present.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `workspec` (`period_start_time`)")
            }

            5 -> {
                database.execSQL("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0")
            }

            6 -> {
                database.execSQL("ALTER TABLE workspec ADD COLUMN `out_of_quota_policy` INTEGER NOT NULL DEFAULT 0")
            }

            // 默认情况：迁移 chat_data 表
            else -> {
                // SQLite's ALTER TABLE cannot add a foreign key, so the table is rebuilt.
                // chat_data_new is created and filled, the old table is dropped and the new one
                // renamed, and the index is recreated because dropping chat_data also removed its
                // index.
                try {
                    // Check if messageId column exists in old chat_data table
                    val hasMessageIdColumn = database.query("PRAGMA table_info(chat_data)").use { cursor ->
                        var found = false
                        val nameIndex = cursor.getColumnIndex("name")
                        if (nameIndex >= 0) {
                            while (cursor.moveToNext()) {
                                if (cursor.getString(nameIndex) == "messageId") {
                                    found = true
                                    break
                                }
                            }
                        }
                        found
                    }

                    // Create new table with updated schema for chat added messageId
                    database.execSQL(
                        "CREATE TABLE chat_data_new (" +
                                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "messageId TEXT NOT NULL, " +
                                "templateId TEXT NOT NULL, " +
                                "timestamp INTEGER NOT NULL, " +
                                "text TEXT NOT NULL, " +
                                "sender TEXT NOT NULL, " +
                                "meta TEXT NOT NULL DEFAULT '', " +
                                "imageUri TEXT, " +
                                "audioUri TEXT, " +
                                "audioDuration REAL NOT NULL DEFAULT 0, " +
                                "displayText TEXT, " +
                                "isCompleted INTEGER NOT NULL DEFAULT 1, " +
                                "FOREIGN KEY(templateId) REFERENCES template_store(templateId) ON DELETE CASCADE)"
                    )

                    // Copy data from old table to new table
                    if (hasMessageIdColumn) {
                        // Old table has messageId, copy it
                        database.execSQL(
                            "INSERT INTO chat_data_new (id, messageId, templateId, timestamp, text, sender, meta, " +
                                    "imageUri, audioUri, audioDuration, displayText, isCompleted) " +
                                    "SELECT id, messageId, templateId, CAST(time AS INTEGER), text, sender, " +
                                    "meta, imageUri, audioUri, audioDuration, displayText, isCompleted " +
                                    "FROM chat_data"
                        )
                    } else {
                        // Old table doesn't have messageId, generate new IDs
                        android.util.Log.w(
                            "ChatDatabaseMigrations",
                            "messageId column doesn't exist, generating new IDs during migration"
                        )
                        // hex(randomblob(16)) is evaluated per row, giving each message its own
                        // 32-character hex id. The old time column is cast into timestamp.
                        // COALESCE turns a null meta into '', a null audioDuration into 0 and a
                        // null isCompleted into 1, so the NOT NULL columns accept them.
                        database.execSQL(
                            "INSERT INTO chat_data_new (id, messageId, templateId, timestamp, text, sender, meta, " +
                                    "imageUri, audioUri, audioDuration, displayText, isCompleted) " +
                                    "SELECT id, hex(randomblob(16)), templateId, CAST(time AS INTEGER), text, sender, " +
                                    "COALESCE(meta, ''), COALESCE(imageUri, NULL), COALESCE(audioUri, NULL), " +
                                    "COALESCE(audioDuration, 0), COALESCE(displayText, NULL), COALESCE(isCompleted, 1) " +
                                    "FROM chat_data"
                        )
                    }

                    // Drop old table
                    database.execSQL("DROP TABLE chat_data")

                    // Rename new table to original name
                    database.execSQL("ALTER TABLE chat_data_new RENAME TO chat_data")

                    // Recreate index
                    database.execSQL("CREATE INDEX IF NOT EXISTS index_chat_data_templateId ON chat_data (templateId)")
                } catch (e: Exception) {
                    // 如果chat_data表损坏或结构错误，创建新表（丢失数据）
                    android.util.Log.e(
                        "ChatDatabaseMigrations", "Error during migration, creating new empty tables", e
                    )

                    // Drop corrupted tables and recreate with correct schema
                    database.execSQL("DROP TABLE IF EXISTS chat_data")
                    // template_store is dropped as well, so stored templates are lost along with
                    // the messages; it is recreated before chat_data because chat_data's foreign
                    // key references it.
                    database.execSQL("DROP TABLE IF EXISTS template_store")
                    database.execSQL("CREATE TABLE template_store (templateId TEXT PRIMARY KEY NOT NULL, timestamp INTEGER NOT NULL, templateName TEXT NOT NULL)")
                    database.execSQL(
                        "CREATE TABLE chat_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "messageId TEXT NOT NULL, templateId TEXT NOT NULL, timestamp INTEGER NOT NULL, " +
                                "text TEXT NOT NULL, sender TEXT NOT NULL, meta TEXT NOT NULL DEFAULT '', " +
                                "imageUri TEXT, audioUri TEXT, audioDuration REAL NOT NULL DEFAULT 0, " +
                                "displayText TEXT, isCompleted INTEGER NOT NULL DEFAULT 1, " +
                                "FOREIGN KEY(templateId) REFERENCES template_store(templateId) ON DELETE CASCADE)"
                    )
                    // This is the same index as on the success path, so both outcomes leave
                    // chat_data with one schema and index.
                    database.execSQL("CREATE INDEX IF NOT EXISTS index_chat_data_templateId ON chat_data (templateId)")
                }
            }
        }
    }
}
