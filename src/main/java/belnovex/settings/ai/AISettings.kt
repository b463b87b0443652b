/*
 * Builds a scrollable settings screen with four sliders, each backed by an integer preference,
 * then a divider and one switch backed by a boolean preference. Each slider's value lives in its
 * own Compose state, looked up by preference key. Slider changes go to sliderChangeHandler, which
 * also receives the shared modelReloaded flag and onBack. The switch's change callback is a
 * MaskSettingUpdater that holds the switch state.
 */
package belnovex.settings.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import prefs.getBoolean
import prefs.getInt
import belnovex.settings.masking.MaskSettingUpdater
import prefs.PrefKeys
import ui.EnergySlider

@Composable
fun AISettings(onBack: () -> Unit = {}) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One flag is remembered for the whole screen and handed to every slider handler, so all four
    // sliders share it rather than each having its own.
    val modelReloaded = remember { mutableStateOf(false) }
    val scrollState = rememberScrollState()

    // 滑块配置数据列表
    val sliderConfigs = listOf(
        AISliderConfig(PrefKeys.FIRST_AI_LEVEL, title = stringResource(2131886212), desc = stringResource(2131886447)),
        AISliderConfig(PrefKeys.SECOND_AI_LEVEL, title = stringResource(2131886157), desc = stringResource(2131886180)),
        AISliderConfig(PrefKeys.THIRD_AI_LEVEL, title = stringResource(2131886108), desc = stringResource(2131886167)),
        AISliderConfig(PrefKeys.FOURTH_AI_LEVEL, title = stringResource(2131886421), desc = stringResource(2131886446))
    )

    // 创建一个 Map，用来维护每个滑块的 state（默认值 5，按读取到的初始值 remember）
    // Key 是 config.key，Value 是对应的 MutableState<Int>
    val sliderStates = sliderConfigs.associate { config ->
        val initialValue = getInt(5, config.key.prefKey)
        // Keying remember on the stored value keeps user edits across recompositions, but resets
        // the state if the preference itself changes. The list always has four entries in the same
        // order, so these remember calls keep stable positions. If no value is stored, the slider
        // starts at 5; a stored 7 starts it at 7.
        config.key to remember(initialValue) { mutableStateOf(initialValue) }
    }

    // verticalScroll lets the sliders and switch extend past the screen height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(2131886461),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(bottom = 8.dp)
        )

        // 核心循环逻辑
        sliderConfigs.forEachIndexed { index, config ->
            // 直接从 Map 中取出对应的 state
            val state = sliderStates[config.key]!!

            // The spacer goes only between sliders, never above the first one.
            if (index > 0) Spacer(Modifier.height(16.dp))

            EnergySlider(
                currentEnergy = state.value,
                onChange = remember(state, config, scope, context, onBack) {
                    sliderChangeHandler(
                        state = state,
                        config = config,
                        scope = scope,
                        context = context,
                        modelReloaded = modelReloaded,
                        onBack = onBack
                    )
                },
                warmthTitle = config.title,
                warmthDescription = config.desc
            )
        }

        Spacer(Modifier.height(24.dp))
        HorizontalDivider()
        Spacer(Modifier.height(16.dp))

        Text(
            text = stringResource(2131886519),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )

        // With no key, the preference is read only on first composition. After that, the switch
        // follows this state rather than the stored value.
        val smartSwitchState = remember { mutableStateOf(getBoolean(PrefKeys.SMART_SWITCH)) }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 开关说明文字
                Text(
                    text = stringResource(2131886511),
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            Switch(
                checked = smartSwitchState.value,
                onCheckedChange = remember {
                    // Built once, so the updater keeps the same smartSwitchState for the life of
                    // the screen.
                    MaskSettingUpdater(
                        kind = 13,
                        state = smartSwitchState
                    )
                }
            )
        }
    }
}
