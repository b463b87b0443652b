/*
 * Same clipboard-to-state mirroring as ClipboardChangeListener but with no enable flag: every
 * primary clip change stores the text in clipText and sets hasText when it is non-empty.
 */
package app.chat.inputarea

import android.content.ClipboardManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager as ComposeClipboardManager

class ClipboardTextListener(
    val clipboardManager: ComposeClipboardManager,
    val clipText: MutableState<String>,
    val hasText: MutableState<Boolean>,
) : ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        try {
            val text = clipboardManager.getText()?.text ?: ""
            clipText.value = text
            hasText.value = text.length > 0
        } catch (e: Exception) {
            // Reading the clipboard can fail; keep the previous state.
        }
    }
}
