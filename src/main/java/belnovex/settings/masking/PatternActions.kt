/*
 * Holds several small UI callbacks in one class: the primary constructor stores three untyped
 * slots plus a kind number, and invoke casts the slots to whatever that kind expects. A slot of
 * the wrong type therefore fails only when the callback runs. Kind 0 stores a pattern in a state
 * and sets a boolean state to true, kind 1 passes text to a consumer, and kinds 2 and 3 drive a
 * SystemVoiceViewModel. Every other kind imports preferences from JSON.
 */
package belnovex.settings.masking

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import android.content.Intent
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import api.ApplicationProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.language.SetFlagTrueAction
import app.language.SetLocalesAction
import app.language.SystemVoiceViewModel
import java.util.Locale

// Shared callback; kind selects which action runs on the given arguments
class PatternActions(
    private val target: Any?,
    private val state: Any?,
    private val extra: Any?,
    private val kind: Int
) : () -> Unit {

    /**
     * Builds the kind 1 callback by moving each argument into the slot kind 1 reads: onValue as
     * target, text as state and clipboardManager as extra.
     */
    constructor(
        onValue: (String) -> Unit,
        clipboardManager: ClipboardManager,
        text: MutableState<String>
    ) : this(onValue, text, clipboardManager, 1)

    /**
     * The casts only check the raw class because generic arguments are erased, so a state holding
     * the wrong element type is not caught at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Target must be a non-null MaskingPattern, and it is stored before the boolean is
            // set.
            0 -> {
                (state as MutableState<MaskingPattern?>).value = target as MaskingPattern
                (extra as MutableState<Boolean>).value = true
            }
            1 -> {
                // The text is read when the callback runs, not when it is built, so later edits to
                // the state are included.
                val value = (state as MutableState<String>).value
                (target as (String) -> Unit).invoke(value)
                val clipboardManager = extra as ClipboardManager
                // Once the text has been handed on, the clipboard is overwritten with empty text.
                clipboardManager.setText(AnnotatedString(""))
            }
            2 -> {
                // Does nothing while the boolean in extra is true, so a repeated tap during that
                // time starts no second launch.
                if (!(extra as State<Boolean>).value) {
                    val viewModel = target as SystemVoiceViewModel
                    // launch returns without waiting for SetFlagTrueAction, so the intent below is
                    // started without waiting for that action to finish.
                    viewModel.viewModelScope.launch(block = SetFlagTrueAction(viewModel, null) as suspend CoroutineScope.() -> Unit)
                    val intent = viewModel.buildRecognizerIntent()
                    (state as ManagedActivityResultLauncher<Intent, ActivityResult>).launch(intent)
                }
            }
            3 -> {
                // The list is copied so the state's own list stays unchanged; remove drops only
                // the first equal locale and leaves the list as it is if none matches.
                val locales = (state as State<List<Locale>>).value.toMutableList()
                locales.remove(extra as Locale)
                // Example: [en, de] minus de gives [en], which is saved; [en] minus en gives an
                // empty list and nothing is saved, so the last locale cannot be removed.
                if (locales.isNotEmpty()) {
                    val viewModel = target as SystemVoiceViewModel
                    viewModel.viewModelScope.launch(block = SetLocalesAction(ArrayList(locales), viewModel, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            else -> {
                // Any kind other than 0 to 3 lands here: target is the Context for toasts, state
                // holds the JSON text and extra is the showDialog flag.
                val context = target as Context
                val showDialog = extra as MutableState<Boolean>
                val settingsJson = (state as MutableState<String>).value
                // Empty text skips the import and the toasts and only clears the flag at the end.
                if (settingsJson.isNotEmpty()) {
                    try {
                        val mapType = object : TypeToken<Map<String, Any>>() {}.type
                        val importedSettings = Gson().fromJson<Map<String, Any>>(settingsJson, mapType)
                        // All puts go to one editor that is applied once after the loop, so an
                        // exception part way through leaves the stored preferences unchanged.
                        ApplicationProvider.get()
                            .getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit().apply {
                                // Each entry is handled separately; nested objects, arrays or any
                                // other unlisted type are only logged, while the rest still
                                // import.
                                for ((key, value) in importedSettings) {
                                    // Gson decodes untyped JSON numbers as Double. A whole
                                    // number is stored as the Int (or Long) it was exported
                                    // from, for example 3.0 as 3; others with putFloat.
                                    when (value) {
                                        is Boolean -> putBoolean(key, value)
                                        is String -> putString(key, value)
                                        is Float -> putFloat(key, value)
                                        is Long -> putLong(key, value)
                                        is Int -> putInt(key, value)
                                        is Double -> when {
                                            // Example: 2.5 has a fraction and is stored as Float
                                            // 2.5, while 3.0 moves on to the next check.
                                            value % 1.0 != 0.0 -> putFloat(key, value.toFloat())
                                            // 3.0 is in the Int range and becomes Int 3; 5.0E9 is
                                            // too large and goes to putLong as 5000000000.
                                            value >= Int.MIN_VALUE && value <= Int.MAX_VALUE -> putInt(key, value.toInt())
                                            else -> putLong(key, value.toLong())
                                        }
                                        else -> Log.w(
                                            "PreferenceManager",
                                            "Unsupported type for key: $key, value: $value"
                                        )
                                    }
                                }
                            }.apply()
                    } catch (e: Exception) {
                        // Invalid JSON and failures while writing both end here.
                        Log.e("PreferenceManager", "Error importing settings", e)
                        Toast.makeText(
                            context, context.getString(2131886489),
                            Toast.LENGTH_SHORT
                        ).show()
                        // The flag must be cleared here because the return skips the clearing at
                        // the end.
                        showDialog.value = false
                        return
                    }
                    // Reached only when every entry was processed without an exception.
                    Toast.makeText(
                        context, context.getString(2131886490),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                showDialog.value = false
            }
        }
    }
}
