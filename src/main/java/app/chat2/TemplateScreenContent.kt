/*
 * Builds the template screen's scaffold body, which applies the scaffold's inner padding and shows
 * the current template list with clicks routed through a callback from TemplateScreenLambda.
 */
package app.chat2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chat.inputarea.TemplateScreenLambda
import androidx.navigation.NavController

fun TemplateScreenContent(
    templates: State<List<ChatTemplateItem>>,
    onItemClick: (String) -> Unit,
    viewModel: HistoryViewModel,
    navController: NavController
): @Composable (PaddingValues) -> Unit = { paddingValues ->
    // Padding definition
    val modifier = Modifier.padding(paddingValues)

    // Lambda callback per item click
    val onClickCallback = remember(onItemClick, viewModel, navController) {
        // remember rebuilds this callback only when onItemClick, viewModel or navController
        // changes, so recompositions from a new template list reuse the same instance.
        TemplateScreenLambda(onItemClick, viewModel, navController, 2)
    }

    TemplateList(
        modifier = modifier,
        chatHistory = templates.value,
        onItemClick = onClickCallback
    )
}
