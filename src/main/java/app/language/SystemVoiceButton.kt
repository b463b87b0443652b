/*
 * Shows a microphone icon button that asks the view model for a speech recognition intent when
 * tapped and launches it through an activity-result launcher. The recognizer's first transcript
 * comes back through the launcher callback. The callback stores it in the view model's results
 * flow and passes it to the caller. The icon's accessibility label follows the view model's
 * listening flag.
 */
package app.language

import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * A button that launches Android's system speech recognizer with the selected languages.
 */
@Composable
fun SystemVoiceButton(
    onVoiceInput: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SystemVoiceViewModel = viewModel()
) {
    val isListening by viewModel.listeningState.collectAsState()
    
    val speechLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val spokenText = result.data
            ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            ?.firstOrNull()
        // A cancelled or empty recognition gives null, which clears the stored results to an empty
        // list and skips onVoiceInput. Otherwise the list holds just the one transcript, because
        // the intent asks for a single result.
        viewModel.partialResults.value = spokenText?.let { listOf(it) } ?: emptyList()
        spokenText?.let(onVoiceInput)
    }

    IconButton(
        onClick = {
            val intent = viewModel.buildRecognizerIntent()
            speechLauncher.launch(intent)
        },
        modifier = modifier
    ) {
        Icon(
            imageVector = Icons.Default.KeyboardVoice,
            contentDescription = if (isListening) "Listening" else "Tap to speak",
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
