/*
 * Builds Coil cache keys from Uri data; android.resource URIs also carry the current night-mode
 * bits, so light and dark variants are cached separately.
 */
package app.filekey

import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

class UriCacheKeyGenerator : Keyer<Any> {
    override fun key(data: Any, options: Options): String {
        // Any data that is not a Uri throws ClassCastException here.
        val uri = data as Uri
        return if (uri.scheme == "android.resource") {
            val configuration = options.context.resources.configuration
            // Resource keys depend on the night-mode bits of the UI mode.
            uri.toString() + "-" + configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)
        } else {
            uri.toString()
        }
    }
}
