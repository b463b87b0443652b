package app.navigation

import androidx.compose.runtime.DisposableEffectResult
import app.callbacks.RegisteredCallback
import app.callbacks.unregister

/** The end of the effect that registered [callback] as generation listener: kind 0 unregisters it. */
class NavigationDisposableEffect(private val callback: RegisteredCallback, private val kind: Int) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 0) unregister(callback)
    }
}
