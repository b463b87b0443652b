/*
 * Resolves a fixed "image_cache" child against a directory file. cacheFileIn measures the child's
 * root prefix and returns the child alone when that prefix is non-empty. Otherwise it appends the
 * child to the receiver's path.
 */
package app.imagecache

import java.io.File

abstract class ImageCacheDir {
    companion object {
        // Resolves "image_cache" against this file unless it already has a root prefix.
        fun File.cacheFileIn() : File {
            val sub = File("image_cache")
            val separatorChar = File.separatorChar
            var prefixLength = sub.path.indexOf(separatorChar, 0)
            // For "image_cache" no separator or colon is found, so the prefix length ends as 0.
            prefixLength = when {
                prefixLength == 0 -> {
                    if (sub.path.length > 1 && sub.path[1] == separatorChar) {
                        val index = sub.path.indexOf(separatorChar, 2)
                        if (index >= 0) {
                            val separatorIndex = sub.path.indexOf(separatorChar, index + 1)

                            if (separatorIndex >= 0) separatorIndex + 1 else sub.path.length
                        } else 1
                    } else 1
                }
                prefixLength > 0 && sub.path[prefixLength - 1] == ':' -> prefixLength + 1
                prefixLength == -1 && sub.path.contains(':') -> sub.path.length
                else -> 0
            }

            if (prefixLength > 0) return sub

            // Example: "/data/x" gives "/data/x/image_cache", while "/data/x/" and an empty path
            // skip the added separator.
            if (this.toString().isNotEmpty() && !this.toString().endsWith(separatorChar)) return File("${this.toString() + separatorChar + sub}")

            return File("${this.toString() + sub}")
        }
    }
}
