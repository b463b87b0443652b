/*
 * Saves a masking pattern entered in a dialog. The three untyped arguments are cast to Strings.
 * The new entry replaces the selected pattern if that pattern is still in the list, or is appended
 * otherwise. The whole list is then written as JSON to shared preferences, and the dialog closes.
 */
package belnovex.settings.masking

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.edit
import api.ApplicationProvider
import com.google.gson.Gson

class PatternSaver(
     val patterns: SnapshotStateList<PatternEntry>,
     val selectedPattern: MutableState<PatternEntry?>,
     val isDialogOpen: MutableState<Boolean>
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(id: Any?, pattern: Any?, description: Any?): Any {
        val idStr = id as String
        val patternStr = pattern as String
        val descStr = description as String
        
        // This is null when nothing is selected and -1 when the selected id is no longer in the
        // list; in both cases the entry is appended.
        val index = selectedPattern.value?.let { selected ->
            patterns.indexOfFirst { it.id == selected.id }
        }

        val newEntry = PatternEntry(idStr, patternStr, descStr, true)
        
        if (index != null && index >= 0) {
            patterns[index] = newEntry
        } else {
            patterns.add(newEntry)
        }

        // The full list is serialized, not just the new entry, so the stored JSON always mirrors
        // the in-memory list.
        val json = Gson().toJson(patterns.toList())
        
        ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit { putString("masking_patterns", json) }
        
        isDialogOpen.value = false
        return Unit
    }
}
