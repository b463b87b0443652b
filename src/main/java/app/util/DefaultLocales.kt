package app.util

import java.util.Locale

/** The recognition languages used when none are known: the given (device) locale alone. */
fun defaultLocales(locale: Locale): List<Locale> = listOf(locale)
