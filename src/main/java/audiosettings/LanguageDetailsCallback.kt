/*
 * Two callbacks pass results into SystemVoiceViewModel. LanguageDetailsCallback receives an
 * activity result, marks loading as finished, then stores the SUPPORTED_LANGUAGES tag list from
 * the result's extras. It falls back to getLocaleTags() when the result code is not OK or the list
 * is missing or empty. AddLocaleCallback starts AddLocaleAction for the chosen locale in the view
 * model's scope and closes the dialog.
 */
package audiosettings

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.language.AddLocaleAction
import app.language.SystemVoiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

class LanguageDetailsCallback(
    val viewModel: SystemVoiceViewModel,
    val loaded: MutableState<Boolean>,
) : Function1<ActivityResult, Unit> {
    override fun invoke(result: ActivityResult) {
        // loaded is set here and is not cleared on any path in this method.
        loaded.value = true

        if (result.resultCode != Activity.RESULT_OK) {
            Log.e("AudioSettings", "Failed to get language details, result code: ${result.resultCode}")
            viewModel.setSupportedLanguages(getLocaleTags())
            return
        }
        // If the result is OK but carries no Intent, the view model is left without any new
        // language list.
        result.data?.let { data ->
            val languages = data.getStringArrayListExtra("android.speech.extra.SUPPORTED_LANGUAGES")
            // languages?.size logs "null" when the extra is absent.
            Log.d("AudioSettings", "Received language details: ${languages?.size} languages")

            if (languages != null && languages.isNotEmpty()) {
                // Log some languages for debugging
                Log.d("AudioSettings", "First few languages: ${languages.take(5)}")

                // Set the languages in the view model
                viewModel.setSupportedLanguages(languages)
            } else {
                Log.e("AudioSettings", "No supported languages found in result, adding fallback languages")
                viewModel.setSupportedLanguages(getLocaleTags())
            }
        }
    }
}

class AddLocaleCallback(
    val viewModel: SystemVoiceViewModel,
    val isDialogOpen: MutableState<Boolean>,
) : Function1<Locale, Unit> {
    override fun invoke(language: Locale) {
        // launch returns without waiting, so isDialogOpen turns false before AddLocaleAction has
        // finished adding the locale.
        viewModel.viewModelScope.launch(block = AddLocaleAction(viewModel, language, null) as suspend CoroutineScope.() -> Unit)
        isDialogOpen.value = false
    }
}
