package chat

import android.os.CancellationSignal
import kotlinx.coroutines.CoroutineScope
import belnovex.chat.store.ChatDatabase_Impl

/**
 * Loads all stored templates, newest first.
 */
internal fun loadTemplatesBlock(): suspend CoroutineScope.() -> List<*> = block@{
    // With no repository, callers get an empty list rather than null.
    val repository = ChatDataManager.repository ?: return@block emptyList<Any>()
    val dao = repository.templateDao as TemplateDao_Impl
    val query = L0.u.e(0, "SELECT * FROM template_store ORDER BY timestamp DESC")
    val signal = CancellationSignal()
    val callable = QueryCallable(4, dao, query)
    // A null query result is also mapped to an empty list.
    val templates = L0.d_2.b(dao.database as ChatDatabase_Impl, signal, callable) as List<*>?
    templates ?: emptyList<Any>()
}
