package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Log
import api.ApplicationProvider
import java.io.File

/** Helpers for text that leaves the app and for files handed to the model. */
object AppUtils {
    /**
     * Masks [text] with the enabled masking patterns when text masking is on
     * ("text_masking_enabled"): every match is replaced by one '*' per character. A pattern that
     * is not a valid regular expression is skipped.
     */
    @JvmStatic
    fun applyTextMasking(context: Context, text: String): String {
        val prefs = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
        val maskingEnabled = try {
            prefs.getBoolean("text_masking_enabled", false)
        } catch (e: ClassCastException) {
            Log.w("PreferenceManager", "Type mismatch for key: text_masking_enabled, using default value", e)
            false
        }
        if (!maskingEnabled) return text
        var masked = text
        for (entry in ViewModelUtils.loadMaskPatterns(context)) {
            if (!entry.enabled || entry.pattern.isEmpty()) continue
            val regex = try {
                Regex(entry.pattern)
            } catch (e: Exception) {
                Log.w("AppUtils", "Invalid masking pattern ${entry.id}: ${entry.pattern}", e)
                continue
            }
            masked = regex.replace(masked) { "*".repeat(it.value.length) }
        }
        return masked
    }

    /** Prepares a query for a web search: trimmed and masked like any text that leaves the app. */
    @JvmStatic
    fun prepareSearchQuery(context: Context, query: String): String =
        applyTextMasking(context, query.trim())

    /**
     * A local file path for [uri], for the native model to read: the path itself for a file Uri;
     * for a content Uri, a copy in the cache folder. Null when the Uri cannot be read.
     */
    @JvmStatic
    fun getFilePathFromUri(uri: Uri): String? {
        return when (uri.scheme) {
            null, ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> try {
                val context = ApplicationProvider.get()
                val dir = File(context.cacheDir, "uri_files").apply { mkdirs() }
                val name = (uri.lastPathSegment ?: "file").substringAfterLast('/')
                val target = File(dir, "${uri.toString().hashCode().toUInt()}_$name")
                val input = context.contentResolver.openInputStream(uri) ?: return null
                input.use { source -> target.outputStream().use { source.copyTo(it) } }
                target.absolutePath
            } catch (e: Exception) {
                Log.e("AppUtils", "Cannot read $uri", e)
                null
            }
            else -> null
        }
    }
}
