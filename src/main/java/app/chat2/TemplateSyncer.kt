package app.chat2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the repository call for every stored template on the IO dispatcher, then empties the history
suspend fun TemplateSyncer(manager: ChatRepository) {
    val templates: List<TemplateEntity> = withContext(Dispatchers.IO) {
        manager.repository.getTemplates()
    }

    templates.forEach { template ->
        withContext(Dispatchers.IO) {
            manager.repository.deleteTemplate(template.title)
        }
    }

    // Reached only after every delete returns. An exception skips this and leaves the history as
    // it was.
    manager.mutableHistory.value = emptyList()
}
