/*
 * Compose DisposableEffect body that keeps clipboard state current while a lifecycle owner is
 * resumed. It builds one ClipboardChangeListener sharing the same MutableState objects, and a
 * lifecycle observer that registers it with the system clipboard on ON_RESUME and removes it on
 * ON_PAUSE, toggling isClipboardListeningEnabled alongside. Disposal undoes both registrations.
 */
package app.chat.inputarea

import android.content.ClipboardManager as AndroidClipboardManager
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ClipboardEffect(
    val enabled: Boolean,
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val hasText: MutableState<Boolean>,
    val clipboardManager: ClipboardManager,
    val isClipboardListeningEnabled: MutableState<Boolean>,
    val clipText: MutableState<String>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // When disabled, hasText is forced false, nothing is registered, and clipText keeps its
        // value.
        if (!enabled) {
            hasText.value = false
            return scope.onDispose { }
        }
        // If the service is missing or of another type this is null; every later use is null-safe,
        // so only the flag toggling remains.
        val systemClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? AndroidClipboardManager
        val clipboardListener = ClipboardChangeListener(clipboardManager, isClipboardListeningEnabled, clipText, hasText)
        // Listen to the system clipboard only while the owner is resumed.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    systemClipboard?.addPrimaryClipChangedListener(clipboardListener)
                    isClipboardListeningEnabled.value = true
                }
                Lifecycle.Event.ON_PAUSE -> {
                    // The flag is cleared before removal, so a change delivered meanwhile is
                    // ignored by the listener's check.
                    isClipboardListeningEnabled.value = false
                    systemClipboard?.removePrimaryClipChangedListener(clipboardListener)
                }
                else -> {}
            }
        }
        // An owner already resumed replays ON_RESUME to the new observer, registering the listener
        // at once.
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        return scope.onDispose {
            systemClipboard?.removePrimaryClipChangedListener(clipboardListener)
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        }
    }
}
