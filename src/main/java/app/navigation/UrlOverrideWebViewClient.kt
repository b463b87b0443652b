package app.navigation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class UrlOverrideWebViewClient : WebViewClient() {

    /**
     * Links always open inside this WebView rather than being handed to another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Getting the URL from the request.
        val url = request.url
        // Loading the URL in the same WebView.
        view.loadUrl(url.toString())
        // Returning false means the WebView itself will handle the URL.
        return false
    }
}
