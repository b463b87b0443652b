/*
 * Renders a lazy vertical list whose rows can be reordered by long-press dragging, and reports the
 * chosen move through onMove. Each row runs a drag detector that sets the source index when the
 * drag starts and moves a target index one slot for every 50px of drag. On release it calls onMove
 * only when both indices are set and differ. Shared remembered state (source, target, accumulated
 * offset) decides which row is raised and where a DropIndicator line is drawn: above the target
 * row, or after the last row when the target equals the list size.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@Composable
fun DraggableList(
	items: List<Any?>,
	onMove: (Int, Int) -> Unit,
	modifier: Modifier,
	state: LazyListState = rememberLazyListState(),
	itemContent: @Composable (
		item: Any?,
		index: Int,
		isBeingDragged: Boolean,
		canBeDragged: Boolean,
		onItemPress: () -> Unit,
		onItemRelease: () -> Unit,
		onMove: (Int) -> Unit
	) -> Unit
) {
	// An empty list returns before any state or LazyColumn is created, so nothing is rendered.
	if (items.isEmpty()) return
	
	val fromIndex = remember { mutableStateOf<Int?>(null) }
	val toIndex = remember { mutableStateOf<Int?>(null) }
	val positions = remember { mutableMapOf<Int, Float>() }
	val dragOffset = remember { mutableFloatStateOf(0f) }
	
	LazyColumn(
		state = state,
		modifier = modifier
	) {
		itemsIndexed(items) { index, item ->
			val isBeingDragged = fromIndex.value == index
			
			// The indicator shows above the target row only while a drag is active and the target
			// is not the dragged row itself.
			if (toIndex.value == index && fromIndex.value != null && fromIndex.value != index) {
				DropIndicator()
			}
			
			Box(
				modifier = Modifier
					.fillMaxWidth()
					.padding(vertical = 2.dp)
					.zIndex(if (isBeingDragged) 1f else 0f)
					.onGloballyPositioned { positions[index] = it.positionInRoot().y }
					.pointerInput(index, true) {
						detectDragGesturesAfterLongPress(
							onDragStart = { _ ->
								dragOffset.floatValue = 0f
								fromIndex.value = index
							},
							onDrag = { change, drag ->
								change.consume()
								dragOffset.floatValue += drag.y
								
								// Every 50px of vertical drag moves the drop target one slot further from where it is
								if (dragOffset.floatValue <= -50f) {
									fromIndex.value?.let { from ->
										val target = (toIndex.value ?: from) - 1
										if (target >= 0) {
											toIndex.value = target
										}
									}
									// Resetting after each step means every further 50px moves
									// exactly one more slot.
									dragOffset.floatValue = 0f
								} else if (dragOffset.floatValue >= 50f) {
									fromIndex.value?.let { from ->
										val target = (toIndex.value ?: from) + 1
										// The bound is items.size rather than size - 1, so a
										// target one past the last row means dropping at the end.
										if (target <= items.size) {
											toIndex.value = target
										}
									}
									dragOffset.floatValue = 0f
								}
							},
							onDragEnd = {
								val from = fromIndex.value
								val to = toIndex.value
								if (to != null && from != null && to != from) {
									onMove(from, to)
								}
								fromIndex.value = null
								toIndex.value = null
							},
							onDragCancel = { fromIndex.value = null; toIndex.value = null }
						)
					},
				contentAlignment = Alignment.TopStart
			) {
				itemContent(
					item,
					index,
					isBeingDragged,
					true,
					{},
					{},
					{ newIndex -> toIndex.value = newIndex }
				)
			}
			
			if (index == items.size - 1 && toIndex.value == items.size ) {
				DropIndicator()
			}
		}
	}
}

@Composable
fun DropIndicator(modifier: Modifier = Modifier) {
	Box(
		modifier = modifier
			.fillMaxWidth()
			.height(2.dp)
			.background(MaterialTheme.colorScheme.primary)
			.padding(horizontal = 8.dp)
	)
}
