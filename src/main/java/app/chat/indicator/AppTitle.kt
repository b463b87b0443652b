/*
 * Draws the app title: a fixed 42 dp box holding the logo drawable, followed by the text
 * "BelnoVex" in the theme's large title style at medium weight, with both vertically centered in
 * one row.
 */
package app.chat.indicator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import belnovex.R

@Composable
fun AppTitle() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The fixed 42 dp box sets the logo's footprint and pins it to the top-start corner, so
        // the drawable's own size does not decide the row height.
        Box(
            modifier = Modifier.size(42.dp), contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.logo), contentDescription = "Logo"
            )
        }

        Text(
            text = "BelnoVex",
            style = MaterialTheme.typography.titleLarge.copy(
                fontWeight = FontWeight.Medium
            ),
            modifier = Modifier.padding(start = 2.dp)
        )
    }
}
