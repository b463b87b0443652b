package app.settings.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import audio.DraggableLanguageItem
import callbacks.LocaleVoiceAction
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
) : (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any? {
    /**
     * Arguments arrive untyped and are cast below, so a caller passing other types gets a
     * ClassCastException. In both branches p8 is the Composer and p9 holds the change flags.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
        p5: Any?,
        p6: Any?,
        p7: Any?,
        p8: Any?,
        p9: Any?,
    ): Any? = when (kind) {
        0 -> invokeProcessingOption(p1, p2, p3, p4, p5, p6, p7, p8, p9)
        else -> invokeAudioSettings(p1, p2, p3, p4, p5, p6, p7, p8, p9)
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeAudioSettings(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, p9: Any?): Any? {
        val locale = p1 as Locale
        val visible = p3 as Boolean
        val onDragStart = p5 as () -> Unit
        val onDragEnd = p6 as () -> Unit
        val updateDropTarget = p7 as (Any?) -> Unit
        val composer = p8 as Composer
        val changed = (p9 as Number).toInt()
        composer.startReplaceGroup(-1187953605)
        val voiceList = selector as State<List<String>>
        val viewModel = extra as SystemVoiceViewModel
        val invalid = composer.changed(voiceList) or composer.changedInstance(locale) or composer.changedInstance(viewModel)
        // The toggle callback is kept across recompositions and rebuilt only when the voice list
        // state, the locale or the view model instance changes.
        var onToggleVoice = composer.rememberedValue()
        if (invalid || onToggleVoice == Composer.Empty) {
            onToggleVoice = LocaleVoiceAction(viewModel, voiceList, locale, 3)
            composer.updateRememberedValue(onToggleVoice)
        }
        composer.endReplaceGroup()
        // The drag handle shows only when the voice list holds at least two entries.
        val showDragHandle = voiceList.value.size > 1
        // Moves the incoming change flags to the positions of the forwarded parameters
        val shifted = changed shr 6
        // Each parameter owns a 3-bit flag slot. For example, the visible slot (bits 7–9) moves
        // down by 3 to bits 4–6, and the onDragStart slot (bits 13–15) moves down by 6 to bits
        // 7–9.
        DraggableLanguageItem(
            locale = locale,
            visible = visible,
            onDragStart = onDragStart,
            onDragEnd = onDragEnd,
            onSetAsPrimary = updateDropTarget,
            onToggleVoice = onToggleVoice as () -> Unit,
            showDragHandle = showDragHandle,
            composer = composer,
            changed = (shifted and 0xe000) or ((changed and 0xe) or ((changed shr 3) and 0x70) or (shifted and 0x380) or (shifted and 0x1c00))
        )
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun invokeProcessingOption(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?, p9: Any?): Any? {
        val pair = p1 as Pair<*, *>
        val index = (p2 as Number).toInt()
        val visible = p3 as Boolean
        val onDragStart = p5 as () -> Unit
        val onDragEnd = p6 as () -> Unit
        val updateDropTarget = p7 as (Any?) -> Unit
        val composer = p8 as Composer
        val changed = (p9 as Number).toInt()
        // Change flags of the parameters this item reads, used to skip unchanged rows
        var dirty = changed
        // Each slot the caller left unset gets 4 when the composer reports a change and 2 when it
        // does not. For example, a changed index sets 32 and an unchanged one sets 16.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(pair)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changed(visible)) 256 else 128)
        }
        if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onDragStart)) 16384 else 8192)
        }
        if ((changed and 0x30000) == 0) {
            dirty = dirty or (if (composer.changedInstance(onDragEnd)) 131072 else 65536)
        }
        if ((changed and 0x180000) == 0) {
            dirty = dirty or (if (composer.changedInstance(updateDropTarget)) 1048576 else 524288)
        }
        // The row is skipped only when every checked slot reads unchanged, the lowest bit is clear
        // and the composer allows skipping.
        if ((dirty and 0x492093) == 0x492092 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val option = pair.first as ProcessingOption
            val isAdded = pair.second as Boolean
            composer.startReplaceGroup(684618318)
            val onOptionSelected = selector as (Any?) -> Unit
            val invalid = composer.changed(onOptionSelected) or composer.changed(option)
            var toggleAction = composer.rememberedValue()
            // The toggle action is rebuilt only when the handler or the option changes.
            if (invalid || toggleAction == Composer.Empty) {
                toggleAction = SettingsCallbacks(id = 3, handler = onOptionSelected, attribute = option)
                composer.updateRememberedValue(toggleAction)
            }
            composer.endReplaceGroup()
            // Moves the change flags to the positions of the forwarded parameters
            val shifted = dirty shl 6
            // Index and visible (bits 4–9) move up by 9 to bits 13–18, and the three drag
            // callbacks (bits 13–21) move up by 6 to bits 19–27. The pair's own flags are not
            // forwarded, because option and isAdded are taken out of it.
            DraggableOptionItem(
                option = option,
                isAdded = isAdded,
                onToggle = toggleAction as () -> Unit,
                onPlayClicked = extra as (Any?, Any?) -> Unit,
                index = index,
                visible = visible,
                onDragStart = onDragStart,
                onDragEnd = onDragEnd,
                onSetTarget = updateDropTarget,
                showDragHandle = isAdded,
                composer = composer,
                changed = ((dirty shl 9) and 0x7e000) or (shifted and 0x380000) or (shifted and 0x1c00000) or (shifted and 0xe000000)
            )
        }
        return Unit
    }
}
