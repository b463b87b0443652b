package app.support

import java.util.Locale

/**
 * Orders locales for the language lists. Kind 4 (the supported recognition languages) sorts by
 * display name in the current locale, ignoring case; other kinds by language tag.
 */
class LocaleComparator(private val kind: Int) : Comparator<Locale> {
    override fun compare(a: Locale, b: Locale): Int = when (kind) {
        4 -> String.CASE_INSENSITIVE_ORDER.compare(a.displayName, b.displayName)
        else -> a.toLanguageTag().compareTo(b.toLanguageTag())
    }
}
