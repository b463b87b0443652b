/*
 * Tracks which model should be active and reports download status, combining the download
 * manager's live info with persisted sizes and on-disk directory sizes. ModelDecider writes
 * activeModel through updateActiveModel and reads it back to keep a visual model selected.
 * isDownloaded looks only at the manager's download state. getOverallDownloadProgress walks a list
 * of IDs and takes each model's bytes from the best source it has: the files of a completed model,
 * then persisted sizes, then live sizes, then a name-based estimate. It folds these into one
 * progress value plus counts, and the size and bar helpers serve only the debug log.
 */
package belnovex.models

import android.content.Context
import android.util.Log
import api.download.DownloadInfo
import api.download.ModelDownloadManager
import fileutils.SizeCounter
import fileutils.SizeCountingVisitor
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow

/**
 * 保存当前应该使用的模型，并查询模型的下载状态和下载进度。
 */
class ModelState {
    /**
     * Every member lives in the companion, so callers use ModelState.activeModel and the functions
     * without an instance, and activeModel is one value shared by the whole process.
     */
    companion object {
        private const val TAG = "ModelState"

        /**
         * 告诉别人，我当前的模型正在使用哪个，当然了只能说是应该正在使用哪一个，
         * 最后到底用哪个，要看统一模型运行时的底层代码在干什么了。
         */
        var activeModel: String? = null
            private set

        /**
         * 设置当前应该使用的模型
         * @param modelId 模型的ID
         */
        fun updateActiveModel(modelId: String?) {
            // Null is accepted and stored as is; ModelDecider passes null when none of its listed
            // models is downloaded, which clears the selection.
            activeModel = modelId
        }

        /**
         * 这个函数可以单独知道那些模型已经下载完了。
         * @param context android的context
         * @param modelId 模型的路径，和代码上写下来的是一样的
         * @return true表示已经下载完成，false表示还没下载完
         */
        fun isDownloaded(
            context: Context,
            modelId: String,
        ): Boolean {
            // The manager is fetched on each call, and a model counts as downloaded only when its
            // state equals COMPLETED; every other state gives false.
            val downloadManager = ModelDownloadManager.getInstance(context)
            val info = downloadManager.getDownloadInfo(modelId)
            // 2 = 下载完成
            return info.downloadState == DownloadInfo.COMPLETED
        }

        /**
         * 另一个函数可以获得好多ID的模型的下载进度，整体的进度是如何的
         * @param context android的context
         * @param modelIds 多个模型的ID
         * @return 下载的进度信息，切片的，实际真实的值，一些辅助信息
         */
        fun getOverallDownloadProgress(
            context: Context,
            modelIds: List<String>,
        ): DownloadProgress {
            Log.d(TAG, "=========== DOWNLOAD PROGRESS CALCULATION ===========")
            Log.d(TAG, "Tracking ${modelIds.size} models: $modelIds")
            Log.d(TAG, "----------------------------------------------------")
            Log.d(TAG, "MODEL STATUS                DOWNLOADED / TOTAL      PROGRESS")
            Log.d(TAG, "----------------------------------------------------")

            // totalDownloadedBytes and totalExpectedBytes sum over all models, completed ones
            // included, and are what the result reports; each list entry increments exactly one of
            // the two model counters, so they add up to modelIds.size.
            val downloadManager = ModelDownloadManager.getInstance(context)
            var completedModels = 0
            var inProgressModels = 0
            var totalDownloadedBytes = 0L
            var totalExpectedBytes = 0L
            // Bytes of the completed models, kept out of the in-progress byte ratio below
            var completedBytes = 0L

            // With an empty list the loop does nothing, completedModels equals modelIds.size (both
            // 0) and the first when branch returns 1.0, so no division by zero happens; a
            // duplicated ID is counted once per occurrence.
            for (modelId in modelIds) {
                // Only the log uses this name, the part after the first slash:
                // "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN" prints as "Qwen2.5-0.5B-Instruct-MNN",
                // and an ID without a slash prints unchanged.
                val slashIndex = modelId.indexOf("/")
                val formattedModelName =
                    if (slashIndex == -1) {
                        modelId
                    } else {
                        modelId.substring(slashIndex + 1, modelId.length)
                    }

                val downloadInfo = downloadManager.getDownloadInfo(modelId)

                val downloadState = downloadInfo.downloadState
                val downloadedSize = downloadInfo.savedSize
                val totalSize = downloadInfo.totalSize

                // 尝试从持久存储中加载下载信息
                val persistentTotalSize = DownloadPersistentData.getDownloadSizeTotal(context, modelId)
                // Persisted sizes win over the manager's live values only when greater than zero;
                // zero or a negative value falls back to the live size.
                val persistentDownloadedSize = DownloadPersistentData.getDownloadSizeSaved(context, modelId)

                // 根据模型状态处理，2 = 下载完成
                if (downloadState == DownloadInfo.COMPLETED) {
                    completedModels++

                    // 获取已完成模型的实际大小
                    val actualModelSize = getCompletedModelSize(context, modelId)

                    // For a completed model the size on disk comes first; getCompletedModelSize
                    // returns 0 when the directory is missing or cannot be measured, which sends
                    // this branch to the persisted and live totals. Downloaded and expected grow
                    // by the same amount, so a completed model counts as fully done in the byte
                    // sums.
                    if (actualModelSize > 0) {
                        // 针对已完成的下载，已下载量和总量相同
                        totalDownloadedBytes += actualModelSize

                        Log.d(
                            TAG,
                            "$formattedModelName COMPLETED   ${formatSize(actualModelSize)} / ${formatSize(actualModelSize)}   [===================] 100%",
                        )
                        Log.d(
                            TAG,
                            "  • Added to totals (from filesystem): +${formatSize(actualModelSize)} to both downloaded and total",
                        )
                        totalExpectedBytes += actualModelSize
                        completedBytes += actualModelSize
                    } else {
                        // 优先使用持久数据，否则使用实时模型信息
                        val effectiveTotalSize = if (persistentTotalSize > 0) persistentTotalSize else totalSize

                        if (effectiveTotalSize > 0) {
                            totalDownloadedBytes += effectiveTotalSize

                            Log.d(
                                TAG,
                                "$formattedModelName COMPLETED   ${formatSize(effectiveTotalSize)} / ${formatSize(effectiveTotalSize)}   [===================] 100%",
                            )
                            Log.d(
                                TAG,
                                "  • Added to totals (from download info): +${formatSize(effectiveTotalSize)} to both downloaded and total",
                            )
                            totalExpectedBytes += effectiveTotalSize
                            completedBytes += effectiveTotalSize
                        } else {
                            // A completed model with no known size still raises completedModels
                            // but adds no bytes, so it counts whole in the final formula without
                            // touching the byte ratio.
                            Log.d(
                                TAG,
                                "$formattedModelName COMPLETED   Size unknown   [===================] 100%",
                            )
                            Log.d(TAG, "  • No size info available for completed download")
                        }
                    }
                } else {
                    // 未完成下载的常规处理
                    inProgressModels++

                    // 使用持久数据，不可用时使用下载管理器的数据作为后备
                    val effectiveTotalSize = if (persistentTotalSize > 0) persistentTotalSize else totalSize
                    // Example: persisted saved size 0 and live savedSize 400 MB gives 400 MB,
                    // while a persisted 300 MB would win over any live value.
                    val effectiveSavedSize = if (persistentDownloadedSize > 0) persistentDownloadedSize else downloadedSize

                    // The estimate applies only when neither the manager nor the stored data knows
                    // the size; a known total is added below instead.
                    if (effectiveTotalSize <= 0) {
                        // 如果从下载管理器无法获取大小，使用模型名称的静态估计
                        val estimatedSize = getEstimatedModelSize(modelId)
                        Log.d(TAG, "Using estimated size for $formattedModelName: ${formatSize(estimatedSize)}")

                        // 为总数添加估计大小
                        totalExpectedBytes += estimatedSize

                        // 对于已开始的下载，为已下载量添加一些最小值，0 = 未开始
                        if (downloadState != DownloadInfo.NOT_START) {
                            // With no known total the model adds its name-based estimate to the
                            // expected bytes but only 1 KB to the downloaded bytes, and only if
                            // its state is not NOT_START; its real saved bytes are not added,
                            // because the later known-total check skips it. Example: a started
                            // "7B" model of unknown size adds 7,500,000,000 expected and 1,024
                            // downloaded.
                            totalDownloadedBytes += 1024L // 1KB 最小值
                        }
                    }

                    // 记录当前模型状态及进度
                    val modelProgress =
                        if (effectiveTotalSize > 0) {
                            // This per-model ratio feeds only the bar in the log line and is not
                            // part of the overall result.
                            effectiveSavedSize.toFloat() / effectiveTotalSize
                        } else {
                            0f
                        }

                    // The state value is padded on the right to eight characters so the log
                    // columns line up.
                    val statusText = String.format("%-8s", downloadState.toString())

                    Log.d(
                        TAG,
                        "$formattedModelName $statusText   ${formatSize(effectiveSavedSize)} / ${formatSize(effectiveTotalSize)}   ${createProgressBar(
                            modelProgress,
                        )}",
                    )

                    // Only a known total adds the saved bytes here; a model with an unknown total
                    // already got its estimate above, so nothing is added twice.
                    if (effectiveTotalSize > 0) {
                        totalDownloadedBytes += effectiveSavedSize
                        Log.d(
                            TAG,
                            "  • Added to totals: +${formatSize(effectiveSavedSize)} downloaded, +${formatSize(
                                effectiveTotalSize,
                            )} total",
                        )
                        totalExpectedBytes += effectiveTotalSize
                    } else {
                        Log.d(TAG, "  • No size info available for incomplete download")
                    }
                }
                Log.d(TAG, "----------------------------------------------------")
            }

            // 整体进度计算
            val overallProgress =
                when {
                    // 如果所有模型都已完成，返回1.0
                    completedModels == modelIds.size -> 1.0f
                    // 如果没有真实的总字节数，但有模型在下载中，使用模型完成比例
                    totalExpectedBytes <= 0 && inProgressModels > 0 -> {
                        // Falls back to the share of completed models when no byte total exists;
                        // for example, 1 of 4 complete gives 0.25.
                        completedModels.toFloat() / modelIds.size
                    }
                    // 否则按照字节比例计算
                    else -> {
                        // The byte ratio covers the models still downloading only, as the completed
                        // ones count whole, and it is weighted by the in-progress count. Example: 3
                        // models, 1 complete, 3 GB of the other two's 10 GB gives (1 + 0.3 × 2) / 3
                        // = 0.533.
                        val activeModelsProgress =
                            if (totalExpectedBytes > completedBytes) {
                                (totalDownloadedBytes - completedBytes).toFloat() / (totalExpectedBytes - completedBytes).toFloat()
                            } else {
                                // When completed models account for all expected bytes there is no
                                // remaining range to divide by, so the in-progress part counts as
                                // 0. Another example: 2 models, A at 1 GB of a known 2 GB, B
                                // started with unknown size and a "0.5B" estimate gives expected
                                // 2,531,000,000 and downloaded 1,000,001,024, a ratio of about
                                // 0.395, and a result of (0 + 0.395 × 2) / 2 ≈ 0.395.
                                0f
                            }

                        // 混合完成的模型和进行中模型的进度
                        (completedModels + activeModelsProgress * inProgressModels) / modelIds.size
                    }
                }

            // 详细日志
            Log.d(TAG, "Final Progress Value: $overallProgress (${(overallProgress * 100).toInt()}%)")

            // The values go to DownloadProgress positionally: overall progress, downloaded bytes,
            // expected bytes, completed count, in-progress count.
            val result =
                DownloadProgress(
                    overallProgress,
                    totalDownloadedBytes,
                    totalExpectedBytes,
                    completedModels,
                    inProgressModels,
                )

            Log.d(TAG, "==================== SUMMARY =====================")
            Log.d(
                TAG,
                "Models: ${modelIds.size} (Complete: $completedModels, Incomplete: $inProgressModels)",
            )
            Log.d(
                TAG,
                "Downloaded: ${formatSize(totalDownloadedBytes)} / ${formatSize(totalExpectedBytes)}",
            )
            Log.d(TAG, "Overall Progress: ${createProgressBar(overallProgress)}")
            Log.d(TAG, "====================================================")

            return result
        }

        /**
         * 已下载完成的模型，下载完了再去计算大小根本没有必要
         * 直接去文件系统读了
         */
        private fun getCompletedModelSize(
            context: Context?,
            modelId: String,
        ): Long {
            // The directory is the Base64-named path ModelPath.get builds for the ID, so the whole
            // download folder of that model is measured.
            val modelDir = File(ModelPath.get(context, modelId))

            // A missing path or a plain file returns 0, which the caller treats as an unknown
            // size.
            if (!modelDir.exists() || !modelDir.isDirectory) {
                Log.d(TAG, "Model directory not found for $modelId: ${modelDir.absolutePath}")
                return 0L
            }

            try {
                Log.d(TAG, "Calculating actual size for completed model: $modelId")

                val sizeCounter = SizeCounter()
                if (modelDir.exists()) {
                    try {
                        val directory = modelDir.toPath()
                        // An IOException during the walk is only logged, so whatever the counter
                        // holds is still returned; any other exception reaches the outer catch and
                        // yields 0.
                        Files.walkFileTree(directory, SizeCountingVisitor(sizeCounter))
                    } catch (e: IOException) {
                        Log.e("LogDirUtils", "Error calculating directory size: ${modelDir.absolutePath}", e)
                    }
                }
                val totalSize = sizeCounter.size

                Log.d(
                    TAG,
                    "Model $modelId actual size: ${formatSize(totalSize)} (${sizeCounter.fileCount} files)",
                )
                return totalSize
            } catch (e: Exception) {
                Log.e(TAG, "Error calculating directory size for model $modelId", e)
                return 0L
            }
        }

        /**
         * 基于模型名称静态估计模型大小
         * 当模型未下载或大小无法确定时使用
         *
         * @param modelId 模型ID
         * @return 估计的模型大小（字节）
         */
        fun getEstimatedModelSize(modelId: String): Long {
            // 根据模型名称中的信息给出大致估计
            return when {
                // Checks run top to bottom and the first substring match wins, with sizes in
                // decimal units (1000, not 1024). With the IDs in ModelDecider, the fastest text
                // model matches "0.5B" (531,000,000), the image model "3B" (3,500,000,000) and the
                // best text model "7B" (7,500,000,000).
                modelId.contains("0.5B") -> 531L * 1000 * 1000 // ~531MB for 0.5B models
                modelId.contains("1.8B") -> 2000L * 1000 * 1000 // ~2GB for 1.8B models
                modelId.contains("3B") -> 3500L * 1000 * 1000 // ~3.5GB for 3B models
                modelId.contains("7B") -> 7500L * 1000 * 1000 // ~7.5GB for 7B models
                modelId.contains("14B") -> 15000L * 1000 * 1000 // ~15GB for 14B models
                else -> 1000L * 1000 * 1000 // ~1GB default estimate for unknown models
            }
        }

        /**
         * 创建一个ASCII进度条
         */
        private fun createProgressBar(
            progress: Float,
            length: Int = 20,
        ): String {
            // Truncation rounds the bar down: progress 0.533 with length 20 gives 10 '='
            // characters, 10 spaces and "53%".
            val filledLength = (progress * length).toInt()
            val emptyLength = length - filledLength

            return "[" +
                "=".repeat(filledLength) +
                " ".repeat(emptyLength) +
                "] " +
                "${(progress * 100).toInt()}%"
        }

        /**
         * 格式化字节大小为人类可读形式
         */
        private fun formatSize(bytes: Long): String {
            if (bytes <= 0) return "0 B"

            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the whole number of 1024 steps in the value and picks the unit:
            // 1,500,000 bytes gives log10 ≈ 6.18 / 3.01 ≈ 2.05, so group 2, and 1,500,000 / 1024²
            // ≈ 1.43 prints as "1.43 MB". Units here are binary, unlike the decimal estimates.
            val digitGroups = (log10(bytes.toDouble()) / log10(1024.0)).toInt()

            return DecimalFormat("#,##0.##").format(
                bytes / 1024.0.pow(digitGroups.toDouble()),
            ) + " " + units[digitGroups]
        }
    }
}
