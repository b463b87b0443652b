/*
 * Runs one of four deferred actions as a Runnable, chosen by taskType. target and argument are
 * cast per branch, so a wrong type throws ClassCastException when run, and any taskType other than
 * 0, 1 or 2 takes the model-loading branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package I

import androidx.core.content.res.ResourcesCompat.FontCallback
import androidx.room.TransactionExecutor
import android.content.Context
import android.graphics.Typeface
import api.HfRepoInfo
import api.download.ModelDownloadManager
import belnovex.models.ModelManager

class TaskRunnable(val taskType: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> (target as FontCallback).onFontRetrieved(argument as Typeface)
            1 -> {
                val runnable = target as Runnable
                val executor = argument as TransactionExecutor
                try {
                    runnable.run()
                } finally {
                    // This sits in finally so the executor still moves to its next task when
                    // runnable throws; the exception still propagates after scheduleNext.
                    executor.scheduleNext()
                }
            }
            // target is passed as the first argument here rather than used as the receiver.
            2 -> ModelDownloadManager.startDownload(target as ModelDownloadManager, argument as HfRepoInfo)
            else -> ModelManager.loadModelAsync(argument as Context, target as String)
        }
    }
}
