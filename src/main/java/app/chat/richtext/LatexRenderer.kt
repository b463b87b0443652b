package app.chat.richtext

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.CoroutineScope

/**
 * How the plain-text fallback of [LatexRenderer.RenderXOrFallback] is drawn.
 */
class RenderOptions(
    val color: Color,
    val textAlign: TextAlign,
    val style: TextStyle,
)

/**
 * Renders LaTeX through the optional RenderX library and falls back to plain text when it cannot.
 */
object LatexRenderer {
    /**
     * Shows [content] (the RenderX rendering) while [text] can be rendered; when RenderX is missing
     * or fails, shows [text] as plain Text styled by [options].
     */
    @Composable
    fun RenderXOrFallback(
        text: String,
        modifier: Modifier,
        options: RenderOptions,
        content: @Composable () -> Unit,
    ) {
        val useFallback: MutableState<Boolean> = remember(text) { mutableStateOf(false) }
        LaunchedEffect(text) {
            @Suppress("UNCHECKED_CAST")
            (LatexDebugLogger(text, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        LaunchedEffect(text) {
            @Suppress("UNCHECKED_CAST")
            (LatexValidationJob(text, modifier, useFallback, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        if (useFallback.value) {
            Text(text, modifier, color = options.color, textAlign = options.textAlign, style = options.style)
        } else {
            content()
        }
    }

    /**
     * A formula, centred, through RenderX or as plain text.
     */
    @JvmName("RenderFormula")
    @Composable
    fun RenderFormula(
        text: String,
        modifier: Modifier = Modifier,
        textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
        color: Color = Color.Unspecified,
    ) {
        RenderXOrFallback(text, modifier, RenderOptions(color, TextAlign.Center, textStyle)) {}
    }

    /**
     * Text without LaTeX, as plain Text.
     */
    @JvmName("RenderText")
    @Composable
    fun RenderText(
        text: String,
        modifier: Modifier = Modifier,
        textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
        color: Color = Color.Unspecified,
    ) {
        Text(text, modifier, color = color, style = textStyle)
    }
}
