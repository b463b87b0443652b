package belnovex.models.download.status

import android.content.Context
import android.util.Log
import api.download.DownloadInfo
import api.download.ModelDownloadManager
import java.io.File
import belnovex.models.ModelPath

/**
 * Object to manage model status and simplify status checks
 */
object ModelStatusManager {
    private const val PREFS_NAME = "model_welcome_messages"

    /**
     * Check if a model has been downloaded
     */
    fun isModelDownloaded(context: Context, modelId: String): Boolean {
        // Any exception from the path lookup or the download info query is logged and reported as
        // not downloaded, so callers never see a throw.
        val downloadManager = ModelDownloadManager.getInstance(context)
        try {
            val symlinkPath = ModelPath.getSymlink(context, modelId)
            val symlinkFile = File(symlinkPath)
            val downloadInfo = downloadManager.getDownloadInfo(modelId)

            // Download state 2 marks a finished download
            return symlinkFile.exists() && downloadInfo.downloadState == DownloadInfo.COMPLETED
        } catch (e: Exception) {
            Log.e("ModelStatusManager", "Error checking if model is downloaded: $modelId", e)
            return false
        }
    }

    /**
     * Check if we've shown the welcome message for a model
     */
    fun hasShownWelcomeMessage(context: Context, modelId: String): Boolean {
        // A model with no stored key reads as false, so it counts as not yet shown.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean("${modelId}_welcome_shown", false)
    }

    /**
     * Mark welcome message as shown for a model
     */
    fun markWelcomeMessageShown(context: Context, modelId: String) {
        // The apply() write is asynchronous, but the in-memory value is visible to
        // hasShownWelcomeMessage immediately.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("${modelId}_welcome_shown", true)
            .apply()
    }
}
