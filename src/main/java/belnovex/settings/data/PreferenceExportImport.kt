/*
 * Lays out a titled row of two equal-width buttons and, while its flag is set, an import dialog.
 * Export runs a remembered callback built on the clipboard and context. Import clears the draft
 * text and raises the flag. The dialog's confirm and dismiss contents receive the same flag, and
 * the confirm content also gets the draft and the context. Both states are remembered outside the
 * dialog, so they outlive each opening.
 */
package belnovex.settings.data

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.indicator.AppShellContent
import app.chat2.ButtonContent
import belnovex.R
import belnovex.settings.masking.MaskSettingUpdater
import belnovex.settings.masking.SettingsCallbacks
import belnovex.settings.masking.StateSetterLambda

/**
 * Export and import of the settings. Export copies every default_pref entry to the clipboard as
 * one JSON object; import opens a dialog where such a JSON text is pasted and written back.
 */
@Composable
fun PreferenceExportImport() {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val showImportDialog = remember { mutableStateOf(false) }
    // Because this outlives the dialog, the import button empties it before each opening;
    // otherwise the last paste would show again.
    val importText = remember { mutableStateOf("") }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(R.string.export_import_title),
            modifier = Modifier.padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Any action outside 0..14 of SettingsCallbacks is the export.
            val onExport = remember(clipboardManager, context) { SettingsCallbacks(15, clipboardManager, context) }
            // The export callback is keyed on the clipboard and context, so a new one is built
            // only when either changes, not on every recomposition.
            OutlinedButton(
                onClick = { onExport() },
                modifier = Modifier.weight(1f),
                content = ExportButtonContent
            )
            OutlinedButton(
                onClick = {
                    importText.value = ""
                    showImportDialog.value = true
                },
                modifier = Modifier.weight(1f),
                content = ImportButtonContent
            )
        }
    }

    // The dialog is composed only while the flag is true. Closing it drops its remembered setters,
    // and they are built anew on the next opening.
    if (showImportDialog.value) {
        // The dismiss setter is remembered once over the flag. The text field shows importText and
        // hands each edit to a remembered updater over that same state, which the confirm content
        // is also built on.
        AlertDialog(
            onDismissRequest = remember { StateSetterLambda(showImportDialog, 12) },
            // The confirm button imports the text and closes the dialog; the dismiss button closes it.
            confirmButton = { AppShellContent(context, importText, showImportDialog).invoke(currentComposer, 0) },
            dismissButton = { ButtonContent(showImportDialog, 2).invoke(currentComposer, 0) },
            title = { Text(stringResource(R.string.import_settings_title)) },
            text = {
                OutlinedTextField(
                    value = importText.value,
                    onValueChange = remember { MaskSettingUpdater(importText, 12) },
                    modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
                    placeholder = { Text(stringResource(R.string.import_settings_hint)) }
                )
            }
        )
    }
}
