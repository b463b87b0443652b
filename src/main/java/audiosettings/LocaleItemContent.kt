/*
 * Draws one row of a locale list for a given index: the locale's display name, plus a check mark
 * when it is in the selected list. A click goes to a LocaleClickAction built from the row's
 * selection state, its locale and the toggle callback. Both lists are fixed when the instance is
 * built, so the check marks follow that selection.
 */
package audiosettings

import belnovex.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import java.util.Locale

class LocaleItemContent(
    private val allAvailableLocales: List<Locale>, // Pass the full list
    private val selectedLocales: List<Locale>,
    private val onLocaleToggle: (Locale) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must lie within allAvailableLocales, otherwise the lookup throws.
        val locale = allAvailableLocales[index]
        // contains compares with Locale.equals, so a match needs identical language, country and
        // variant.
        val isSelected = selectedLocales.contains(locale)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = remember(isSelected, onLocaleToggle, locale) {
                    LocaleClickAction(isSelected, onLocaleToggle, locale)
                })
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = locale.displayName,
                modifier = Modifier.weight(1f)
            )
            if (isSelected) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = null, // Decorative
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
