package app.chat

import android.util.Log
import app.chat2.loadTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadTemplateCoroutine(viewModel: ChatViewModel, templateName: String)
{
    try {
        withContext(Dispatchers.IO) {
            loadTemplate(
                viewModel.templateStorage,
                templateName
            )
        }
        // Runs with the name only after loadTemplate succeeds. If either call throws,
        // initializeTemplate(null) is called instead.
        viewModel.initializeTemplate(templateName)
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Failed to load template: $templateName", e)
        viewModel.initializeTemplate(null)
    }
}
