/*
 * Shows a card whose button names the current download server and opens a menu of servers. The
 * current server is read once from default_pref, and a missing or blank entry gives the default
 * hub. Picking an item stores it through the Application's preferences, shows it on the button and
 * closes the menu. The remembered expanded and selected states are handed to the top-level
 * helpers, which change them in place.
 */
package belnovex.models.download

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import api.ApplicationProvider
import api.download.ModelDownloadManager
import belnovex.R

/** The model hubs offered besides the one stored: the default hub and its mirror. */
private val SERVERS = listOf(ModelDownloadManager.DEFAULT_HUB_URL, "https://hf-mirror.com")

/**
 * Picks the server the models are downloaded from. The choice is stored in `default_pref` under
 * [ModelDownloadManager.HUB_URL_KEY] and used by the next download.
 */
@Composable
fun ServerSelectionDropdown() {
    val context = LocalContext.current
    val expanded = remember { mutableStateOf(false) }
    // Read only on first composition, so a change to the stored value made elsewhere is not picked
    // up while this stays shown.
    val selected = remember { mutableStateOf(currentServer(context)) }
    // The fixed hubs come first and the stored server is appended; distinct drops it when it is
    // already one of them. So a stored default hub gives two items, and a stored custom address
    // gives three.
    val servers = remember { (SERVERS + selected.value).distinct() }

    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = stringResource(R.string.download_server), style = MaterialTheme.typography.titleMedium)
            Box {
                // Toggling means a second tap on the button closes the open menu.
                TextButton(onClick = { toggleExpanded(expanded) }) {
                    Text(text = selected.value, style = MaterialTheme.typography.bodyMedium)
                }
                DropdownMenu(expanded = expanded.value, onDismissRequest = { setExpanded(expanded, false) }) {
                    for (server in servers) {
                        DropdownMenuItem(
                            text = { Text(server) },
                            onClick = { selectAndCollapse(server, selected, expanded) }
                        )
                    }
                }
            }
        }
    }
}

/** The stored server, or the default hub. */
private fun currentServer(context: Context): String =
    context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
        .getString(ModelDownloadManager.HUB_URL_KEY, null)
        ?.takeIf { it.isNotBlank() } ?: ModelDownloadManager.DEFAULT_HUB_URL

fun setExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

fun toggleExpanded(expanded: MutableState<Boolean>) {
    expanded.value = !expanded.value
}

/** Stores [server] as the download server. */
fun selectServer(server: String) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // later read sees the new server right away.
    ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit()
        .putString(ModelDownloadManager.HUB_URL_KEY, server).apply()
}

fun selectAndCollapse(server: String, selected: MutableState<String>, expanded: MutableState<Boolean>) {
    selectServer(server)
    selected.value = server
    expanded.value = false
}
