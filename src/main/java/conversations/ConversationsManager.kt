package conversations

import android.content.Context

/**
 * Global state of the conversation store: the application context it runs with and whether it
 * was initialized. ConversationTemplate sets both in initTemplate; saveEntry refuses to write a
 * template entry until [initialized] is true.
 */
object ConversationsManager {
    @JvmField
    var appContext: Context? = null

    @JvmField
    @Volatile
    var initialized: Boolean = false
}
