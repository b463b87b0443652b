/*
 * Shows a full-size WebView for a URL and passes system back presses to the caller while it stays
 * in composition. The update step loads the URL whenever it changes.
 */
package app.navigation

import androidx.activity.addCallback
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import android.webkit.WebView
import belnovex.settings.masking.ValueMapper

@Composable
fun ComposeWebView(url: String, onBackPressed: () -> Unit, ) {
    val dispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // Null when no dispatcher owner is provided, and then back presses are not intercepted.
    val backDispatcher = dispatcherOwner?.onBackPressedDispatcher

    // To Handle Back Navigation of the WebView.
    DisposableEffect(Unit) {
        val callback = backDispatcher?.addCallback {
            onBackPressed()
        }
        // Removing the callback on dispose stops it from catching back presses after the view
        // leaves composition.
        onDispose {
            callback?.remove()
        }
    }
    // The factory is remembered so it stays stable. The update function is rebuilt only when url
    // changes, and its tag 0 calls loadUrl.
    AndroidView(
        factory = remember { { ctx: android.content.Context -> ValueMapper(4)(ctx) as WebView } },
        modifier = Modifier.fillMaxSize(),
        update = remember(url) { WebViewLambda(url, 0) }
    )
}
