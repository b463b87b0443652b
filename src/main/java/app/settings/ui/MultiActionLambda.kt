/*
 * Packs seven unrelated callbacks into one Function1 and chooses among them by kind. They toggle
 * and save processing options, register a callback for a disposable effect, and mark the active
 * chat view model. They also mirror focus, emit lazy list items, pass on a picked Uri and handle a
 * speech recognition result. first and second are cast in each branch, so each kind works only
 * with the values its branch expects. Kinds 1 and 2 expect a DisposableEffectScope and return the
 * effect's result, while the other kinds return Unit.
 */
package app.settings.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.speech.RecognizerIntent
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.lifecycle.viewModelScope
import api.ApplicationProvider
import app.callbacks.RegisteredCallback
import app.callbacks.register
import app.chat.ChatViewModel
import app.chat.inputarea.LazyItemsContent
import app.chat.inputarea.ListItemKey
import app.chat.inputarea.UserInputState
import app.chat.msglist.ActiveChatHolder
import app.effects.EffectResult
import app.chat.GenerationProcessor
import app.language.SetFlagFalseAction
import app.language.SystemVoiceViewModel
import app.navigation.NavigationDisposableEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class MultiActionLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {

    // The input state is accepted but not kept.
    constructor(viewModel: ChatViewModel, inputState: UserInputState, template: String?) : this(2, viewModel, template)

    override operator fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val option = p1 as ProcessingOption
                val state = second as MutableState<Set<String>>
                val optionId = option.id
                // Toggles the id: an id already present is removed and an absent one is added. The
                // state is written here before it is read back below.
                state.value = if (state.value.contains(optionId)) state.value - optionId else state.value + optionId
                // For example, with a and b selected the stored string is a,b. Toggling the last
                // id off leaves an empty set, which is saved as belnovex_local while the in-memory
                // state stays empty.
                val optionIds = state.value
                first as Context?
                // An empty selection is stored as the local option
                val enabledIds = (if (optionIds.isEmpty()) setOf("belnovex_local") else optionIds).joinToString(",")
                // The preference uses the application context from ApplicationProvider rather than
                // first, and apply writes it to disk asynchronously.
                val context = ApplicationProvider.get()
                val sharedPreferences = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
                sharedPreferences.edit().putString("enabled_processing_options", enabledIds).apply()
                Unit
            }
            1 -> {
                p1 as DisposableEffectScope
                // The callback wraps the function in second and is registered on the processor in
                // first only when that processor is non-null. The disposable result is built from
                // the same callback either way.
                val callback = RegisteredCallback(second as () -> Unit)
                (first as GenerationProcessor?)?.register(callback)
                NavigationDisposableEffect(callback, 0)
            }
            2 -> {
                p1 as DisposableEffectScope
                val viewModel = first as ChatViewModel
                // Only a weak reference is held, so the holder does not keep the view model alive.
                // The template in second may be null.
                ActiveChatHolder.activeViewModel = WeakReference(viewModel)
                Log.d("MsgHelper", "Active ChatViewModel set")
                viewModel.initializeTemplate(second as String?)
                EffectResult(1)
            }
            3 -> {
                val mutableState = second as MutableState<Boolean?>
                val focusState = p1 as FocusState
                // Focus is written to two places: the local state in second and the focused field
                // of the input state in first.
                mutableState.value = focusState.isFocused
                (first as UserInputState).focused.setValue(focusState.isFocused)
                Unit
            }
            4 -> {
                val lazyListScope = p1 as LazyListScope
                val messageGroups = first as List<*>
                // Emits one item per message group with no keys, so items are identified by
                // position. contentType comes from ListItemKey over the same list.
                lazyListScope.items(
                    count = messageGroups.size,
                    key = null,
                    contentType = ListItemKey(messageGroups, 1),
                    itemContent = { index -> LazyItemsContent(messageGroups, second as () -> Unit, 2).invoke(index) }
                )
                Unit
            }
            5 -> {
                // The Uri is passed on only when p1 is true and first holds a Uri.
                if (p1 as Boolean) {
                    val uri = first as Uri?
                    if (uri != null) {
                        (second as (Uri) -> Unit)(uri)
                    }
                }
                Unit
            }
            else -> {
                val result = p1 as ActivityResult
                // Cancelled or failed results skip the text callback.
                // Only the first recognition result is passed on, and a missing or empty list
                // passes nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    val text = results?.firstOrNull()
                    if (text != null) {
                        (second as (String) -> Unit)(text)
                    }
                }
                val viewModel = first as SystemVoiceViewModel
                // The flag action is launched for every result, whether or not any text was
                // delivered.
                viewModel.viewModelScope.launch(block = SetFlagFalseAction(viewModel, null) as suspend CoroutineScope.() -> Unit)
                Unit
            }
        }
    }
}
