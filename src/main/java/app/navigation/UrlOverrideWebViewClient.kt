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
        // Loading the URL in the same WebView; a subframe's navigation stays in its frame.
        if (request.isForMainFrame) view.loadUrl(url.toString())
        // Returning true means the WebView does not load it a second time; false lets a subframe
        // navigate itself.
        return request.isForMainFrame
    }
}
