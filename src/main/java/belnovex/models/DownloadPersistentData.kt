/*
 * Keys each value as a prefix plus the model ID in one private preferences file, so models never
 * share an entry. Getters return 0 for an unknown ID, and clearing removes both keys so later
 * reads fall back to 0.
 */
package belnovex.models

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Stores per-model download sizes (saved / total) in SharedPreferences.
 *   saved_size_<modelId>  — size downloaded so far
 *   total_size_<modelId>  — total size
 */
object DownloadPersistentData {

    private const val PREFS_NAME        = "model_download_data"
    private const val KEY_TOTAL_SIZE_PREFIX  = "total_size_"
    private const val KEY_SAVED_SIZE_PREFIX  = "saved_size_"

    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // ─── Total ───────────────────────────────────────────────────────────────
    fun getDownloadSizeTotal(context: Context, modelId: String): Long =
        getPrefs(context).getLong("$KEY_TOTAL_SIZE_PREFIX$modelId", 0L)

    /**
     * The core-ktx edit block applies asynchronously by default, so a read right after it sees the
     * new value in memory before it reaches disk.
     */
    fun setDownloadSizeTotal(context: Context, modelId: String, size: Long) =
        getPrefs(context).edit { putLong("$KEY_TOTAL_SIZE_PREFIX$modelId", size) }

    // ─── Saved ───────────────────────────────────────────────────────────────
    fun getDownloadSizeSaved(context: Context, modelId: String): Long =
        getPrefs(context).getLong("$KEY_SAVED_SIZE_PREFIX$modelId", 0L)

    fun setDownloadSizeSaved(context: Context, modelId: String, size: Long) =
        getPrefs(context).edit { putLong("$KEY_SAVED_SIZE_PREFIX$modelId", size) }

    // ─── Clear ───────────────────────────────────────────────────────────────
    fun clearModelData(context: Context, modelId: String) =
        getPrefs(context).edit {
            // Both keys go in one edit, so the pair is removed together.
            remove("$KEY_TOTAL_SIZE_PREFIX$modelId")
            remove("$KEY_SAVED_SIZE_PREFIX$modelId")
        }
}
