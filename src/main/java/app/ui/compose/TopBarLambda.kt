/*
 * Provides an empty row-scoped slot for top bar content.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

val TopBarLambda: @Composable RowScope.() -> Unit = {
    // no-op
}
