package belnovex.settings.data

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import belnovex.R

/**
 * Content of the import button.
 */
internal val ImportButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_restore),
        contentDescription = stringResource(R.string.action_restore),
        modifier = Modifier.padding(end = 8.dp)
    )
    Text(stringResource(R.string.action_restore))
}
