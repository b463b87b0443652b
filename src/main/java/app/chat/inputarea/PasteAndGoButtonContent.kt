/*
 * Draws the paste button's label as an operator invoke on RowScope, so code already inside a row
 * scope, such as a Material3 Button content lambda, can call it directly.
 */
package app.chat.inputarea

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import belnovex.R

// Content of the paste-and-go button: paste icon followed by a label
object PasteAndGoButtonContent {
    @Composable
    operator fun RowScope.invoke(): Unit {
        // The nested Row keeps the icon and text centred vertically and packed at the start,
        // whatever the outer row's arrangement is.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // Accessibility services read this description, while the visible label only says
            // Paste.
            Icon(
                painter = painterResource(R.drawable.ic_action_paste_2),
                contentDescription = "Paste and Go",
                modifier = Modifier.size(18.dp)
            )
            // A fixed 4 dp gap separates the 18 dp icon from the label.
            Spacer(modifier = Modifier.width(4.dp))
            Text("Paste", fontSize = 14.sp)
        }
    }
}
