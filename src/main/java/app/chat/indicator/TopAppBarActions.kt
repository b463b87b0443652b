/*
 * Fills the top app bar's action row with a download indicator, a download toggle bound to
 * caller-owned state, and an overflow menu. The menu keeps two remembered flags: showMenu drives
 * the dropdown's expansion, and showSettings is set from the menu content. A LaunchedEffect keyed
 * on showSettings resets that flag before navigating to "settings_screen".
 */
package app.chat.indicator

import actions.DownloadToggle
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import app.settings.ui.MenuContent
import belnovex.models.indicator.DownloadIndicator

@Composable
fun RowScope.TopAppBarActions(
    navController: NavController,
    isDownloading: MutableState<Boolean>,
    context: Context
) {
    // 下载指示器
    DownloadIndicator(navController = navController)

    // The toggle writes each new value straight back into the caller's MutableState, so the caller
    // sees every change.
    DownloadToggle(isDownloading.value, { isDownloading.value = it }, context)

    TopBarMenu(navController)
}

/**
 * The top-bar menu (belnovex.commonUI.TopBarMenu): the menu button ([LinkAction] 0) opens it, its
 * items are [MenuContent]; the settings item sets showSettings, which opens "settings_screen".
 */
@Composable
fun TopBarMenu(navController: NavController) {
    val showMenu = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    // Remembering the setter keeps one instance across recompositions for the button, the dismiss
    // handler and the menu content.
    val setVisible: (Boolean) -> Unit = remember { { visible: Boolean -> showMenu.value = visible } }
    LaunchedEffect(showSettings.value) {
        if (showSettings.value) {
            showSettings.value = false
            navController.navigate("settings_screen")
        }
    }
    Box {
        IconButton(onClick = remember { LinkAction(setVisible, 0) as () -> Unit }) {
            ButtonLambdas.menuIcon.invoke(currentComposer, 0)
        }
        DropdownMenu(expanded = showMenu.value, onDismissRequest = remember { LinkAction(setVisible, 1) as () -> Unit }) {
            MenuContent(setVisible, showSettings)
        }
    }
}
