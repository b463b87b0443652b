/*
 * Keeps the user's recognition languages and turns them into extras for the system speech
 * recognizer's intent. The list is loaded at construction from a stored comma-separated string of
 * language tags. setLanguages publishes a new list and writes it back in the same format, so a
 * later instance reads the same choice.
 */
package app.language

import android.content.Intent
import android.speech.RecognizerIntent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Locale
import prefs.PrefKeys
import storage.getPref
import storage.setPref

/**
 * ViewModel that keeps the recognition languages and builds the system speech recognizer intent.
 */
class SystemVoiceViewModel : ViewModel() {

    @JvmField val listening = MutableStateFlow(false)
    val listeningState = listening.asStateFlow()

    /**
     * Read from preferences synchronously during construction, and a blank stored value falls back
     * to the device default locale.
     */
    @JvmField val languages = MutableStateFlow(loadLanguages())
    val languagesState = languages.asStateFlow()

    /** The languages the speech recognizer supports, offered when adding a language. */
    @JvmField val supportedLanguages = MutableStateFlow<List<Locale>>(emptyList())
    val supportedLanguagesState = supportedLanguages.asStateFlow()

    private val results = MutableStateFlow<List<String>>(emptyList())
    val partialResults = results

    /**
     * The first language becomes the primary EXTRA_LANGUAGE, and the full list is added as
     * supported languages only when there are several. For example, [en-US, de-DE] gives primary
     * en-US plus both tags, and [en-US] gives only the primary. An empty list sets neither extra.
     */
    fun buildRecognizerIntent(): Intent {
        val languageTags = languagesState.value.map(Locale::toLanguageTag)
        return Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            if (languageTags.isNotEmpty()) {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTags.first())
                if (languageTags.size > 1) {
                    putStringArrayListExtra(
                        RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES,
                        ArrayList(languageTags)
                    )
                }
            }
            putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now")
            // Only one result is requested, which matches the button reading just the first entry.
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
    }

    fun setLanguages(languageTags: List<String>) {
        viewModelScope.launch {
            val locales = languageTags.map(Locale::forLanguageTag)
            // The new list is published before it is saved, so collectors see it before the
            // preference is written.
            languages.value = locales
            persistLanguages(locales)
        }
    }

    /** Publishes the recognizer's supported languages (language tags) as [supportedLanguages]. */
    fun setSupportedLanguages(languageTags: List<String>) {
        viewModelScope.launch(block = LoadLanguagesAction(languageTags, this, null) as suspend CoroutineScope.() -> Unit)
    }

    private fun loadLanguages(): List<Locale> {
        val saved: String = getPref(PrefKeys.recognitionLanguages)
        if (saved.isBlank()) {
            Log.d("SystemVoiceVM", "No saved languages found in recognition_languages, using default")
            return listOf(Locale.getDefault())
        }

        Log.d("SystemVoiceVM", "Loading languages from recognition_languages: $saved")
        // Each comma-separated entry becomes one locale, so "en-US,fr-FR" gives two. Any exception
        // while parsing falls back to the device default.
        return try {
            saved.split(",")
                .map(Locale::forLanguageTag)
                .ifEmpty { listOf(Locale.getDefault()) }
        } catch (e: Exception) {
            Log.e("SystemVoiceVM", "Error parsing saved languages from recognition_languages", e)
            listOf(Locale.getDefault())
        }
    }

    fun persistLanguages(locales: List<Locale>) {
        // Writes the comma-joined tag format that loadLanguages splits back apart.
        val stored = locales.joinToString(separator = ",") { it.toLanguageTag() }
        Log.d("SystemVoiceVM", "Saving languages to recognition_languages: $stored")
        setPref(PrefKeys.recognitionLanguages, stored)
    }
}
