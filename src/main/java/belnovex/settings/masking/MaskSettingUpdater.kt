/*
 * Acts as a value-change callback that writes an incoming value into a shared Compose state, with
 * a fixed kind code choosing the cast. Most kinds only cast and store the value. Kinds 3, 10, 11
 * and 13 also persist the Boolean: kind 3 writes it to a shared preferences file, and the others
 * pass it to savePreference with a PrefKeys key.
 */
package belnovex.settings.masking

import prefs.PrefKeys
import R2.savePreference
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import api.ApplicationProvider

internal class MaskSettingUpdater(
  private val state: MutableState<*>,
  private val kind: Int,
) : Function1<Any?, Unit> {
  override fun invoke(value: Any?) {
    @Suppress("UNCHECKED_CAST")
    val target = state as MutableState<Any?>
    // For example, kind 0 with "abc" stores "abc", while kind 3 with true stores true and also
    // saves text_masking_enabled as true.
    when (kind) {
      0 -> target.value = value as String
      1 -> target.value = value as String
      2 -> target.value = value as String
      3 -> {
        val enabled = value as Boolean
        // The state is set before anything is persisted.
        target.value = enabled
        val context: Context = ApplicationProvider.get()
        // apply() writes to disk asynchronously.
        val sharedPreferences = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("text_masking_enabled", enabled)
        editor.apply()
      }
      4 -> target.value = value as String
      5 -> target.value = value as String
      6 -> target.value = value as Uri
      7 -> target.value = value as Uri
      8 -> target.value = value as Uri
      9 -> target.value = value as Boolean
      10 -> {
        val enabled = value as Boolean
        target.value = enabled
        savePreference(PrefKeys.MATH_JAX_ENABLED, enabled)
      }
      11 -> {
        val enabled = value as Boolean
        target.value = enabled
        savePreference(PrefKeys.DARK_MODE, enabled)
      }
      12 -> target.value = value as String
      // The smart switch of the AI settings.
      13 -> {
        val enabled = value as Boolean
        target.value = enabled
        savePreference(PrefKeys.SMART_SWITCH, enabled)
      }
      else -> target.value = value as String
    }
  }
}
