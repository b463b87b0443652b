/*
 * Renders the chat input area: attachment previews above a borderless outlined text field, with
 * either command actions or a grey draft preview laid over the field. Text, attachments, draft and
 * focus live in the view model's userInputHelper. The composable reads them and writes each edit
 * and focus change back through the helper's methods. On every recomposition it re-binds the focus
 * requester, a focus-clearing callback and the enabled flag onto the helper, and it keeps field
 * state locally only to preserve caret and selection.
 */
package app.chat.inputarea

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import app.chat.ChatViewModel

@Composable
fun InputBox(
    viewModel: ChatViewModel,
    modifier: Modifier,
    focusRequester: FocusRequester,
) {
    val userInput = viewModel.userInputHelper
    val text = userInput.text
    // Starts as an empty list so the first composition can decide showCommands before the LiveData
    // has emitted.
    val attachments by userInput.attachmentsLive.observeAsState(initial = emptyList())
    val focusManager = LocalFocusManager.current
    // True only with no text and no attachments; it switches the placeholder and trailing icon,
    // shows the command actions and hides the draft preview.
    val showCommands = text.value.isEmpty() && attachments.isEmpty()

    // Written by userInput.onFocusChanged and copied into enabledLive below, so the helper sees
    // whether the field has focus.
    val isFocused = remember { mutableStateOf(false) }

    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    // Survives recompositions and is handed to onInputChanged with each edit; it starts at zero.
    val pasteTime = remember { mutableLongStateOf(0) }

    // setting focus.requester
    userInput.focusRequester = focusRequester
    // Keyed on focusManager, so the same lambda stays in place until the focus manager changes;
    // calling it drops focus from the field.
    userInput.callback = remember(focusManager) { { focusManager.clearFocus() } }
    // Runs during composition; reading isFocused here makes a focus change recompose this
    // function, which updates enabledLive.
    userInput.enabledLive.value = isFocused.value

    // The field's last value keeps its caret and selection while it shows the current text. A
    // text set from elsewhere (clear, undo, draft) puts the cursor after the last character;
    // "hello" puts it at 5.
    val fieldValue = remember { mutableStateOf(TextFieldValue("")) }
    val shownValue = if (fieldValue.value.text == text.value) fieldValue.value else TextFieldValue(
        text = text.value.toString(),
        selection = TextRange(text.value.length)
    )

    // 创建一个 MutableInteractionSource 实例
    val interactionSource = remember { MutableInteractionSource() }

    Box(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        Column {
            // Previews sit above the field; removing one passes that attachment to
            // removeAttachment.
            MediaPreview(attachments) { userInput.removeAttachment(it) }
            Box(modifier = Modifier.fillMaxWidth()) {
                // Each edit is stored in fieldValue before the helper sees it, so if the helper
                // keeps the same text the next composition reuses this value and its caret.
                OutlinedTextField(
                    value = shownValue,
                    onValueChange = { newValue ->
                        fieldValue.value = newValue
                        userInput.onInputChanged(newValue, text, pasteTime)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState -> userInput.onFocusChanged(focusState, isFocused) },
                    placeholder = { InputPlaceholder(showCommands) },
                    trailingIcon = { InputTrailingIcon(showCommands, userInput, attachments) },
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
                    shape = RoundedCornerShape(16.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                        errorIndicatorColor = Color.Transparent
                    )
                )
                // Grey preview of the typed text followed by the pending draft; tapping it hands the draft over.
                if (!showCommands && userInput.draft.value.isNotEmpty()) {
                    // Aligned with the field's text start; the remembered interaction source and
                    // null indication make the tap show no ripple.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 16.dp)
                            .clickable(interactionSource = interactionSource, indication = null) {
                                userInput.acceptDraft()
                            }
                    ) {
                        // Typed text first, then the draft: text "hel" and draft "lo" show as
                        // "hello" in one grey line.
                        val finalString = text.value+ AnnotatedString("${userInput.draft.value}")
                        Text(
                            text=finalString,
                            color = Color.Gray,
                            maxLines = 1
                        )
                    }
                }
                // Command actions appear only on an empty field, at its end side; each action is
                // forwarded together with the view model.
                if (showCommands) {
                    Box(modifier = Modifier.align(Alignment.CenterEnd).padding(end = 8.dp)) {
                        InputActions(
                            onAction = { userInput.onAction(viewModel, it) },
                            showCommands = showCommands,
                            modifier = Modifier
                        )
                    }
                }
            }
        }
    }
}
