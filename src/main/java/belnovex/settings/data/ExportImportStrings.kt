/*
 * Keeps the two import dialog labels as composable lambdas with a RowScope receiver, the shape of
 * a button's content, in static fields shared by every use.
 */
package belnovex.settings.data

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import belnovex.R

/** The button labels of the settings import dialog. */
object ExportImportStrings {
    @JvmField val confirmButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.import_settings_confirm)) }
    @JvmField val dismissButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
}
