package app.chat

import android.util.Log
import app.chat2.TemplateEnsurer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadTemplateCoroutine(viewModel: ChatViewModel, templateName: String)
{
    try {
        withContext(Dispatchers.IO) {
            TemplateEnsurer(
                viewModel.templateStorage,
                templateName
            )
        }
        // Runs with the name only after TemplateEnsurer succeeds. If either call throws,
        // initializeTemplate(null) is called instead.
        viewModel.initializeTemplate(templateName)
    } catch (e: Exception) {
        Log.e("ChatViewModel", "Failed to load template: $templateName", e)
        viewModel.initializeTemplate(null)
    }
}
