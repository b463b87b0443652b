package app.chat2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import belnovex.R

/**
 * The fixed texts of the chat history screen's "clear history" dialog, wrapped once in
 * [ComposableSingletons].
 */
object TemplateScreenLambdas {
    /** The dialog title. */
    @JvmField
    val clearDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.clear_history_button)) }

    /** The dialog text. */
    @JvmField
    val clearDialogText: @Composable () -> Unit = { Text(stringResource(R.string.clear_history_confirmation)) }

    /**
     * The dismiss button's label (ButtonContent kind 0). A plain function of the composer, since
     * [ComposableSingletons] wraps it: a composable lambda wrapped again fails Kotlin's arity check.
     */
    @JvmField
    val dismissButtonLabel: (RowScope, Composer, Int) -> Unit = { _, composer, changed ->
        (cancelLabel as (Composer, Int) -> Unit)(composer, changed)
    }

    private val cancelLabel: @Composable () -> Unit = { Text(stringResource(R.string.cancel)) }
}

/**
 * The fixed parts of the chat history screen's top bar, wrapped once in [ComposableSingletons].
 */
object HistoryTopBarLambdas {
    /** The back arrow of the top bar. */
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /** The top bar title. */
    @JvmField
    val topBarTitle: @Composable () -> Unit = { Text("Chat History") }
}
