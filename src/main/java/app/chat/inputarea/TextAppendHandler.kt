/*
 * Takes text from another input source and either replaces the input and submits it (kind 0), or
 * appends it to the input and submits only when auto-submit is enabled.
 */
package app.chat.inputarea

import app.chat.ChatViewModel
import prefs.PrefKeys
import prefs.read

class TextAppendHandler(
    private val target: UserInputState,
    private val chatViewModel: ChatViewModel,
    private val kind: Int
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        when (kind) {
            0 -> {
                target.onTextChanged(text)
                chatViewModel.submitInput()
            }
            else -> {
                val current = target.textState.value
                // Blank input is replaced rather than appended to, so "  " plus "hi" gives "hi",
                // not "   hi".
                target.textState.value = if (!current.isBlank()) "$current $text" else text
                if (PrefKeys.autoSubmit.read()) {
                    chatViewModel.submitInput()
                }
            }
        }
    }
}
