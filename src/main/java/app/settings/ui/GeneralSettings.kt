/*
 * Renders a settings screen with two parts: a segmented selector for the operating mode, and a
 * reorderable, toggleable list of processing options. Each mode click updates remembered state and
 * writes the index straight to an integer preference. The option order is read once from a
 * comma-separated id string in the "default_pref" shared preferences, and the full order is
 * written back after every move. Which options are enabled comes from ViewModelUtils and is
 * reloaded after each toggle. All three values are held in remember, so they survive recomposition
 * and change only through the callbacks passed to the buttons and to
 * SearchableProcessingOptionsList.
 */
package app.settings.ui

import belnovex.R
import preferences.loadIntPreference
import preferences.saveIntPreference
import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.edit
import android.content.SharedPreferences
import api.ApplicationProvider
import app.util.ViewModelUtils

/**
 * General Settings screen.
 *
 * Shows:
 * - Operating mode selector.
 * - Processing options ordering and selection.
 */
@Composable
fun GeneralSettings() {
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // The position of each label sets the integer saved for that mode, so inserting or reordering
    // labels would change what already stored values mean.
    val operatingModes =
        listOf(
            stringResource(R.string.mode_openforyou),
            stringResource(R.string.mode_offline),
            stringResource(R.string.mode_chatbotsonly),
        )

    val operatingModeIndex =
        remember {
            // The mode is read from the stored preference only when this state is first created;
            // afterwards only the button clicks below change it.
            mutableIntStateOf(loadIntPreference(0, "operating_mode"))
        }

    // Maintain mutable list for reordering options.
    val processingOptions =
        remember {
            val orderString =
                try {
                    val appContext: Context = ApplicationProvider.get()
                    val prefs: SharedPreferences = appContext.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                    // A missing key gives the empty default. A value of another type under this
                    // key throws ClassCastException, which is logged and also treated as empty.
                    prefs.getString("processing_options_order", "") ?: ""
                } catch (e: ClassCastException) {
                    Log.w("PreferenceManager", "Type mismatch for key: processing_options_order, using default value", e)
                    ""
                }

            val list =
                if (orderString.isEmpty()) {
                    // With no saved order, the options appear in the order of
                    // ProcessingOptions.allOptions.
                    ProcessingOptions.allOptions
                } else {
                    try {
                        val orderedIds = orderString.split(",")
                        val ordered = mutableListOf<ProcessingOption>()
                        // Saved ids are matched against the known options in saved order, and ids
                        // that match no option are skipped.
                        orderedIds.forEach { id ->
                            ProcessingOptions.allOptions.find { it.id == id }?.let { ordered.add(it) }
                        }
                        // Options not named in the saved string are appended in their default
                        // order, so they still appear. Example: saved "b,a" with options a, b, c
                        // gives b, a, c.
                        ProcessingOptions.allOptions.forEach { opt ->
                            if (!ordered.contains(opt)) ordered.add(opt)
                        }
                        ordered
                    } catch (_: Exception) {
                        ProcessingOptions.allOptions
                    }
                }
            // A snapshot state list makes the removeAt and add calls in onReorder trigger
            // recomposition of the items built below.
            list.toMutableStateList()
        }

    // The enabled ids are loaded once here and are refreshed only by onOptionToggled.
    val enabledPackages = remember { mutableStateOf(ViewModelUtils.loadEnabledPackages(context)) }

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 1. Operating Mode Section
        Text(
            text = stringResource(R.string.default_mode_summary),
            modifier = Modifier.align(Alignment.Start).padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )

        SingleChoiceSegmentedButtonRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        ) {
            operatingModes.forEachIndexed { index, label ->
                SegmentedButton(
                    shape = SegmentedButtonDefaults.itemShape(index = index, count = operatingModes.size),
                    onClick = {
                        operatingModeIndex.intValue = index
                        saveIntPreference(index, "operating_mode")
                    },
                    selected = index == operatingModeIndex.intValue,
                    label = { Text(label) },
                )
            }
        }

        // 2. Processing Options Section
        Text(
            text = stringResource(R.string.processing_options_title),
            modifier = Modifier.align(Alignment.Start).padding(bottom = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )

        Text(
            text = stringResource(R.string.processing_options_if_no_internet_description),
            modifier = Modifier.align(Alignment.Start).padding(bottom = 12.dp),
            style = MaterialTheme.typography.bodyMedium,
        )

        val items =
            processingOptions.map {
                // Each option, in its current display order, is paired with whether its id is
                // among the enabled packages; the pairs are rebuilt on every recomposition.
                Pair(it, enabledPackages.value.contains(it.id))
            }

        val onOptionToggled =
            remember(context) {
                { id: String, enabled: Boolean ->
                    ViewModelUtils.choiceMade(context, id, enabled)
                    // Reloading after choiceMade takes the enabled set from what was persisted
                    // instead of flipping local state.
                    enabledPackages.value = ViewModelUtils.loadEnabledPackages(context)
                }
            }

        val onReorder =
            remember(context) {
                { type: ReorderType, id: String ->
                    val index = processingOptions.indexOfFirst { it.id == id }
                    if (index != -1) {
                        // The target is clamped to the list bounds, so moving the first option up
                        // or the last one down leaves newIndex equal to index and nothing is
                        // saved. Example: with five options, index 4 and a delta of 1 gives 5,
                        // which is clamped to 4.
                        val newIndex = (index + type.delta).coerceIn(0, processingOptions.size - 1)
                        if (index != newIndex) {
                            val item = processingOptions.removeAt(index)
                            processingOptions.add(newIndex, item)
                            // The whole order is saved as comma-joined ids, the same format that
                            // is parsed when the list is first built.
                            val newOrder = processingOptions.joinToString(",") { it.id }
                            checkNotNull(ApplicationProvider.get())
                                .getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                                .edit {
                                    putString("processing_options_order", newOrder)
                                }
                        }
                    }
                }
            }

        // The fixed 600dp height gives the list bounded room inside the vertically scrolling
        // column.
        SearchableProcessingOptionsList(
            items = items,
            onOptionToggled = onOptionToggled,
            onReorder = onReorder,
            modifier = Modifier.fillMaxWidth().height(600.dp),
        )
    }
}
