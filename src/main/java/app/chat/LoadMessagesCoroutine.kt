/*
 * Switches to Dispatchers.IO and runs the block addMessageBlock builds for the template and
 * pending message, returning its message list.
 */
package app.chat

import chat.addMessageBlock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import messages.MsgItem

//  Retrieving messages from the database
suspend fun loadMessagesCoroutine(templateId: String, pendingMessage: MsgItem): List<MsgItem> {
    return withContext(Dispatchers.IO, addMessageBlock(templateId, pendingMessage))
}
