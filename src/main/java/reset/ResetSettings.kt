/*
 * Shows a titled column with two full-width buttons, each of which only sets its own confirmation
 * flag, and composes the matching dialog while that flag is true. Both dialogs share
 * ResetConfirmDialog, which receives the flag and a confirm callback: SettingsCallbacks kind 10
 * with the history view model for the history, and kind 11 with the context for the models.
 */
package reset

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.chat.AppComponents
import app.chat.ChatViewModelFactory
import app.chat2.HistoryViewModel
import belnovex.R
import belnovex.settings.masking.SettingsCallbacks
import belnovex.settings.masking.StateSetterLambda

/**
 * The reset section of the data settings: clearing the chat history and deleting the downloaded
 * models, each after a confirmation.
 */
@Composable
fun ResetSettings() {
    val context = LocalContext.current
    // viewModel returns the instance the current ViewModelStoreOwner already holds, so the factory
    // is built on every recomposition but only creates the view model once.
    val historyViewModel: HistoryViewModel = viewModel(factory = ChatViewModelFactory(AppComponents(context, 3), 1))
    // These flags are only ever set to true in this function; the dialog and its callbacks receive
    // the MutableState itself to change it.
    val showClearHistoryDialog = remember { mutableStateOf(false) }
    val showDeleteModelsDialog = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = stringResource(R.string.reset_settings_title),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )
        OutlinedButton(onClick = { showClearHistoryDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.clear_history_button))
        }
        OutlinedButton(onClick = { showDeleteModelsDialog.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.delete_models_button))
        }
    }

    if (showClearHistoryDialog.value) {
        // The confirm callback is remembered inside the if, so it is dropped when the dialog
        // leaves the composition and built again the next time it opens.
        ResetConfirmDialog(
            text = stringResource(R.string.clear_history_confirmation),
            shown = showClearHistoryDialog,
            onConfirm = remember(historyViewModel) { SettingsCallbacks(10, historyViewModel, showClearHistoryDialog) }
        )
    }
    if (showDeleteModelsDialog.value) {
        ResetConfirmDialog(
            text = stringResource(R.string.delete_models_confirmation),
            shown = showDeleteModelsDialog,
            onConfirm = remember(context) { SettingsCallbacks(11, context, showDeleteModelsDialog) }
        )
    }
}

@Composable
private fun ResetConfirmDialog(text: String, shown: MutableState<Boolean>, onConfirm: () -> Any?) {
    // Outside taps and the cancel button both use a StateSetterLambda of the same kind on the
    // flag, and the confirm button ignores whatever onConfirm returns.
    AlertDialog(
        onDismissRequest = remember(shown) { StateSetterLambda(shown, 8) },
        confirmButton = {
            TextButton(onClick = { onConfirm() }) { Text(stringResource(R.string.reset_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = remember(shown) { StateSetterLambda(shown, 8) }) { Text(stringResource(R.string.cancel)) }
        },
        text = { Text(text) }
    )
}
