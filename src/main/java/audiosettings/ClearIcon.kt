package audiosettings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import belnovex.R

/** The "x" of the language search field's clear button (ButtonContent kind 1). */
@JvmField
val clearIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Clear, contentDescription = stringResource(R.string.clear_input))
}
