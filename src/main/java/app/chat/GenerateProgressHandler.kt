package app.chat

import belnovex.models.ModelManager

class GenerateProgressHandler(
    private val prefix: String,
    private val viewModel: ChatViewModel
) : ModelManager.GenerateProgressListener {
    // ModelManager hands on each new piece only, so the suggestion is gathered here.
    private var suggestion = ""

    /**
     * Returns false for every non-null chunk and true only for null.
     */
    override fun onProgress(partialResult: String?): Boolean {
        if (partialResult != null) {
            suggestion += partialResult
            val fullText = prefix + suggestion
            val userInputState = viewModel.userInputHelper
            val fullTextLength = fullText.length
            val draftState =
                userInputState.draftState
            // The draft holds only what prefix plus suggestion adds beyond the current text. For
            // example, text "Hel" and full "Hello" give "lo". Otherwise, including when the text
            // is empty, the draft is cleared.
            if (fullTextLength > 0 && !userInputState.textState.value.isEmpty() && fullText.startsWith(
                    userInputState.textState.value
                )
            ) {
                val newText = fullText.substring(userInputState.textState.value.length)
                draftState.value = newText

            } else {
                draftState.value = ""
            }
            return false
        }
        return true
    }
}
