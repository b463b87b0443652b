/*
 * Chooses a model from the slider tier and reloads only when that choice differs from the current
 * one. Tiers 3 to 7 never switch. A target that is not downloaded, or is already active, also
 * leaves everything unchanged.
 */
package belnovex.settings.ai

import android.content.Context
import androidx.compose.runtime.MutableState
import belnovex.models.ModelManager
import belnovex.models.ModelState

/**
 * 模型自动切换。根据滑块档位切换模型：档位 ≤ 2 时切到已下载的 0.5B 模型，档位 ≥ 8 时切到已下载的 7B 模型。
 * 发生切换后重新加载模型，并把状态置为 true、通知调用方。
 */
suspend fun ActiveModelSwitcher(
    context: Context,
    tier: Int,
    isModelLoaded: MutableState<Boolean>,
    onSwitched: () -> Unit
) {
    val activeModel = ModelState.activeModel // 当前用的模型
    var needLoad = false // 是否需要重新加载模型

    // 按档位选择要激活的模型（仅当该模型已下载且不是当前模型时）
    when {
        // For example, tier 1 with the 0.5B model downloaded and the 7B active switches to 0.5B.
        // Tier 2 without the 0.5B download fails both branches.
        tier <= 2 && ModelState.isDownloaded(
            context,
            "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN"
        ) &&
                activeModel != "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN" -> {
            ModelState.updateActiveModel("taobao-mnn/Qwen2.5-0.5B-Instruct-MNN")
            needLoad = true
        }
// Qwen2.5-0.5B-Instruct
        tier >= 8 && ModelState.isDownloaded(
            context,
            "taobao-mnn/Qwen2.5-7B-Instruct-MNN"
        ) &&
                activeModel != "taobao-mnn/Qwen2.5-7B-Instruct-MNN" -> {
            ModelState.updateActiveModel("taobao-mnn/Qwen2.5-7B-Instruct-MNN")
            needLoad = true
        } // Qwen2.5-7B-Instruct
        else -> needLoad = false

    }
    // 重新加载模型
    if (needLoad) {
        // Each branch records the new active model first, so the load is issued only after
        // ModelState names it.
        ModelManager.loadActiveModelAsync(context)
        // The flag and callback run only after a switch, and only once the load call returns.
        isModelLoaded.value = true
        onSwitched()
    }
}
