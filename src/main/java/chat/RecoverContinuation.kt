package chat

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the database recovery and returns its result.
 */
internal fun recoverBlock(repository: ChatRepository, context: Context): suspend CoroutineScope.() -> Boolean = {
    repository.recoverDatabase(context)
}
