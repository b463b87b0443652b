package app.entries

/**
 * One entry of a grouped list: a title and an optional line of detail under it.
 */
data class EntryItem(val title: String, val detail: String = "")
