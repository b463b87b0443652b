/*
 * Reads every row of template_store through Room's coroutine executor, newest timestamp first. It
 * returns an empty list when no store exists or the query yields null.
 */
package chat

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.CoroutineScope
import belnovex.chat.store.ChatDatabase_Impl

/**
 * Loads all stored templates, newest first.
 */
internal fun loadTemplatesBlock(): suspend CoroutineScope.() -> List<TemplateEntity> = block@{
    val repository = ChatDataManager.store ?: return@block emptyList()
    val dao = repository.templateDao as ChatDaoImpl
    // The 0 is the number of bind arguments, since the query has no placeholders.
    val query = RoomSQLiteQuery.acquire("SELECT * FROM template_store ORDER BY timestamp DESC", 0)
    val signal = CancellationSignal()
    val callable = ChatStoreCallable(4, dao, query)
    val templates = CoroutinesRoom.execute(dao.database as ChatDatabase_Impl, false, signal, callable) as List<TemplateEntity>?
    templates ?: emptyList()
}
