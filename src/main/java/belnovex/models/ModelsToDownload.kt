/*
 * Lists the models the app wants downloaded, in download order, and offers a completion check over
 * that list plus a start call that hands the same list to BatchModelDownloader.
 */
package belnovex.models

import android.content.Context
import android.util.Log

/*
 * 这是一个数据类，用于告诉别人哪些模型是想要下载的。
 * 想换成别的模型，只需要修改这里的内容即可。
 */
object ModelsToDownload {
    // 下载的顺序
    val DOWNLOAD_ORDER =
        listOf(
            ModelDecider.FASTEST_TEXT_MODEL,
            ModelDecider.BEST_TEXT_MODEL,
            ModelDecider.BEST_IMAGE_MODEL,
        )

    // 默认的
    val DEFAULT_MODEL = DOWNLOAD_ORDER.firstOrNull() ?: ""

    private const val TAG = "ModelsToDownload"

    /**
     * 判断模型是否下载完了
     * @param context android的context
     * @param modelIds 模型ID，默认是[DOWNLOAD_ORDER]
     * @return 是否下载完了
     */
    fun isDone(
        context: Context,
        modelIds: List<String> = DOWNLOAD_ORDER,
    ): Boolean {
        // all returns true for an empty list, so isDone with an empty list reports done; it stops
        // checking at the first model that is not downloaded.
        val allDownloaded = modelIds.all { ModelState.isDownloaded(context, it) }

        if (allDownloaded) Log.d(TAG, "All models are downloaded")

        return allDownloaded
    }

    /**
     * 开始下载模型
     * @param context android的context
     */
    fun startDownload(context: Context) {
        BatchModelDownloader.startDownload(context, DOWNLOAD_ORDER)
    }
}
