package audiosettings

import java.util.Locale

/**
 * The click on a row of the language picker: hands the row's locale to the picker's handler,
 * which adds it (a locale already selected is left as it is) and closes the dialog.
 */
class LocaleClickAction(
    private val isSelected: Boolean,
    private val onLocaleToggle: (Locale) -> Unit,
    private val locale: Locale
) : () -> Unit {
    override fun invoke() {
        onLocaleToggle(locale)
    }
}
