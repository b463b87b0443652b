/*
 * Builds the voice-language settings screen: a reorderable list of the view model's selected
 * languages, a row whose tap handler gets the dialog flag, a language selector dialog, and a
 * hands-free microphone switch. Selected and supported languages come from view model state flows,
 * and the dialog and switch use local remembered state. On first composition a launched effect
 * passes the activity-result launcher and the loaded flag to requestLanguageDetails, and the same
 * flag is given to the launcher's callback. The dialog reads that flag to choose between the
 * supported languages and a fixed locale list. getLocaleTags returns a fixed list of locale tags.
 */
package audiosettings

import belnovex.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.language.SystemVoiceViewModel
import app.settings.ui.ComposeLambdaWrapper
import app.settings.ui.ReorderAction
import app.ui.compose.DraggableList
import chat.readFlag
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import ui.widget.WidgetComposables
import prefs.PrefKeys
import belnovex.settings.masking.CheckedStateSetter
import belnovex.settings.masking.StateSetterLambda
import java.util.Locale

@Composable
fun AudioSettings(viewModel: SystemVoiceViewModel) {
    // collectAsState recomposes this screen whenever the view model emits a new list, so the list
    // and the dialog always show the latest value.
    val selectedLanguages = viewModel.languagesState.collectAsState()
    val availableLanguages = viewModel.supportedLanguagesState.collectAsState()
    val isDialogOpen = remember { mutableStateOf(false) }

    // The preference is read only on the first composition; remember keeps that value across
    // recompositions, so it is not read again while this screen stays composed.
    val isMicHandsFreeMode = remember { mutableStateOf(PrefKeys.readFlag()) }
    // Shared by the launcher callback, requestLanguageDetails and the dialog's fallback choice
    // below, so all three see the same state object.
    val languageValuesLoadedForDialog = remember { mutableStateOf(false) }

    // The callback is remembered per view model, so recomposition does not rebuild it unless a
    // different view model is passed in.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        remember(viewModel) {
            LanguageDetailsCallback(
                viewModel,
                languageValuesLoadedForDialog,
            )
        }
    )

    // Keyed on Unit, this runs once when the screen enters composition, not on recomposition, and
    // its coroutine is cancelled if the screen leaves.
    LaunchedEffect(Unit) {
        requestLanguageDetails(
            viewModel,
            permissionLauncher,
            languageValuesLoadedForDialog,
        )
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(id = R.string.selected_languages),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(vertical = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )
        DraggableList(
            items = selectedLanguages.value,
            onMove = remember(selectedLanguages, viewModel) {
                ReorderAction(
                    1,
                    viewModel,
                    selectedLanguages
                )
            },
            modifier = Modifier.fillMaxWidth(),
            itemContent = ComposeLambdaWrapper(
                1,
                selectedLanguages,
                viewModel
            ).itemContent
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember { StateSetterLambda(isDialogOpen, 7) })
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_add),
                contentDescription = stringResource(id = R.string.add_language_desc),
                modifier = Modifier.padding(end = 16.dp)
            )
            Text(text = stringResource(id = R.string.add_language_desc))
        }

        // The dialog exists only while the flag is true; when it turns false the dialog leaves
        // composition.
        if (isDialogOpen.value) {
            // For example, with no supported languages and the loaded flag still false, the empty
            // list is passed; once the flag is true and the list is still empty, the nine fixed
            // locales are passed instead.
            WidgetComposables.languageSelectorDialog(
                remember { StateSetterLambda(isDialogOpen, 8) }, // onDismiss
                remember(viewModel) {
                    AddLocaleCallback(
                        viewModel,
                        isDialogOpen,
                    )
                }, // onLanguageToggle
                selectedLanguages.value, // pre-selected languages
                // Fall back to a fixed set of locales once loading finished without results
                if (availableLanguages.value.isNotEmpty() || !languageValuesLoadedForDialog.value) availableLanguages.value else listOf(
                    Locale.US, Locale.UK, Locale.FRANCE, Locale.GERMANY, Locale.ITALY,
                    Locale.JAPAN, Locale.KOREA, Locale.CHINA, Locale.TAIWAN
                )
            )
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight takes the remaining width, pushing the switch to the row's end.
            Text(
                text = stringResource(id = R.string.mic_handsfree),
                modifier = Modifier.weight(1f)
            )
            Switch(
                checked = isMicHandsFreeMode.value,
                onCheckedChange = remember { CheckedStateSetter(isMicHandsFreeMode, 11) }
            )
        }
    }
}

/**
 * Builds a new list on each call with fourteen language-region tags, more than the nine locales in
 * the dialog fallback.
 */
fun getLocaleTags(): List<String> {
    return listOf(
        "en-US", "en-GB", "fr-FR", "de-DE", "es-ES", "it-IT",
        "ja-JP", "ko-KR", "zh-CN", "zh-TW", "ru-RU", "pt-BR",
        "nl-NL", "pl-PL"
    )
}
