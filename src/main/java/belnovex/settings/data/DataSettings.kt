/*
 * Builds a vertically scrolling data-settings screen that stacks three sections in a fixed order:
 * message retention, preference export/import and reset. A 16dp spacer, a divider and another 16dp
 * spacer separate each neighbouring pair.
 */
package belnovex.settings.data

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import reset.ResetSettings

/**
 * Data settings screen.
 * Message retention, export/import and reset settings, separated by dividers.
 */
@Composable
fun DataSettings() {
    // The remembered scroll state keeps the offset across recompositions. Padding comes before
    // verticalScroll in the chain, so the 16dp inset stays fixed around the scrolling area instead
    // of scrolling with the content.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(scrollState)
    ) {
        MessageRetentionSetting()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider()
        Spacer(Modifier.height(16.dp))
        PreferenceExportImport()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider()
        Spacer(Modifier.height(16.dp))
        ResetSettings()
    }
}
