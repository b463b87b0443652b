package app.chat.inputarea

class ListItemKey(
    private val items: List<*>,
    private val mode: Int
) : (Int) -> Any? {
    // Resolves the item at the index; no list gives its items a content type.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here before null is returned.
        items[index]
        return null
    }

}
