package app.settings.ui

/** A move of one processing option by one place in the stored order. */
enum class ReorderType(val delta: Int) {
    UP(-1),
    DOWN(1),
}
