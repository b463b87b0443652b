package belnovex.settings.masking

import androidx.compose.runtime.MutableState

internal class SavePatternAction(
  private val isEditing: Boolean,
  private val entry: PatternEntry?,
  private val onSave: (String, String, String) -> Unit,
  private val nameState: MutableState<String>,
  private val descriptionState: MutableState<String>,
  private val regexState: MutableState<String>,
) : () -> Unit {
  override operator fun invoke() {
    // When editing, the existing name is kept and entry must be non-null.
    val name = if (isEditing) entry!!.name else nameState.value.trim()
    // A numeric description is normalised, so "007" becomes "7"; other text is only trimmed.
    val description = descriptionState.value.toIntOrNull()?.toString()
      ?: descriptionState.value.trim()
    // Falls back to a timestamped name when no name was given
    val resolvedName = name.ifEmpty {
      "pattern_${System.currentTimeMillis()}"
    }
    val regex = regexState.value.trim()
    onSave(resolvedName, regex, description)
  }
}
