package chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import app.chat.ChatViewModel
import belnovex.MainActivity
import belnovex.chat.store.ChatDatabase_Impl

/**
 * One name, two roles, a constructor per role (like the other merged classes).
 *
 * The Room DAO of `template_store` (built by [ChatDatabase_Impl]): [database], [inserter] and
 * [deleter] are run by [ChatStoreCallable] kinds 2 (insert), 3 (delete by id) and 4 (list).
 *
 * The controller [MainActivity] builds around its [ChatViewModel]: [state] is the flag that
 * ActionLambda kind 1 clears before voice input.
 */
class ChatDaoImpl {
    @JvmField
    var database: RoomDatabase? = null

    /**
     * Adds a template; a row with the same templateId stays as it is. (REPLACE would delete that
     * row first, and the foreign key's ON DELETE CASCADE would take the chat's messages with it.)
     */
    @JvmField
    var inserter: EntityInsertionAdapter<TemplateEntity>? = null

    /** Deletes the template whose id is bound at index 1. */
    @JvmField
    var deleter: SharedSQLiteStatement? = null

    @JvmField
    var activity: MainActivity? = null

    @JvmField
    var viewModel: ChatViewModel? = null

    @JvmField
    val state: MutableState<Boolean> = mutableStateOf(false)

    constructor(database: ChatDatabase_Impl) {
        this.database = database
        this.inserter = object : EntityInsertionAdapter<TemplateEntity>(database) {
            override fun createQuery(): String =
                "INSERT OR IGNORE INTO `template_store` (`templateId`,`timestamp`,`templateName`) VALUES (?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: TemplateEntity) {
                statement.bindString(1, entity.templateId)
                statement.bindLong(2, entity.timestamp)
                statement.bindString(3, entity.templateName)
            }
        }
        this.deleter = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String = "DELETE FROM template_store WHERE templateId = ?"
        }
    }

    constructor(activity: MainActivity, viewModel: ChatViewModel) {
        this.activity = activity
        this.viewModel = viewModel
    }
}
