/*
 * Downloads a list of models one after another by swapping a chaining listener into the shared
 * ModelDownloadManager. Each listener callback first forwards to the previously installed
 * listener, then records a result and asks proceedToNextModel to start the next ID. The chain ends
 * when the last ID reports or the global pause flag is seen; both paths restore the original
 * listener. ModelDecider.decide runs when the list is empty, after every finished download, and at
 * the end of the batch.
 */
package belnovex.models

import belnovex.models.download.DownloadPreferences.areDownloadsPaused
import belnovex.R
import android.content.Context
import android.util.Log
import api.download.DownloadInfo
import api.download.DownloadListener
import api.download.ModelDownloadManager
import app.chat.msglist.ActiveChatHolder
import messages.MsgItem
import java.util.UUID

object BatchModelDownloader {
    private const val TAG    = "BatchModelDownloader"
    /**
     * Kept in the object, so it spans every batch for the life of the process and is never reset.
     */
    private var firstModelMessageShown = false

    /**
     * Starts downloading a list of model IDs one at a time.
     *
     * Downloads are started via mdm.startDownload(modelId) and a listener
     * set with mdm.setListener() chains the next download once the current
     * one finishes.
     */
    fun startDownload(context: Context, modelIds: List<String>) {
        // An empty list still runs the decider, so the decision logic is never skipped.
        if (modelIds.isEmpty()) {
            Log.d(TAG, "No models to download")
            ModelDecider.decide(context)
            return
        }

        // Checked before the listener is replaced, so a paused call leaves the manager untouched.
        if (areDownloadsPaused()) {
            Log.d(TAG, "Downloads are paused.")
            return
        }

        val results  = mutableMapOf<String, Boolean>()
        val mdm      = ModelDownloadManager.getInstance(context)
        // Captured before setListener below; every callback forwards to it, and it is reinstalled
        // when the chain stops.
        val original = mdm.downloadListener          // preserve the previous listener

        // Only ever called with 0 or current + 1 below the list size, so the index stays in range.
        fun downloadNextModel(index: Int) {
            if (areDownloadsPaused()) {
                Log.d(TAG, "Downloads are paused. Not starting next model.")
                return
            }
            val modelId = modelIds[index]
            Log.d(TAG, "Starting download for model (${index + 1}/${modelIds.size}): $modelId")
            mdm.startDownload(modelId)
        }

        fun proceedToNextModel(modelId: String?) {
            // A null ID gives no position, so the chain does not advance on that event.
            if (modelId == null) return

            if (areDownloadsPaused()) {
                Log.d(TAG, "Downloads were paused globally. Stopping sequential downloads.")
                mdm.setListener(original)
                return
            }

            // Position is the first match of the ID. An ID not in the list is another download's
            // event and leaves the chain running.
            val current = modelIds.indexOf(modelId)
            if (current < 0) return
            // With three IDs, finishing index 1 starts index 2; finishing index 2 falls to the
            // else branch and ends the batch.
            if (current in 0 until modelIds.size - 1) {
                downloadNextModel(current + 1)
            } else {
                Log.d(TAG, "All downloads completed. Results: $results")
                mdm.setListener(original)
                ModelDecider.decide(context)
            }
        }

        mdm.setListener(object : DownloadListener {
            override fun onDownloadStart(modelId: String?) {
                original?.onDownloadStart(modelId)
                Log.d(TAG, "Started download for model: $modelId")
            }

            override fun onDownloadFinished(modelId: String?, path: String?) {
                original?.onDownloadFinished(modelId, path)
                Log.d(TAG, "Download finished for model: $modelId")

                // Only these two IDs are loaded and made active on finish; any other finished
                // model is just recorded.
                if (modelId == "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN" ||
                    modelId == "taobao-mnn/Qwen2.5-7B-Instruct-MNN"
                ) {
                    // Load the downloaded model
                    ModelManager.load(context, modelId)
                    // Set active immediately
                    ModelState.updateActiveModel(modelId)
                    if (modelId == "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN" && !firstModelMessageShown) {
                        // Show the welcome message only once
                        val welcomeMessage = context.getString(R.string.welcome_message_first_model)
                        ActiveChatHolder.addMessage(
                            MsgItem(
                                id = UUID.randomUUID().toString(),
                                text = welcomeMessage,
                                sender = "AI"
                            )
                        )
                        firstModelMessageShown = true
                    }
                }

                // Results are only logged at the end; a later event for the same ID overwrites the
                // earlier value.
                modelId?.let { results[it] = true }
                // For the last ID the decider runs twice: here and again in proceedToNextModel.
                ModelDecider.decide(context)
                proceedToNextModel(modelId)
            }

            override fun onDownloadFailed(modelId: String?, e: Exception?) {
                original?.onDownloadFailed(modelId, e)
                Log.e(TAG, "Download failed for model: $modelId", e)
                // A failure does not stop the batch; the next ID still starts.
                modelId?.let { results[it] = false }
                proceedToNextModel(modelId)
            }

            override fun onDownloadPaused(modelId: String?) {
                original?.onDownloadPaused(modelId)
                Log.d(TAG, "Download paused for model: $modelId")
                // A single model's pause counts as not done and moves on, unless the global pause
                // flag is set, which ends the chain.
                modelId?.let { results[it] = false }
                proceedToNextModel(modelId)
            }

            override fun onDownloadFileRemoved(modelId: String?) {
                // Removal and progress events are only forwarded and never advance the chain.
                original?.onDownloadFileRemoved(modelId)
            }

            override fun onDownloadProgress(modelId: String?, info: DownloadInfo?) {
                original?.onDownloadProgress(modelId, info)
            }
        })

        // Kicks off the chain; every later start comes from listener callbacks.
        downloadNextModel(0)
    }
}
