package app.chat.toolbar

/**
 * State of the chat toolbar's search: [onClear] empties the search.
 */
class SearchState(@JvmField val onClear: () -> Unit)
