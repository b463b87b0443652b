package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the repository call for every stored template on the IO dispatcher, then empties the history
suspend fun TemplateSyncer(viewModel: HistoryViewModel) {
    val templates: List<ChatTemplateItem> = withContext(Dispatchers.IO) {
        ChatHistoryCoroutine(viewModel.repository)()
    }

    templates.forEach { template ->
        withContext(Dispatchers.IO) {
            ChatClearCoroutine(viewModel.repository, template.id)()
        }
    }

    // Reached only after every delete returns. An exception skips this and leaves the history as
    // it was.
    viewModel.mutableHistory.value = emptyList()
}
