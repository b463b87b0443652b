package belnovex.settings.masking

/**
 * One masking pattern, stored with the others as a JSON list under "masking_patterns" in
 * default_pref. Text matching [pattern] (a regular expression) is replaced by asterisks before it
 * leaves the app, while [enabled]. [description] is shown in the list: a string resource id in
 * text form (the built-in patterns) or the text the user typed.
 */
data class MaskingPattern(
    val id: String,
    val pattern: String,
    val description: String,
    val enabled: Boolean
) {
    /** The name of the pattern, which is its id. */
    val name: String get() = id
}

/** The same pattern under the name the dialog and the settings callbacks use. */
typealias PatternEntry = MaskingPattern
