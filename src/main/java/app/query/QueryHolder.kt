package app.query

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the chat input's current query (the id of the template being chatted in). Every assignment
 * is also emitted through [queryFlow].
 */
class QueryHolder {
    private val queryState = MutableStateFlow("")

    val queryFlow: StateFlow<String> = queryState.asStateFlow()

    var query: String
        get() = queryState.value
        set(value) {
            queryState.value = value
        }
}
