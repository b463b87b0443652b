package app.effects

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import app.chat.msglist.ActiveChatHolder
import java.lang.ref.WeakReference

/**
 * The end of a DisposableEffect, chosen by kind. Kind 1 ends the chat screen's effect that made
 * its view model the active chat: the active chat is cleared.
 */
class EffectResult(private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            1 -> {
                ActiveChatHolder.activeViewModel = WeakReference(null)
                Log.d("MsgHelper", "Active ChatViewModel cleared")
            }
        }
    }
}
