/*
 * Puts a search icon in the top bar; a tap pushes the action search route onto the given
 * controller's back stack.
 */
package toolbar

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import belnovex.R

/** A top-bar button that opens the action search screen ("action_search_screen"). */
@Composable
fun ToolbarButton(navController: NavHostController) {
    // navigate throws if no destination is registered under exactly this route.
    IconButton(onClick = { navController.navigate("action_search_screen") }) {
        Icon(painter = painterResource(R.drawable.search_24), contentDescription = "Search actions")
    }
}
