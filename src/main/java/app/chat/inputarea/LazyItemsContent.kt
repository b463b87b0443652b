package app.chat.inputarea

import android.net.Uri
import app.chat2.ChatTemplateItem
import app.chat2.TemplateItem
import app.entries.EntryItem
import app.entryui.EntryRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Row content shared by several lazy lists; [kind] selects which kind of
 * list [items] and [callback] belong to.
 */
class LazyItemsContent(val items: List<*>, val callback: Function<*>, val kind: Int) {
    /**
     * kind 0 expects Uri items with a (Uri) -> Unit callback, 1 expects ChatTemplateItem items
     * with a (ChatTemplateItem) -> Unit callback, and any other value expects EntryItem items with
     * a () -> Unit callback. An item of the wrong type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun invoke(idx: Int) {
        when (kind) {
            0 -> {
                val uriItem = items[idx] as Uri
                val onRemoveItem = callback as (Uri) -> Unit
                MediaItemPreview(uriItem) { onRemoveItem(uriItem) }
            }
            1 -> {
                TemplateItem(items[idx] as ChatTemplateItem, callback as (ChatTemplateItem) -> Unit)
                Spacer(Modifier.height(8.dp))
            }
            else -> {
                val entry = items[idx] as EntryItem
                val onClick = callback as () -> Unit
                // Keyed on entry and onClick, so EntryRow gets the same lambda instance across
                // recompositions until either one changes.
                val onEntryClick = remember(entry, onClick) { { onClick() } }
                EntryRow(entry, onEntryClick)
            }
        }
    }
}
