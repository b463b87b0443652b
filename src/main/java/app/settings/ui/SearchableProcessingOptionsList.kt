package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.compose.DraggableList

/**
 * Shows the options sorted with [PairBooleanComparator] in a draggable list, filtered by a
 * search field that matches their display names ignoring case.
 * @param items The options to display in their stored order, each paired with its enabled flag.
 * @param onOptionToggled Callback when an option is ticked or unticked: its id and the new flag.
 * @param onReorder Callback moving an option (by id) one place up or down in the stored order.
 * @param modifier Modifier for the component.
 */
@Composable
fun SearchableProcessingOptionsList(
    items: List<Pair<ProcessingOption, Boolean>>,
    onOptionToggled: (String, Boolean) -> Unit,
    onReorder: (ReorderType, String) -> Unit,
    modifier: Modifier,
) {
    val options = ArrayList<Pair<*, *>>(items)
    // A row click flips the option's enabled flag.
    val onOptionSelected: (ProcessingOption) -> Unit = { option ->
        onOptionToggled(option.id, items.none { it.first.id == option.id && it.second })
    }
    // The query survives recomposition, and an empty query lets every option through.
    var searchQuery by remember { mutableStateOf("") }
    val context = LocalContext.current // Access current context
    val filteredOptions = ArrayList<Pair<*, *>>()
    // Sorting comes before filtering, so the shown rows keep the comparator's order. The list is
    // rebuilt on every recomposition, and an item whose first value is not a ProcessingOption
    // throws ClassCastException.
    for (entry: Pair<*, *> in options.sortedWith(comparator = PairBooleanComparator())) {
        if (
            (searchQuery.isEmpty()) ||
            ((entry.first as ProcessingOption).resolveDisplayName(context).contains(searchQuery, ignoreCase = true))
        )
            filteredOptions.add(entry)
    }

    // DraggableList reports a drag as (from, to) on the shown rows when it ends. The dragged option
    // is moved in the stored order until it passes the shown row it was dropped on.
    val onMove: (Int, Int) -> Unit = { from, to ->
        val moved = filteredOptions.getOrNull(from)?.first as ProcessingOption?
        val neighbour = filteredOptions.getOrNull(to.coerceAtMost(filteredOptions.size - 1))?.first as ProcessingOption?
        if (moved != null && neighbour != null) {
            val movedIndex = items.indexOfFirst { it.first.id == moved.id }
            val neighbourIndex = items.indexOfFirst { it.first.id == neighbour.id }
            val type = if (neighbourIndex > movedIndex) ReorderType.DOWN else ReorderType.UP
            repeat(kotlin.math.abs(neighbourIndex - movedIndex)) { onReorder(type, moved.id) }
        }
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start // Align items to the start
    ) {
        OutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            placeholder = { Text("Search") },
            leadingIcon = {
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = "Search icon"
                )
            },
            singleLine = true,
            shape = RoundedCornerShape(16.dp)
        )
        Spacer(modifier = Modifier.height(8.dp))

        // Kind 0 draws processing option rows. onOptionSelected becomes each row's toggle handler,
        // and onMove is also handed to every row, where it serves as the play-click callback.
        DraggableList(
            items = filteredOptions,
            onMove = onMove,
            modifier = Modifier.fillMaxWidth(),
            itemContent = ComposeLambdaWrapper(0, onOptionSelected, onMove).itemContent
        )
    }
}
