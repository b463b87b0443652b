package app.filekey

import android.graphics.Bitmap
import android.net.Uri
import actions.TrailingAction
import icons.PatternActionIcons

class UriCacheKeyGenerator : CacheKeyProvider {
    override fun cacheKey(data: Any, options: TrailingAction): String {
        val uri = data as Uri
        // Only resource URIs get a suffix. Other schemes key on the full URI string alone.
        return if (uri.scheme == "android.resource") {
            val configuration = options.context.resources.configuration
            val bitmapConfig: Bitmap.Config = PatternActionIcons.defaultBitmapConfig
            // Resource keys depend on the night-mode bits of the UI mode.
            uri.toString() + "-" + configuration.uiMode.and(48)
        } else {
            uri.toString()
        }
    }
}
