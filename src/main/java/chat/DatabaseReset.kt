/*
 * Wipes the on-disk chat_database together with its -shm and -wal files. It closes and clears the
 * shared database instance first, then reports whether every needed deletion succeeded.
 */
package chat

import android.content.Context
import android.util.Log
import java.io.File
import belnovex.chat.store.ChatDatabase

internal class DatabaseReset(private val context: Context) {
    fun run(): Boolean {
        try {
            // getDatabasePath only resolves a path; the checks below handle files that are absent.
            val dbFile = context.getDatabasePath("chat_database")
            val dbShm = File(dbFile.path + "-shm")
            val dbWal = File(dbFile.path + "-wal")

            // Close Room database instance if open
            try {
                ChatDatabase.instance?.let { db ->
                    if (db.isOpen) {
                        db.close()
                    }
                }
                // The field is cleared even when the database was already closed.
                ChatDatabase.instance = null
            } catch (e: Exception) {
                Log.e("DatabaseRecoveryUtil", "Error closing database", e)
            }

            // Each further file is only deleted while every earlier deletion succeeded
            var success = if (dbFile.exists()) dbFile.delete() else true
            if (dbShm.exists()) success = success && dbShm.delete()
            if (dbWal.exists()) success = success && dbWal.delete()
            Log.i("DatabaseRecoveryUtil", "Database reset ${if (success) "successful" else "failed"}")
            // A missing file counts as success. For example, if the main file is absent, the -shm
            // file deletes and the -wal file is absent, the result is true.
            return success
        } catch (e: Exception) {
            Log.e("DatabaseRecoveryUtil", "Failed to reset database", e)
            return false
        }
    }
}
