package belnovex.settings.masking

import androidx.compose.runtime.MutableState

internal class SavePatternAction(
  private val isEditing: Boolean,
  private val entry: PatternEntry?,
  private val onSave: (String, String, String) -> Unit,
  private val patternState: MutableState<String>,
  private val lengthState: MutableState<String>,
  private val noteState: MutableState<String>,
) : () -> Unit {
  override operator fun invoke() {
    // When editing, the existing name is kept and entry must be non-null.
    val name = if (isEditing) entry!!.name else patternState.value.trim()
    // A numeric length is normalised, so "007" becomes "7"; other text is only trimmed.
    val length = lengthState.value.toIntOrNull()?.toString()
      ?: lengthState.value.trim()
    // Falls back to a timestamped name when no name was given
    val resolvedName = name.ifEmpty {
      "pattern_${System.currentTimeMillis()}"
    }
    val noteValue = noteState.value.trim()
    onSave(resolvedName, noteValue, length)
  }
}
