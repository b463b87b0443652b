package prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import api.ApplicationProvider

/**
 * One entry of the `default_pref` preferences: the stored name and the value read when nothing
 * (or a value of another type) is stored. The type of [defaultValue] picks the SharedPreferences
 * getter and putter.
 */
class PrefKey<T : Any>(@JvmField val prefKey: String, @JvmField val defaultValue: T) {
    override fun toString(): String = prefKey
}

/**
 * The keys of the app's settings. The names the settings screens, the chat and the model code use
 * for the same setting all point here, so one setting is stored under one name.
 */
object PrefKeys {
    /** The operating mode index of GeneralSettings: 0, 1 or 2 (default 0). */
    @JvmField val OPERATING_MODE = PrefKey("operating_mode", 0)

    /** The recognition languages, comma-joined language tags ("" when none were chosen). */
    @JvmField val recognitionLanguages = PrefKey("recognition_languages", "")

    /**
     * The hands-free mic switch of the audio settings: text recognised from speech is sent at
     * once instead of being left in the input field.
     */
    @JvmField val autoSubmit = PrefKey("mic_handsfree", false)

    /** Whether the model suggests ghost text while the user types. */
    @JvmField val ghostTextEnabled = PrefKey("ghost_text_enabled", true)

    /** The value of the energy slider (1..10). */
    @JvmField val sliderValue = PrefKey("slider_value", 5)

    /** Math rendering (MathJax) in replies. */
    @JvmField val MATH_JAX_ENABLED = PrefKey("math_jax_enabled", false)

    /** The dark theme switch. */
    @JvmField val DARK_MODE = PrefKey("dark_mode", false)

    /** The smart switch of the AI settings. */
    @JvmField val SMART_SWITCH = PrefKey("smart_switch", false)

    /**
     * The four AI level sliders (1..10, default 5). The first is the model performance that
     * ModelDecider reads ("model_performance": 2 or less picks the fast model, 8 or more the
     * powerful one).
     */
    @JvmField val FIRST_AI_LEVEL = PrefKey("model_performance", 5)
    @JvmField val SECOND_AI_LEVEL = PrefKey("second_ai_level", 5)
    @JvmField val THIRD_AI_LEVEL = PrefKey("third_ai_level", 5)
    @JvmField val FOURTH_AI_LEVEL = PrefKey("fourth_ai_level", 5)
}

/** The app's `default_pref` SharedPreferences. */
fun defaultPrefs(): SharedPreferences =
    ApplicationProvider.get().getSharedPreferences("default_pref", Context.MODE_PRIVATE)

/**
 * Reads the stored value, or [PrefKey.defaultValue] when nothing is stored. A stored number of
 * another numeric type (settings import stores every number as a Float) is converted; a value of
 * another kind is logged and the default is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> PrefKey<T>.read(): T {
    val stored = defaultPrefs().all[prefKey] ?: return defaultValue
    val value: Any? = when (defaultValue) {
        is Int -> (stored as? Number)?.toInt()
        is Long -> (stored as? Number)?.toLong()
        is Float -> (stored as? Number)?.toFloat()
        is Boolean -> stored as? Boolean
        is String -> stored as? String
        else -> null
    }
    if (value == null) {
        Log.w("PreferenceManager", "Type mismatch for key: $prefKey, using default value")
        return defaultValue
    }
    return value as T
}

/** Stores [value] under the key with the putter of its type. */
fun <T : Any> PrefKey<T>.write(value: T) {
    defaultPrefs().edit().apply {
        when (value) {
            is Int -> putInt(prefKey, value)
            is Long -> putLong(prefKey, value)
            is Float -> putFloat(prefKey, value)
            is Boolean -> putBoolean(prefKey, value)
            else -> putString(prefKey, value.toString())
        }
    }.apply()
}

/** The Int stored under [key], or [default]. */
fun getInt(default: Int, key: String): Int = PrefKey(key, default).read()

/** The Boolean stored under [key], or its default. */
fun getBoolean(key: PrefKey<Boolean>): Boolean = key.read()
