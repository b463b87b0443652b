/*
 * A one-argument callable whose tag picks what to do with the stored url string. Tag 0 loads it
 * into a WebView, tag 1 sets it as a content description, and any other tag also gives the node
 * the Image role.
 */
package app.navigation

import android.webkit.WebView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

class WebViewLambda(
    val url: String,
    val tag: Int
) : Function1<Any?, Unit> {
    
    override fun invoke(p1: Any?) {
        // The argument must have the type the tag expects, or the cast throws ClassCastException.
        when (tag) {
            0 -> {
                val webView = p1 as WebView
                webView.loadUrl(url)
            }
            1 -> {
                val semanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                semanticsPropertyReceiver.contentDescription = url
            }
            else -> {
                val semanticsPropertyReceiver = p1 as SemanticsPropertyReceiver
                semanticsPropertyReceiver.contentDescription = url
                semanticsPropertyReceiver.role = Role.Image
            }
        }
    }
}
