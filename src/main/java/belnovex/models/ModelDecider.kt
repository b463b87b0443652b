package belnovex.models

import android.content.Context
import android.util.Log
import preferences.loadIntPreference as getIntPreference

/**
 * 这里实现了逻辑，决定下一次启动时使用什么样的模型。
 *
 * 现在版本还非常简单，如果有更好的模型下载完了，那么就使用更好的。
 *
 */
object ModelDecider {
    // 最好的文本模型
    const val BEST_TEXT_MODEL = "taobao-mnn/Qwen2.5-7B-Instruct-MNN"

    // 最快的文本模型
    const val FASTEST_TEXT_MODEL = "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN"

    // 能处理图片的视觉+语言模型
    const val BEST_IMAGE_MODEL = "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN"

    // 一个模型列表，这里放了一些模型的优先级
    // 这里如果有自己想要优先使用的模型，可以在这里改。
    // 不一定非得是少了的，多了也可以。
    private val MODEL_PRIORITY_LIST =
        listOf(
            BEST_TEXT_MODEL,
            FASTEST_TEXT_MODEL,
            BEST_IMAGE_MODEL,
        )

    private const val TAG = "ModelDecider"

    private const val DEFAULT_DEBUG_MODEL = FASTEST_TEXT_MODEL

    // Flag to force visual model when needed (e.g., by camera operations)
    private var forceVisualModel = false

    /**
     * Request that a visual model be used for the next operations
     * @param force Whether to force the visual model
     */
    fun requestVisualModel(force: Boolean) {
        // This flag stays set until requestVisualModel(false) is called. While it is set and the
        // visual model is downloaded, decide() returns BEST_IMAGE_MODEL before it looks at any
        // preference.
        forceVisualModel = force
        Log.d(TAG, "Visual model force request set to: $force")
    }

    /**
     * 这个函数会决定要使用的模型，并返回模型的名字。
     *
     * 如果请求了视觉模型，或者当前已经在使用视觉模型，并且视觉模型已经下载完了，那么使用视觉模型；
     * 否则根据性能偏好选择快的或者强的模型，最后按优先级选取第一个已下载的模型。
     *
     * @param context android的context
     * @return 名字，一个ID；没有已下载的模型时为null.
     */
    fun decide(context: Context): String? {
        // First check if visual model is forced (e.g., for camera operations)
        if (forceVisualModel && ModelState.isDownloaded(context, BEST_IMAGE_MODEL)) {
            Log.i(TAG, "Using visual model (forced by camera/image operation)")
            ModelState.updateActiveModel(BEST_IMAGE_MODEL)
            return BEST_IMAGE_MODEL
        }

        // Then check if we're already using a visual model, which we should keep using
        if (ModelState.activeModel == BEST_IMAGE_MODEL &&
            ModelState.isDownloaded(context, BEST_IMAGE_MODEL)
        ) {
            // This branch does not call updateActiveModel, because activeModel already holds
            // BEST_IMAGE_MODEL.
            Log.i(TAG, "Keeping existing visual model selection")
            return BEST_IMAGE_MODEL
        }

        // Get performance preference from user settings (default 5)
        val performancePreference = getIntPreference(5, "model_performance")
        
        // For low performance preference (<= 2), prefer faster models
        if (performancePreference <= 2 && ModelState.isDownloaded(context, FASTEST_TEXT_MODEL)) {
            // Preferences 3 to 7 skip both preference branches. So does a preferred model that is
            // not downloaded. In both cases the choice falls through to the priority list.
            Log.i(TAG, "Using fast model (preference: $performancePreference)")
            ModelState.updateActiveModel(FASTEST_TEXT_MODEL)
            return FASTEST_TEXT_MODEL
        }
        
        // For high performance preference (>= 8), prefer better models
        if (performancePreference >= 8 && ModelState.isDownloaded(context, BEST_TEXT_MODEL)) {
            Log.i(TAG, "Using powerful model (preference: $performancePreference)")
            ModelState.updateActiveModel(BEST_TEXT_MODEL)
            return BEST_TEXT_MODEL
        }

        // Fall back to priority order if no performance preference is strong
        val model =
            MODEL_PRIORITY_LIST.firstOrNull {
                // The first downloaded entry in list order wins. For example, if only the 0.5B and
                // VL models are present, the 0.5B model is chosen.
                ModelState.isDownloaded(context, it)
            }

        Log.i(TAG, "Decided to load model: $model")
        // This also runs with null, so when nothing is downloaded activeModel is cleared.
        ModelState.updateActiveModel(model)

        return model
    }

    /**
     * 获得用户偏好的模型的名字，用户的选择
     * @param context android的context
     * @return 用户的偏好的模型的名字
     */
    private fun getUserPreferredModel(context: Context): String? {
        val preferences = context.getSharedPreferences("model_prefs", Context.MODE_PRIVATE)
        return preferences.getString("preferred_model", null)
    }
}
