package app.util

import android.content.Context
import android.util.Log
import belnovex.R
import belnovex.settings.masking.PatternEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Settings the view models and the settings screens share: the enabled processing options and the
 * masking patterns, both kept in default_pref.
 */
object ViewModelUtils {
    private const val ENABLED_KEY = "enabled_processing_options"
    private const val LOCAL_OPTION = "belnovex_local"

    /**
     * The ids of the enabled processing options ("enabled_processing_options", comma-joined). When
     * nothing was chosen yet, only the local option is enabled.
     */
    @JvmStatic
    fun loadEnabledPackages(context: Context): Set<String> {
        val stored = try {
            context.getSharedPreferences("default_pref", Context.MODE_PRIVATE).getString(ENABLED_KEY, null)
        } catch (e: ClassCastException) {
            Log.w("PreferenceManager", "Type mismatch for key: $ENABLED_KEY, using default value", e)
            null
        }
        if (stored == null) return setOf(LOCAL_OPTION)
        return stored.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    }

    /** The same set, under the name the chat view model uses. */
    @JvmStatic
    fun getEnabledPackages(context: Context): Set<String> = loadEnabledPackages(context)

    /**
     * Enables or disables the option [id] and stores the set. Disabling the last option leaves
     * the local option enabled, as the option list does.
     */
    @JvmStatic
    fun choiceMade(context: Context, id: String, enabled: Boolean) {
        val current = loadEnabledPackages(context).toMutableSet()
        if (enabled) current.add(id) else current.remove(id)
        val value = if (current.isEmpty()) LOCAL_OPTION else current.joinToString(",")
        context.getSharedPreferences("default_pref", Context.MODE_PRIVATE).edit()
            .putString(ENABLED_KEY, value).apply()
    }

    /**
     * The built-in masking patterns: e-mail addresses, card numbers and phone numbers. Their
     * descriptions are string resource ids in text form.
     */
    @JvmStatic
    fun defaultMaskPatterns(context: Context): List<PatternEntry> = listOf(
        PatternEntry("email", "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", R.string.mask_pattern_email.toString(), true),
        PatternEntry("card_number", "\\b(?:\\d[ -]?){12,18}\\d\\b", R.string.mask_pattern_card.toString(), true),
        PatternEntry("phone_number", "\\+?\\d[\\d ()-]{6,}\\d", R.string.mask_pattern_phone.toString(), true),
    )

    /** The stored masking patterns ("masking_patterns"), or the built-in ones when none are stored. */
    @JvmStatic
    fun loadMaskPatterns(context: Context): List<PatternEntry> {
        val json = try {
            context.getSharedPreferences("default_pref", Context.MODE_PRIVATE).getString("masking_patterns", null)
        } catch (e: ClassCastException) {
            Log.w("PreferenceManager", "Type mismatch for key: masking_patterns, using default value", e)
            null
        }
        if (json.isNullOrEmpty()) return defaultMaskPatterns(context)
        return try {
            val type = object : TypeToken<List<PatternEntry>>() {}.type
            Gson().fromJson<List<PatternEntry>>(json, type) ?: defaultMaskPatterns(context)
        } catch (e: Exception) {
            Log.e("PreferenceManager", "Error reading masking_patterns", e)
            defaultMaskPatterns(context)
        }
    }
}
