/*
 * Each instance performs one of fifteen numbered UI actions, or, for any other code, a preferences
 * export. Target and payload are cast to whatever the chosen action expects, so a wrong pairing
 * fails with ClassCastException only when the callback is invoked. Three actions rewrite the
 * masking-pattern list and store it under the same preference key that PatternSaver writes. Others
 * toggle dialog, menu or tab state, navigate, launch a result launcher, submit text, or copy all
 * preferences to the clipboard.
 */
package belnovex.settings.masking

import android.content.Context
import android.net.Uri
import android.text.Spanned
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.activity.compose.ManagedActivityResultLauncher
import kotlinx.coroutines.launch
import api.ApplicationProvider
import app.chat.ChatViewModel
import app.chat.inputarea.UserInputState
import app.chat2.HistoryViewModel
import app.chat2.TemplateSyncer
import app.settings.ui.ProcessingOption
import com.google.gson.Gson
import messages.MsgItem
import state.ItemState
import belnovex.R
import belnovex.models.ModelManager
import belnovex.models.download.isEffectivelyPaused
import tabs.SettingsTab
import app.util.ViewModelUtils
import links.LinkOpener

// Groups several settings callbacks; action picks the callback, target and payload are its captured values.
class SettingsCallbacks(val action: Int, val target: Any?, val payload: Any?) : () -> Any? {

    override fun invoke(): Any? {
        return when (action) {
            // Removes the given entry (matched by equals) and rewrites the whole list. If no entry
            // matches, the unchanged list is still saved.
            0 -> {
                val patterns = target as SnapshotStateList<PatternEntry>
                val pattern = payload as PatternEntry
                patterns.remove(pattern)
                val json = Gson().toJson(patterns.toList())
                
                ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                    .edit { putString("masking_patterns", json) }
                Unit
            }

            // The selection is cleared before the dialog opens, so PatternSaver will append a new
            // entry instead of replacing one.
            1 -> {
                val selectedPattern = target as MutableState<PatternEntry?>
                val isDialogOpen = payload as MutableState<Boolean>
                selectedPattern.value = null
                isDialogOpen.value = true
            }

            // Replaces the list with the defaults from ViewModelUtils for this context and
            // persists them under the same key.
            2 -> {
                val patterns = target as SnapshotStateList<PatternEntry>
                val context = payload as Context
                patterns.clear()
                patterns.addAll(ViewModelUtils.defaultMaskPatterns(context))
                val json = Gson().toJson(patterns.toList())
                ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                    .edit { putString("masking_patterns", json) }
                Unit
            }

            // Passes payload unchanged to the captured callback.
            3 -> {
                val onOptionSelected = target as Function1<ProcessingOption, Unit>
                val option = payload as ProcessingOption
                onOptionSelected.invoke(option)
            }

            4 -> {
                val spannedHandler = target as (Spanned) -> Unit
                val spanned = payload as Spanned
                spannedHandler.invoke(spanned)
            }

            // Empties the input: the text is set to an empty string, then each attachment in
            // attachments.value is removed one by one.
            5 -> {
                val state = target as UserInputState
                val attachments = payload as State<List<Uri>>
                state.onTextChanged("")
                for (it in attachments.value) {
                    state.removeAttachment(it)
                }
            }

            6 -> {
                val navController = target as NavHostController
                val viewModel = payload as ChatViewModel
                // The template id is written to the current back-stack entry before navigating. If
                // there is no current entry, the id is skipped but navigation still happens.
                val state = navController.currentBackStackEntry?.savedStateHandle
                state?.set("chatTemplateId",
                    viewModel.templateStorage.templateId
                )
                navController.navigate("action_search_screen")
                Unit
            }

            7 -> {
                // A null or non-Uri target is ignored; only a Uri leads to the launcher being cast
                // and launched.
                val uri = target as? Uri
                if (uri != null) {
                    (payload as ManagedActivityResultLauncher<Uri, Boolean>).launch(uri)
                }
                Unit
            }

            8 -> {
                val enteredText = (payload as MsgItem).text
                val itemState = target as ItemState
                // Blank text, meaning empty or whitespace only, is dropped. Otherwise the message
                // is set before submittedFlow turns true, so anything reacting to the flag finds
                // the text already in place.
                if (!enteredText.isBlank()) {
                    itemState.messageFlow.value = enteredText
                    itemState.submittedFlow.value = true
                }
                Unit
            }

            9 -> {
                val itemState = target as ItemState
                LinkOpener.open("https://forms.example/feedback")
                itemState.dismiss()
                Unit
            }

            // TemplateSyncer is created inside a coroutine on viewModelScope, and the confirm
            // dialog closes immediately without waiting for that coroutine.
            10 -> {
                val viewModel = target as HistoryViewModel
                val showConfirmDialog = payload as MutableState<Boolean>
                viewModel.viewModelScope.launch { TemplateSyncer(viewModel) }
                showConfirmDialog.value = false
            }

            11 -> {
                // Models are deleted for the given context before the flag in payload is cleared.
                ModelManager.deleteAllModels(target as Context)
                (payload as MutableState<Boolean>).value = false
            }

            12 -> {
                val showSettings = target as MutableState<Boolean>
                val onShowMenuChange = payload as Function1<Boolean, Unit>
                // Settings is shown first, then the menu is told to close by passing false.
                showSettings.value = true
                onShowMenuChange.invoke(false)
            }

            // Unlike most branches, this one returns whatever isEffectivelyPaused yields for the
            // two states.
            13 -> isEffectivelyPaused(target as MutableState<Boolean>, payload as State<Boolean>)

            14 -> {
                (payload as MutableState<SettingsTab>).value = target as SettingsTab
            }

            else -> {
                // Every action code not listed above lands here. All entries of default_pref are
                // serialized by Gson into one JSON object, placed on the clipboard, and confirmed
                // with a short toast.
                val clipboard = target as ClipboardManager
                val context = payload as Context
                val allPrefs = ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE).all
                val json = Gson().toJson(allPrefs)
                clipboard.setText(AnnotatedString(json))
                Toast.makeText(context, context.getString(R.string.settings_copied_toast), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
