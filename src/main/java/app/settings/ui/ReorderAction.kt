/*
 * Moves one item of a list from index p1 to index p2 and then saves the new order. Kind 0 reorders
 * the processing options in place and stores their order in preferences. Any other kind builds a
 * new locale list and hands it to the view model through a coroutine.
 */
package app.settings.ui

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import api.ApplicationProvider
import app.language.SetLocalesAction
import app.language.SystemVoiceViewModel
import belnovex.settings.masking.ValueMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Locale

class ReorderAction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function2<Any?, Any?, Unit> {
    override operator fun invoke(p1: Any?, p2: Any?) {
        val from = p1 as Int
        val to = p2 as Int
        when (kind) {
            0 -> {
                // Moves that change nothing or that start below zero are ignored, and out-of-range
                // indexes leave the list untouched. For example, [A, B, C] with from 0 and to 2
                // becomes [B, C] after the removal and [B, C, A] after the insert at 2.
                if (from != to && from >= 0) {
                    val options = first as SnapshotStateList<ProcessingOption>
                    if (from < options.size && to >= 0 && to < options.size) {
                        val element = options.removeAt(from)
                        options.add(to, element)
                        second as Context?
                        val order = options.joinToString(",") { ValueMapper(1).invoke(it) as String }
                        val context = ApplicationProvider.get()
                        val sharedPreferences = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                        sharedPreferences.edit().putString("processing_options_order", order).apply()
                    }
                }
            }
            else -> {
                // Works on a copy, so the state changes only through SetLocalesAction. from must
                // be a valid index, or removeAt throws.
                val locales = ArrayList((second as State<List<Locale>>).value)
                val locale = locales.removeAt(from)
                // to is clamped after the removal. With three locales, from 1 and to 5, two
                // entries remain, so the locale is appended at index 2.
                locales.add(to.coerceIn(0, locales.size), locale)
                val viewModel = first as SystemVoiceViewModel
                viewModel.viewModelScope.launch(block = SetLocalesAction(locales, viewModel, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }
}
