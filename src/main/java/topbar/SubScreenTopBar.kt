package topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.rememberComposableLambda
import app.ui.compose.BackButtonLambda

/**
 * The top bar of a sub-screen: [title], a back button (icon [backIconRes]) that calls
 * [onBackClick] when [showBackButton], and an optional row of [actions] (empty by default).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubScreenTopBar(
    title: String,
    onBackClick: () -> Unit,
    showBackButton: Boolean,
    backIconRes: Int,
    actions: @Composable RowScope.() -> Unit = {},
) {
    TopAppBar(
        title = { Text(title) },
        navigationIcon = rememberComposableLambda(
            769614535,
            true,
            BackButtonLambda(showBackButton, onBackClick, backIconRes)
        ) as @Composable () -> Unit,
        actions = actions,
    )
}
