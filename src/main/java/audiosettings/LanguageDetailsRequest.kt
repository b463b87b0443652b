package audiosettings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import app.language.SystemVoiceViewModel

/**
 * Asks the speech recognizer which languages it supports, when the audio settings open. The
 * answer (EXTRA_SUPPORTED_LANGUAGES) comes back through [launcher] to LanguageDetailsCallback.
 * When no recognizer takes the request, the fixed tags of [getLocaleTags] are used at once.
 */
suspend fun requestLanguageDetails(
    viewModel: SystemVoiceViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    loaded: MutableState<Boolean>
) {
    val intent = Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS)
        .putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, false)
    try {
        launcher.launch(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("AudioSettings", "No recognizer answers the language details request, using fallback languages", e)
        viewModel.setSupportedLanguages(getLocaleTags())
        loaded.value = true
    }
}
