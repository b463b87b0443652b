package app.chat.inputarea

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A clear ("x") button, drawn only while [visible] is true; a click hands an empty text to
 * [onClear].
 */
@Composable
fun ClearIcon(onClear: (String) -> Unit, visible: Boolean, modifier: Modifier) {
    if (visible) {
        IconButton(onClick = { onClear("") }, modifier = modifier) {
            Icon(Icons.Default.Close, contentDescription = "Clear")
        }
    }
}
