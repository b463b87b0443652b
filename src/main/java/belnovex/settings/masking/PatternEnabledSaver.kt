/*
 * Saves a checkbox toggle for one masking pattern. It builds a copy with the new enabled value and
 * puts it at its index in the observed list, then stores the whole list as JSON under
 * masking_patterns.
 */
package belnovex.settings.masking

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import api.ApplicationProvider
import com.google.gson.Gson

class PatternEnabledSaver(
    private val pattern: MaskingPattern,
    private val patterns: SnapshotStateList<MaskingPattern>,
    private val index: Int
) : (Boolean) -> Unit {
    /**
     * id, pattern and description carry over unchanged; index must still point at this pattern or
     * another entry is overwritten.
     */
    override fun invoke(newState: Boolean) {
        // Replace the entry with its toggled copy and persist the whole list
        MaskingPattern(
            pattern.id,
            pattern.pattern,
            pattern.description,
            newState
        ).also { patterns[index] = it }.also {
            val jsonString = Gson().toJson(patterns.toList())
            val prefs = ApplicationProvider.get()
                .getSharedPreferences("default_pref", Context.MODE_PRIVATE)
            // Written with apply() to the same preference file the JSON import uses.
            prefs.edit().putString("masking_patterns", jsonString).apply()
        }
    }
}
