/*
 * Mirrors the system clipboard's primary clip into shared Compose state, but only while
 * isClipboardListeningEnabled is true, so the lifecycle owner can silence it.
 */
package app.chat.inputarea

import android.content.ClipboardManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager as ComposeClipboardManager

class ClipboardChangeListener(
    val clipboardManager: ComposeClipboardManager,
    val isClipboardListeningEnabled: MutableState<Boolean>,
    val clipText: MutableState<String>,
    val hasText: MutableState<Boolean>,
) : ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        if (isClipboardListeningEnabled.value) {
            try {
                // A null clip becomes an empty string, so hasText turns false.
                val text = clipboardManager.getText()?.text ?: ""
                clipText.value = text
                hasText.value = text.length > 0
            } catch (e: Exception) {
                // Reading the clipboard can fail; keep the previous state.
            }
        }
    }
}
