package chat

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Initializes the chat data manager with the captured context.
 */
internal fun initBlock(contextRef: Ref.ObjectRef<Context>): suspend CoroutineScope.() -> Unit = {
    ChatDataManager.initialize(contextRef.element)
}
