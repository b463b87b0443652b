package belnovex.models

import android.content.Context
import android.util.Base64
import android.util.Log
import fileutils.DeleteFileVisitor
import java.io.File
import java.io.IOException
import java.nio.file.Files

/**
 * 这是一个辅助的类，里面是一些帮助函数，帮助获得一些不变的代码。
 *
 * 这里包含了一些基础模型的位置的信息
 *
 */
object ModelPath {
    /**
     * 返回模型的根目录，也就是说，所有的模型都下载到了这个地方。
     * @param context android的context
     * @return 模型的根目录
     */
    fun root(context: Context?): String = context?.filesDir?.absolutePath?.plus("/models") ?: ""

    /**
     * 对于特定的模型ID，得到所有的文件都被下载到了哪个路径上，要使用配置的文件时，直接调用此值指向的目录。
     * 目录名是模型ID的Base64编码。
     * @param context android的context
     * @param modelId 模型的ID
     * @return 模型目录的路径
     */
    fun get(context: Context?, modelId: String): String {
        val modelsRoot = root(context)
        val encoded =
            try {
                // NO_WRAP keeps the encoded ID on one line, so no newline ends up in the directory
                // name, and URL_SAFE writes '-' and '_' for '+' and '/', so it stays one folder
                // (the app's model IDs encode the same either way). On failure the error is
                // logged and the path is still returned.
                Base64.encodeToString(modelId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE)
            } catch (e: Exception) {
                Log.e("Encoder", "encodeToBase64 failed", e)
                ""
            }
        return "$modelsRoot/$encoded"
    }

    /**
     * 模型根目录下的modelscope缓存目录
     *
     * @param context android的context
     * @return modelscope缓存目录
     */
    fun getModelScopeCachePath(context: Context?): String = "${root(context)}/modelscope"

    /**
     * 某个模型的缓存目录，目录名是模型ID的Base64编码。
     *
     * @param context android的context
     * @param modelId 模型的ID
     * @return 缓存文件存放的目录
     */
    fun getCachePath(
        context: Context?,
        modelId: String,
    ): String {
        val filesPath = context?.filesDir?.absolutePath
        val encoded =
            try {
                Base64.encodeToString(modelId.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.URL_SAFE)
            } catch (e: Exception) {
                Log.e("Encoder", "encodeToBase64 failed", e)
                ""
            }
        // The cache sits under filesDir/cache, outside root(). Clearing it never touches the
        // downloaded model files.
        return "$filesPath/cache/$encoded"
    }

    /**
     * 获得符号链接存放的路径。
     *
     * @param context android的context
     * @param modelId 模型的ID
     * @return 符号链接存放的路径
     */
    fun getSymlink(
        context: Context?,
        modelId: String,
    ): String = "${get(context, modelId)}/symlink"

    /**
     * 删除该模型的mmap缓存目录
     *
     * @param context android的context
     * @param modelId 模型的ID
     */
    fun clearMmapCache(
        context: Context?,
        modelId: String,
    ) {
        val path = getCachePath(context, modelId)
        val file = File(path)
        // A missing cache directory is a no-op. IO errors are logged, not thrown, so deletion can
        // stop partway.
        if (file.exists()) {
            try {
                val directory = file.toPath()
                Files.walkFileTree(directory, DeleteFileVisitor())
            } catch (e: IOException) {
                Log.e("LogDirUtils", "Error while removing directory: ${file.absolutePath}", e)
            }
        }
    }
}
