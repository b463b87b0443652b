/*
 * Holds two composable lambdas, each drawing a filled Material icon with a localized content
 * description, ready to pass as the icon slot of a button.
 */
package belnovex.settings.masking

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import belnovex.R

/** The icons of a pattern row's edit and delete buttons. */
object PatternActionIcons {
    @JvmField val editIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.pattern_edit))
    }
    @JvmField val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.pattern_delete))
    }
}
