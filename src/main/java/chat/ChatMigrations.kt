package chat

import androidx.room.migration.Migration

/**
 * The migrations of the chat database, handed to the Room builder in [ChatRepository].
 */
object ChatMigrations {
    /** 1 to 2: rebuilds chat_data with messageId and timestamp ([StoreVersion.MIGRATION_1_2]). */
    @JvmField
    val MIGRATIONS: Array<Migration> = arrayOf(StoreVersion.MIGRATION_1_2)
}
