package app.chat.inputarea

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import app.chat.LoadTemplateCoroutine
import app.chat.msglist.ActiveChatHolder
import app.chat2.ChatTemplateItem
import app.chat2.HistoryViewModel
import app.chat2.TemplateLoader
import audiosettings.LocaleItemContent
import imagepicker.ImagePickerHandler
import kotlinx.coroutines.launch
import belnovex.models.ModelManager

@Suppress("UNCHECKED_CAST")
class TemplateScreenLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : Function1<Any?, Unit> {

    /**
     * Maps to kind 1. The view model becomes first and the context becomes third. Kind 1 never
     * reads the picker state.
     */
    constructor(
        state: ImagePickerHandler,
        context: Context,
        viewModel: UserInputState
    ) : this(viewModel, state, context, 1)

    override fun invoke(arg: Any?) {
        // The kind fixes what first, second and third hold. A mismatch fails at the cast.
        when (kind) {
            0 -> {
                val newValue = arg as TextFieldValue
                (first as UserInputState).onTextChanged(newValue.text)
                // Example: going from "hi" (2) to "hi there" (8) gives 8 > 5, so the paste time is
                // recorded.
                val previousText = second as MutableState<String>
                // A jump of more than three characters at once is treated as a paste
                if (newValue.text.length > previousText.value.length + 3 && newValue.text != previousText.value) {
                    (third as MutableLongState).longValue = System.currentTimeMillis()
                }
            }
            1 -> {
                val uris = arg as List<Uri>
                // An empty pick changes nothing and does not load the visual model.
                if (uris.isNotEmpty()) {
                    uris.forEach { (first as UserInputState).addAttachment(it) }
                    // Runs once, after every URI has been added.
                    ModelManager.loadVisualModelIfNeeded(third as Context)
                }
            }
            2 -> {
                val item = arg as ChatTemplateItem
                val id = item.id
                Log.d("TemplateScreen", "TemplateItem clicked with id: $id")
                (first as (String) -> Unit).invoke(id)
                val historyViewModel = second as HistoryViewModel
                historyViewModel.viewModelScope.launch(block = TemplateLoader(historyViewModel, id, null))
                historyViewModel.onChatSelected?.invoke(id)
                val chatViewModel = ActiveChatHolder.viewModelRef.get()
                if (chatViewModel != null) {
                    Log.d("TemplateScreen", "Direct ChatViewModel found, loading template")
                    // A blank id skips the cache reset and loading, but navigation below still
                    // runs with it.
                    if (id.isBlank()) {
                        Log.w("ChatViewModel", "Cannot load template with blank ID")
                    } else {
                        Log.i("ChatViewModel", "Loading existing template: $id")
                        // Generation is stopped before the cache is cleared.
                        if (chatViewModel.uiState.value.isGenerating) {
                            chatViewModel.stopGeneration()
                        }
                        val cache = chatViewModel.cache
                        cache.entries.clear()
                        cache.lastEntry = null
                        chatViewModel.viewModelScope.launch(block = LoadTemplateCoroutine(chatViewModel, id, null))
                        chatViewModel.templateStore.setCurrentTemplate(id)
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
                // There is one item per element. A null key makes each item keyed by its position.
                scope.items(
                    items.size,
                    null,
                    IndexedListLambda(items, 5),
                    composableLambdaInstance(
                        -1091073711,
                        true,
                        LocaleItemContent(items, second as List<Any?>, third as (Any?) -> Unit)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
            }
        }
    }
}
