package I

import L0.y_2
import android.content.Context
import android.graphics.Typeface
import api.HfRepoInfo
import api.download.ModelDownloadManager
import b.g_2
import b.m_2
import b.x_2
import belnovex.models.ModelManager

/**
 * taskType picks the action; target and argument must have the types that branch casts to, or run
 * throws ClassCastException.
 */
class n_2(val taskType: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> (target as p_2).onFontRetrieved(argument as Typeface)
            1 -> {
                val runnable = target as Runnable
                val arg = argument as y_2
                try {
                    runnable.run()
                } finally {
                    // Runs even if the runnable throws; that exception still propagates
                    // afterwards.
                    arg.a()
                }
            }
            2 -> ModelDownloadManager.startDownload(target as ModelDownloadManager, argument as HfRepoInfo)
            3 -> {
                val clientContext = argument as x_2
                val consumerBlock = target as m_2
                val completion = g_2(clientContext, consumerBlock)
                consumerBlock.d.a(completion)
            }
            else -> ModelManager.loadModelAsync(argument as Context, target as String)
        }
    }
}
