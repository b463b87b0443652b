@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.filekey

import android.graphics.Bitmap
import android.net.Uri
import coil.key.Keyer as CacheKeyProvider
import coil.request.Options as TrailingAction
import coil.util.DEFAULT_BITMAP_CONFIG

class UriCacheKeyGenerator : CacheKeyProvider<Any> {
    override fun key(data: Any, options: TrailingAction): String {
        val uri = data as Uri
        // Only resource URIs get a suffix. Other schemes key on the full URI string alone.
        return if (uri.scheme == "android.resource") {
            val configuration = options.context.resources.configuration
            val bitmapConfig: Bitmap.Config = DEFAULT_BITMAP_CONFIG
            // Resource keys depend on the night-mode bits of the UI mode.
            uri.toString() + "-" + configuration.uiMode.and(48)
        } else {
            uri.toString()
        }
    }
}
