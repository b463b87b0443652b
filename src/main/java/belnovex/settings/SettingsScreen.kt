package belnovex.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.chat2.SettingsNavigationItems
import app.language.SystemVoiceViewModel
import app.settings.ui.GeneralSettings
import audiosettings.AudioSettings
import belnovex.R
import belnovex.settings.ai.AISettings
import belnovex.settings.data.DataSettings
import belnovex.settings.masking.MaskingSettings
import tabs.SettingsTab

/**
 * The settings: one page per [SettingsTab] (general, audio, AI, masking, data), chosen in the
 * navigation bar at the bottom, under a top bar with a back button.
 *
 * @param voiceViewModel the speech-recognition state whose languages the audio page edits.
 * @param onBack leaves the settings (also called after the AI page switched the model).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(voiceViewModel: SystemVoiceViewModel, onBack: () -> Unit) {
    val selectedTab = remember { mutableStateOf(SettingsTab.GENERAL) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.settings)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(painterResource(R.drawable.ic_arrow_back), contentDescription = stringResource(R.string.settings_back))
                    }
                }
            )
        },
        bottomBar = { NavigationBar(content = SettingsNavigationItems(selectedTab)) }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            when (selectedTab.value) {
                SettingsTab.GENERAL -> GeneralSettings()
                SettingsTab.AUDIO -> AudioSettings(voiceViewModel)
                SettingsTab.AI -> AISettings(onBack)
                SettingsTab.MASKING -> MaskingSettings()
                SettingsTab.DATA -> DataSettings()
            }
        }
    }
}
