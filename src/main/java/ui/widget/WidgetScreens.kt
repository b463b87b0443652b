package ui.widget

import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.chat.inputarea.TemplateScreenLambda
import app.chat2.ButtonContent
import app.chat2.ComposableSingletons
import app.chat2.ClearHistoryAction
import belnovex.settings.masking.SettingsCallbacks
import app.chat2.ChatTemplateItem
import app.chat2.HistoryViewModel
import app.chat2.TemplateScreenContent
import app.ui.actions.SwitchAction
import belnovex.MainActivity
import belnovex.R
import chat.ChatDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import topbar.SubScreenTopBar
import java.util.Locale

/** One entry of the action search screen: its icon, its title and what it does. */
data class ActionItem(val iconRes: Int, val title: String, val action: () -> Any?)

/** A compiled composable lambda (a Java Function2 of Composer and changed flags) as composable content. */
@Composable
private fun compiled(key: Int, block: Any): @Composable () -> Unit =
    rememberComposableLambda(key, true, block) as @Composable () -> Unit

/** The top bar of the action search screen, with a back button. */
@Composable
fun ActionSearchTopBar(onNavigateBack: () -> Unit) {
    SubScreenTopBar("Actions", onNavigateBack, true, R.drawable.ic_arrow_back)
}

/**
 * The search field (focused when the screen opens) over the actions matching it. Choosing an
 * action runs it and goes back to the chat.
 */
@Composable
fun ActionSearchContent(
    focusRequester: FocusRequester,
    actions: List<ActionItem>,
    onNavigateBack: () -> Unit,
    searchQuery: MutableState<String>,
    padding: PaddingValues,
) {
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth().padding(16.dp).focusRequester(focusRequester),
            placeholder = { Text("Search actions") },
            singleLine = true,
        )
        LazyColumn {
            items(actions) { item ->
                ListItem(
                    headlineContent = { Text(item.title) },
                    leadingContent = { Icon(painterResource(item.iconRes), contentDescription = null) },
                    modifier = Modifier.clickable {
                        item.action()
                        onNavigateBack()
                    },
                )
            }
        }
    }
}

/** The button that closes the language dialog. */
@Composable
fun LanguageDialogCloseButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text("Close")
    }
}

/** The title of the language dialog, with the number of languages offered. */
@Composable
fun LanguageDialogTitle(supportedLanguages: List<Locale>) {
    Text("Select language (${supportedLanguages.size})")
}

/**
 * A search field (with a clear button while it holds text) over the [filteredLanguages]; the
 * [currentLanguages] are marked, and a tap calls [onSelectLanguage].
 */
@Composable
fun languageList(
    filteredLanguages: List<Locale>,
    supportedLanguages: List<Locale>,
    currentLanguages: List<Locale>,
    onSelectLanguage: (Locale) -> Unit,
    searchQuery: MutableState<String>,
) {
    Column {
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search") },
            singleLine = true,
            trailingIcon = compiled(-574011820, ButtonContent(searchQuery, 1)),
        )
        if (filteredLanguages.isEmpty()) {
            Text(
                if (supportedLanguages.isEmpty()) "No languages available" else "No matching language",
                modifier = Modifier.padding(16.dp),
            )
        }
        LazyColumn(
            modifier = Modifier.heightIn(max = 400.dp),
            content = remember(filteredLanguages, currentLanguages, onSelectLanguage) {
                TemplateScreenLambda(filteredLanguages, currentLanguages, onSelectLanguage, 3)
            },
        )
    }
}

/** The top bar of the chat history: back, and the "Clear" button that opens the clear-history dialog. */
@Composable
fun TemplateTopBar(navController: NavController, showDialog: MutableState<Boolean>) {
    SubScreenTopBar("Chat history", { navController.popBackStack() }, true, R.drawable.ic_arrow_back, remember(showDialog) { ClearHistoryAction(showDialog) })
}

/** The list of stored chats; a tap opens that chat. */
@Composable
fun TemplateContent(
    history: List<ChatTemplateItem>,
    insertTemplate: (String) -> Unit,
    viewModel: HistoryViewModel,
    navController: NavController,
    padding: PaddingValues,
) {
    val templates = rememberUpdatedState(history)
    val content = remember(insertTemplate, viewModel, navController) { TemplateScreenContent(templates, insertTemplate, viewModel, navController) }
    content(padding)
}

/** Confirms the clear-history dialog: deletes every chat ([SettingsCallbacks] kind 10) and closes it. */
@Composable
fun TemplateDialogConfirmButton(viewModel: HistoryViewModel, showDialog: MutableState<Boolean>) {
    TextButton(onClick = { SettingsCallbacks(10, viewModel, showDialog).invoke() }) {
        Text(stringResource(R.string.reset_confirm))
    }
}

/** Dismisses the clear-history dialog ([ButtonContent] kind 0). */
@Composable
fun TemplateDialogDismissButton(showDialog: MutableState<Boolean>) {
    compiled(1929431585, ButtonContent(showDialog, 0))()
}

@Composable
fun TemplateDialogTitle() {
    (ComposableSingletons.clearDialogTitle as @Composable () -> Unit)()
}

@Composable
fun TemplateDialogText() {
    (ComposableSingletons.clearDialogText as @Composable () -> Unit)()
}

/** A dialog that asks to confirm [message]. */
@Composable
fun ConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, message: String) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        text = { Text(message) },
    )
}

/** Deletes every stored chat with its messages, in the background. */
fun clearChatHistory(context: Context) {
    val appContext = context.applicationContext
    CoroutineScope(Dispatchers.IO).launch {
        try {
            ChatDataManager.initialize(appContext)
            for (template in ChatDataManager.loadTemplates()) {
                ChatDataManager.removeTemplate(template.templateId)
            }
            Log.i("TopBarMenu", "Chat history cleared")
        } catch (e: Exception) {
            Log.e("TopBarMenu", "Failed to clear chat history", e)
        }
    }
}

/** The overflow menu items: "Clear chat history" closes the menu and asks for confirmation. */
@Composable
fun MenuContent(onShowMenuChange: (Boolean) -> Unit, showDialog: MutableState<Boolean>) {
    DropdownMenuItem(
        text = { Text(stringResource(R.string.clear_history_button)) },
        onClick = {
            onShowMenuChange(false)
            showDialog.value = true
        },
    )
}
