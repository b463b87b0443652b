package tabs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Psychology
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The pages of the settings screen, one per settings section, in the order the navigation bar
 * shows them.
 */
enum class SettingsTab(val icon: ImageVector, val title: String) {
    GENERAL(Icons.Filled.Settings, "General"),
    AUDIO(Icons.Filled.KeyboardVoice, "Audio"),
    AI(Icons.Filled.Psychology, "AI"),
    MASKING(Icons.Filled.VisibilityOff, "Masking"),
    DATA(Icons.Filled.Storage, "Data"),
}
