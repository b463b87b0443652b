/*
 * Loads the master switch and the pattern list once into remembered state, then draws the switch,
 * one row per pattern, the add and reset buttons and a pattern dialog. The list is a snapshot
 * state list, so adding, removing or replacing entries redraws the rows. Add and edit share one
 * dialog driven by two states: a null selectedPattern means a new pattern, any other value is the
 * pattern being edited, and isDialogOpen shows the dialog. The dialog's field states and save
 * action are keyed on the chosen entry, so opening it for another pattern refills them.
 */
package belnovex.settings.masking

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.util.ViewModelUtils
import belnovex.R

/**
 * Masking settings: the master switch ("text_masking_enabled") and the list of masking patterns
 * ("masking_patterns"), with add, edit, delete, enable and reset to the built-in patterns. Text
 * shared with other apps and web searches is masked with the enabled patterns.
 */
@Composable
fun MaskingSettings() {
    val context = LocalContext.current
    // Read once, with false when the key is missing; it is not re-read on recomposition.
    val maskingEnabled = remember {
        mutableStateOf(
            context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                .getBoolean("text_masking_enabled", false)
        )
    }
    // toMutableStateList copies the loaded patterns into observable state, so the row callbacks
    // below can change the list and the screen follows.
    val patterns = remember { ViewModelUtils.loadMaskPatterns(context).toMutableStateList() }
    val selectedPattern = remember { mutableStateOf<PatternEntry?>(null) }
    val isDialogOpen = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.masking_enabled),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge
            )
            Switch(
                checked = maskingEnabled.value,
                onCheckedChange = remember { MaskSettingUpdater(maskingEnabled, 3) }
            )
        }
        Text(
            text = stringResource(R.string.masking_patterns_title),
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium
        )
        // The row callbacks are rebuilt on every recomposition with the current index. So after
        // the second of three patterns is deleted, the former third row gets index 1 on the next
        // redraw.
        patterns.forEachIndexed { index, pattern ->
            PatternItem(
                pattern = pattern,
                onEnabledChange = PatternEnabledSaver(pattern, patterns, index),
                onEdit = PatternActions(pattern, selectedPattern, isDialogOpen, 0),
                onDelete = { SettingsCallbacks(0, patterns, pattern).invoke() }
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedButton(
                onClick = { SettingsCallbacks(1, selectedPattern, isDialogOpen).invoke() },
                modifier = Modifier.weight(1f)
            ) { Text(stringResource(R.string.pattern_add_button)) }
            OutlinedButton(
                onClick = { SettingsCallbacks(2, patterns, context).invoke() },
                modifier = Modifier.weight(1f)
            ) { Text(stringResource(R.string.masking_reset_defaults)) }
        }
    }

    if (isDialogOpen.value) {
        val entry = selectedPattern.value
        // A null entry means the add title and an empty form; a chosen entry means the edit title
        // and fields filled from it.
        val isEditing = entry != null
        // Filled from the edited pattern: the name (kept when editing), the regular expression and
        // the description.
        val nameState = remember(entry) { mutableStateOf(entry?.id ?: "") }
        val regexState = remember(entry) { mutableStateOf(entry?.pattern ?: "") }
        val descriptionState = remember(entry) { mutableStateOf(entry?.description ?: "") }
        // Keyed on entry like the field states, so a different pattern gets a fresh saver and save
        // action.
        val saver = remember(entry) { PatternSaver(patterns, selectedPattern, isDialogOpen) }
        // The save action gets the saver wrapped as a three-string function, along with the field
        // states themselves rather than their values, so the text can be read as it stands when
        // the button is tapped.
        val onSave = remember(isEditing, entry) {
            SavePatternAction(
                isEditing,
                entry,
                { name: String, regex: String, description: String -> saver(name, regex, description); Unit },
                nameState,
                descriptionState,
                regexState
            )
        }
        // Tapping outside and the cancel button both use a setter of kind 8 over isDialogOpen, the
        // same kind the language dialog uses for its dismissal.
        AlertDialog(
            onDismissRequest = remember { StateSetterLambda(isDialogOpen, 8) },
            confirmButton = {
                TextButton(onClick = onSave) { ConfirmButtonContent(isEditing)(this) }
            },
            dismissButton = {
                TextButton(onClick = remember { StateSetterLambda(isDialogOpen, 8) }) { Text(stringResource(R.string.cancel)) }
            },
            title = {
                Text(stringResource(if (isEditing) R.string.pattern_dialog_edit_title else R.string.pattern_dialog_add_title))
            },
            text = { PatternDialogContent(isEditing, nameState, regexState, descriptionState)() }
        )
    }
}
