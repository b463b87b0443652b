package app.chat2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tabs.SettingsTab

// Top bar action of the template screen: a button in the error colours
fun ClearHistoryAction(
    showClearDialog: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    Button(
        onClick = { showClearDialog.value = true },
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
    ) {
        // The button only sets showClearDialog to true. Any clearing happens wherever that state
        // is read.
        Text(text = "Clear")
    }
}

// Navigation bar content of the settings screen, one item per tab
fun SettingsNavigationItems(
    selectedTab: MutableState<SettingsTab>
): @Composable RowScope.() -> Unit = {
    for (tab in SettingsTab.values()) {
        // One item per SettingsTab value, in declaration order. Only the tab equal to
        // selectedTab.value is marked selected, and a click writes that tab back into the shared
        // state.
        NavigationBarItem(
            selected = selectedTab.value == tab,
            onClick = { selectedTab.value = tab },
            icon = { Icon(tab.icon, contentDescription = null) },
            label = { Text(tab.title) }
        )
    }
}

// Scaffold body of the app shell: passes the inner padding on to the screen content
fun AppShellContent(
    content: @Composable (PaddingValues) -> Unit
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    content(paddingValues)
}
