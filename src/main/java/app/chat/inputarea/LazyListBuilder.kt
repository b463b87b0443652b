/*
 * Fills a LazyListScope with one entry per element of items, each drawn with its element and the
 * shared onItem callback. Keys are null, so positions identify items, and ListItemKey gives a null
 * content type for every index.
 */
package app.chat.inputarea

import androidx.compose.foundation.lazy.LazyListScope

class LazyListBuilder(
    private val mode: Int,
    private val items: List<*>,
    private val onItem: (Any?) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Mode 0 picks horizontal items for a LazyRow; every other value, negative included, picks
        // vertical items.
        when(mode){
            // content of a LazyRow
            0 -> {scope.items(
                count = items.size,
                key = null,
                contentType = ListItemKey(items, 0),
                itemContent ={ index ->
                    HorizontalListItem(items[index], onItem)
                }
            )}
            // content of a LazyColumn
            else -> {scope.items(
                count = items.size,
                key = null,
                contentType = ListItemKey(items, 3),
                itemContent ={ index ->
                    VerticalListItem(items[index], onItem)
                }
            )}
        }
    }
}
