package chat

import kotlinx.coroutines.CoroutineScope

/**
 * Drops the cached messages of a template and deletes the template.
 */
internal fun removeTemplateBlock(templateId: String): suspend CoroutineScope.() -> Unit? = block@{
    // The cache entry is dropped before the repository check, so it is cleared even when no
    // repository is set.
    ChatDataManager.messagesByTemplate.remove(templateId)
    val repository = ChatDataManager.store ?: return@block null
    repository.deleteTemplate(templateId)
    Unit
}
