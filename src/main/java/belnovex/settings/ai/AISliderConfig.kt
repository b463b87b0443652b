package belnovex.settings.ai

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import prefs.PrefKey
import prefs.write

/** One AI level slider: the preference it is stored under and its texts. */
data class AISliderConfig(val key: PrefKey<Int>, val title: String, val desc: String)

/**
 * The onChange of an AI level slider: shows and stores the new level, then lets
 * [ActiveModelSwitcher] switch the model when the level reaches a model tier.
 */
fun sliderChangeHandler(
    state: MutableState<Int>,
    config: AISliderConfig,
    scope: CoroutineScope,
    context: Context,
    modelReloaded: MutableState<Boolean>,
    onBack: () -> Unit
): (Int) -> Unit = { value ->
    if (state.value != value) {
        state.value = value
        config.key.write(value)
        scope.launch { ActiveModelSwitcher(context, value, modelReloaded, onBack) }
    }
}
