package app.speech

import prefs.PrefKeys
import prefs.read

/** The speech-recognition languages to ask the system recognizer for. */
object SpeechLocales {
    /**
     * The language tags for recognition, the primary first: the languages chosen in the audio
     * settings (stored comma-joined under [PrefKeys.recognitionLanguages]), or [language] itself
     * when none were chosen.
     */
    @JvmStatic
    fun languageTagsFor(language: String): List<String> {
        val chosen = PrefKeys.recognitionLanguages.read().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        return chosen.ifEmpty { listOf(language) }
    }
}
