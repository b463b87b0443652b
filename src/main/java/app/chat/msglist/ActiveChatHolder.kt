package app.chat.msglist

import android.util.Log
import app.chat.ChatViewModel
import messages.MsgItem
import java.lang.ref.WeakReference

/**
 * Keeps the chat view model that is currently shown ("MsgHelper"), so that code without a
 * reference to it (model downloads, the new-chat button, the history screen) can reach the open
 * chat. The reference is weak and starts empty, so readers always get a WeakReference and must
 * handle a cleared one.
 */
object ActiveChatHolder {
    @JvmStatic
    var activeViewModel: WeakReference<ChatViewModel> = WeakReference(null)

    /**
     * Adds the message to the open chat under its current template id, as any other message of
     * that chat (shown at once and stored). Without an open chat the message is dropped.
     */
    @JvmStatic
    fun addMessage(msg: MsgItem) {
        val viewModel = activeViewModel.get()
        if (viewModel == null) {
            Log.w("MsgHelper", "No active ChatViewModel, message ${msg.id} not added")
            return
        }
        viewModel.chatHistory.addMessage(viewModel.templateStorage.templateId as String, msg)
    }
}
