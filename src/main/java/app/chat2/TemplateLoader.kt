package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the query completes and returns nothing to the caller.
 */
suspend fun TemplateLoader(viewModel: HistoryViewModel, templateId: String) {
    // Runs the repository query on the IO dispatcher; its result is not used
    withContext(Dispatchers.IO) {
        ChatQueryCoroutine(viewModel.repository, templateId)()
    }
}
