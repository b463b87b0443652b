/*
 * Packs four screen callbacks into one Function1 chosen by kind, keeping three captured values
 * untyped and casting them in each branch. Kind 0 updates the input text and records when a text
 * change looks like a paste. Kind 1 adds picked image Uris as attachments. Kind 2 opens a chat
 * template by id through the history view model, the active chat view model and navigation. Any
 * other kind fills a lazy list with locale rows.
 */
package app.chat.inputarea

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.chat.loadTemplateCoroutine
import app.chat.msglist.ActiveChatHolder
import app.chat2.ChatTemplateItem
import app.chat2.HistoryViewModel
import app.chat2.TemplateLoader
import audiosettings.LocaleItemContent
import java.util.Locale
import imagepicker.ImagePickerHandler
import kotlinx.coroutines.launch
import messages.MsgItem
import belnovex.models.ModelManager

/**
 * Each kind needs its own types in first, second and third, so a wrong combination fails with
 * ClassCastException at the cast.
 */
@Suppress("UNCHECKED_CAST")
class TemplateScreenLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : Function1<Any?, Unit> {

    /**
     * Builds the kind 1 handler: the view model goes into first and the context into third, where
     * that branch reads them.
     */
    constructor(
        state: ImagePickerHandler,
        context: Context,
        viewModel: UserInputState
    ) : this(viewModel, state, context, 1)

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val newValue = arg as TextFieldValue
                // Example: going from "hi" (2) to "hi there" (8) gives 8 > 5, so the paste time is
                // recorded.
                // The previous text is read before onTextChanged overwrites it.
                val previousText = second as MutableState<String>
                val previousValue = previousText.value
                (first as UserInputState).onTextChanged(newValue.text)
                // A jump of more than three characters at once is treated as a paste
                if (newValue.text.length > previousValue.length + 3 && newValue.text != previousValue) {
                    (third as MutableLongState).longValue = System.currentTimeMillis()
                }
            }
            // Adds picked images as attachments; an empty list is ignored.
            1 -> {
                val uris = arg as List<Uri>
                if (uris.isNotEmpty()) {
                    uris.forEach { (first as UserInputState).addAttachment(it) }
                    // The visual model is requested once after the whole batch, not once per Uri.
                    ModelManager.loadVisualModelIfNeeded(third as Context)
                }
            }
            2 -> {
                val item = arg as ChatTemplateItem
                val id = item.id
                Log.d("TemplateScreen", "TemplateItem clicked with id: $id")
                (first as (String) -> Unit).invoke(id)
                val historyViewModel = second as HistoryViewModel
                // TemplateLoader runs in the history view model's scope, so it is cancelled when
                // that view model is cleared.
                historyViewModel.viewModelScope.launch { TemplateLoader(historyViewModel, id) }
                // The history callback is optional and is skipped when null.
                historyViewModel.callback?.invoke(id)
                // The reference can be empty when no chat screen is active; in that case only
                // navigation carries the id.
                val chatViewModel = ActiveChatHolder.activeViewModel.get()
                if (chatViewModel != null) {
                    Log.d("TemplateScreen", "Direct ChatViewModel found, loading template")
                    if (id.isBlank()) {
                        Log.w("ChatViewModel", "Cannot load template with blank ID")
                    } else {
                        Log.i("ChatViewModel", "Loading existing template: $id")
                        // Any running generation is stopped before the cached messages and pending
                        // entry are dropped.
                        if (chatViewModel.uiState.value.isGenerating) {
                            chatViewModel.stopGeneration()
                        }
                        val cache = chatViewModel.chatHistory
                        (cache.messagesById as LinkedHashMap<String, MsgItem>).clear()
                        cache.pending = null
                        chatViewModel.viewModelScope.launch { loadTemplateCoroutine(chatViewModel, id) }
                        // The id is stored right after launching, so it is set before the loading
                        // coroutine has finished.
                        chatViewModel.templateStorage.templateId = id
                    }
                } else {
                    Log.d("TemplateScreen", "No direct ChatViewModel, using navigation parameter")
                }
                (third as NavController?)?.navigate("chat_template_screen/$id") {
                    launchSingleTop = true
                }
            }
            else -> {
                val scope = arg as LazyListScope
                val items = first as List<Any?>
                // Passing null as the key makes items identified by their position in the list.
                scope.items(
                    items.size,
                    null,
                    ListItemKey(items, 5)
                ) { index ->
                    LocaleItemContent(items as List<Locale>, second as List<Locale>, third as (Locale) -> Unit)(this, index)
                }
            }
        }
    }
}
