/*
 * Adapts the seven untyped item-content arguments of a DraggableList row to one of two typed row
 * composables, picked by kind. The constructor's selector and extra carry list-wide data. For kind
 * 0 they are the option-selected callback and the move callback; otherwise they are a State of
 * voice names and a SystemVoiceViewModel. Each branch casts its inputs, remembers a click action
 * keyed on them, draws its row and returns Unit.
 */
package app.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import audiosettings.DraggableLanguageItem
import belnovex.settings.masking.PatternActions
import belnovex.settings.masking.SettingsCallbacks
import app.language.SystemVoiceViewModel
import java.util.Locale

/**
 * Item content for the draggable lists: kind 0 draws a processing option row,
 * any other kind a language row.
 */
class ComposeLambdaWrapper(
    val kind: Int,
    val selector: Any?,
    val extra: Any?
) {
    /** This wrapper as the item content of a DraggableList. */
    val itemContent: @Composable (Any?, Int, Boolean, Boolean, () -> Unit, () -> Unit, (Int) -> Unit) -> Unit =
        { p1, p2, p3, p4, p5, p6, p7 -> invoke(p1, p2, p3, p4, p5, p6, p7) }

    /**
     * Arguments arrive untyped and are cast below, so a caller passing other types gets a
     * ClassCastException.
     */
    @Composable
    operator fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
    ): Any? = when (kind) {
        0 -> invokeProcessingOption(p1, p2, p3, p4, p5, p6, p7)
        else -> invokeAudioSettings(p1, p2, p3, p4, p5, p6, p7)
    }

    /**
     * Draws a language row. p1 must be a Locale, and p3, p5, p6 and p7 the drag flag and the drag
     * callbacks.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun invokeAudioSettings(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?): Any? {
        val locale = p1 as Locale
        val isDragging = p3 as Boolean
        val onDragStart = p5 as () -> Unit
        val onDragEnd = p6 as () -> Unit
        val updateDropTarget = p7 as (Any?) -> Unit
        val voiceList = selector as State<List<String>>
        val viewModel = extra as SystemVoiceViewModel
        // Keyed on the voice list, locale and view model, so the remove action is rebuilt only
        // when one of them changes.
        val onToggleVoice = remember(voiceList, locale, viewModel) {
            PatternActions(viewModel, voiceList, locale, 3)
        }
        // With a single voice in the list the remove button is hidden, so the last language cannot
        // be removed from this row; with two or more voices it shows.
        val showDragHandle = voiceList.value.size > 1
        DraggableLanguageItem(
            locale = locale,
            isDragging = isDragging,
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            updateDropTarget = updateDropTarget,
            onRemove = onToggleVoice,
            showRemoveButton = showDragHandle
        )
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun invokeProcessingOption(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?): Any? {
        // p1 is an option paired with its enabled flag, as SearchableProcessingOptionsList builds
        // its rows.
        val pair = p1 as Pair<*, *>
        val index = (p2 as Number).toInt()
        val isDragging = p3 as Boolean
        val onDragStart = p5 as () -> Unit
        val onDragEnd = p6 as () -> Unit
        val updateDropTarget = p7 as (Any?) -> Unit
        val option = pair.first as ProcessingOption
        val isAdded = pair.second as Boolean
        val onOptionSelected = selector as (ProcessingOption) -> Unit
        val toggleAction = remember(onOptionSelected, option) {
            SettingsCallbacks(3, onOptionSelected, option)
        }
        // The enabled flag feeds both isSelected and isLocalOption, and extra must be the list's
        // (from, to) move callback.
        DraggableProcessingOption(
            option = option,
            isSelected = isAdded,
            onSelected = { toggleAction() },
            onMove = extra as (Int, Int) -> Unit,
            index = index,
            isDragging = isDragging,
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            updateDropTarget = updateDropTarget,
            isLocalOption = isAdded
        )
        return Unit
    }
}
