package app.chat.richtext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import java.util.regex.Pattern

/**
 * Renders chat message text, using RenderX for content that may contain LaTeX
 */
class RichTextRenderer {
    
    /**
     * Renders text content, using RenderX when it may contain LaTeX
     * and a plain Text otherwise
     */
    @JvmName("RenderLatex")
    @Composable
    fun RenderLatex(
        textAlign: TextAlign,
        color: Color,
        modifier: Modifier = Modifier,
        style: TextStyle = MaterialTheme.typography.bodyMedium,
        content: String
    ) {
        // Debug logging
        android.util.Log.d("RichText", "Rendering content with potential LaTeX: $content")
        
        // Simple check if content might contain LaTeX
        val containsLatex = remember(content) {
            // Check for $...$ and $$...$$ delimiters
            val dollarPattern = Pattern.compile("\\$\\$.*?\\$\\$|\\$.*?\\$", Pattern.DOTALL)
            // Any two dollar signs match, with DOTALL letting the span cross lines, so "costs $5
            // or $10" is also treated as LaTeX; only whether a match exists is used.
            val dollarMatch = dollarPattern.matcher(content).find()
            
            // Check for \[...\] and \(...\) patterns (escape sequences)
            val backslashBracketPattern = Pattern.compile("\\\\\\[.*?\\\\\\]|\\\\\\(.*?\\\\\\)", Pattern.DOTALL)
            val backslashBracketMatch = backslashBracketPattern.matcher(content).find()
            
            // Check for common LaTeX commands that might appear without delimiters
            val commandPattern = Pattern.compile("\\\\[a-zA-Z]+")
            // Any backslash followed by letters matches, such as "\frac" or "\alpha", with no
            // delimiters required.
            val commandMatch = commandPattern.matcher(content).find()
            
            android.util.Log.d("RichText", "Contains LaTeX? Dollar: $dollarMatch, Brackets: $backslashBracketMatch, Commands: $commandMatch")
            
            // One match from any of the three checks sends the text through RenderX; plain Text is
            // used only when none match.
            dollarMatch || backslashBracketMatch || commandMatch
        }

        if (containsLatex) {
            // Keyed on content, so the wrapping is redone only when the text changes, not on every
            // recomposition.
            val preparedContent = remember(content) {
                // Text starting with "<p>" or "<h" is passed through unchanged; anything else,
                // including an empty string, becomes "<p>…</p>", so RenderX always gets markup
                // that starts with "<".
                var contentWrappedInHtml = if (!content.startsWith("<p>") && !content.startsWith("<h")) {
                    "<p>$content</p>"
                } else {
                    content
                }
                if (!contentWrappedInHtml.startsWith("<")) {
                    contentWrappedInHtml = "<p>$contentWrappedInHtml</p>"
                }
                android.util.Log.d("RichText", "Prepared content for RenderX: $contentWrappedInHtml")
                contentWrappedInHtml
            }

            RenderXContent(textAlign, color, modifier, style, preparedContent)
        } else {
            // Render as plain text without RenderX
            Text(
                modifier = modifier,
                text = content,
                color = color,
                textAlign = textAlign,
                style = style,
            )
        }
    }
    
    /**
     * Main composable to render text content with automatic RenderX usage
     */
    @JvmName("RenderMessage")
    @Composable
    fun RenderMessage(
        content: String,
        user: Boolean,
        modifier: Modifier = Modifier,
        color: Color,
    ) {
        // User messages get bodyLarge and end alignment; all others get bodyMedium and start
        // alignment.
        val style = if(user) MaterialTheme.typography.bodyLarge
        else MaterialTheme.typography.bodyMedium
        RenderLatex(
            if(user) TextAlign.End else TextAlign.Start,
            color,
            Modifier.then(modifier),
            style,
            content
        )
    }

    @JvmName("RenderXContent")
    @Composable
    fun RenderXContent(textAlign: TextAlign,
                          color: Color,
                          modifier: Modifier = Modifier,
                          style: TextStyle = MaterialTheme.typography.bodyMedium, content: String) {
            // State to track if the rendering has failed and needs to be switched
            var renderingFailed by remember { mutableStateOf(false) }

            // Set up a delayed check of the RenderX rendering
            DisposableEffect(content) {
                val handler = android.os.Handler(android.os.Looper.getMainLooper())
                val runnable = Runnable {
                    // Logs a check of the rendering progress
                    val currentTime = System.currentTimeMillis()
                    android.util.Log.d(
                        "RichText",
                        "Checking RenderX rendering progress at ${currentTime}"
                    )
                }

                // Start a check after 2 seconds
                handler.postDelayed(runnable, 2000)

                // Disposal, or a change of content that restarts the effect, cancels the pending
                // 2-second check, so it never fires for a message that has left the composition.
                onDispose {
                    handler.removeCallbacks(runnable)
                }
            }

            // Column to wrap rendering components
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Toggle between RenderX and fallback based on rendering status
                if (!renderingFailed) {
                    // Render with RenderX
                    LatexRenderer.RenderXOrFallback(content, Modifier.fillMaxWidth(), RenderOptions(color, textAlign, style)) {}
                } else {
                    // Fallback to standard text if RenderX failed
                    Text(
                        text = content,
                        modifier = Modifier.fillMaxWidth(),
                        color = color,
                        textAlign = textAlign,
                        style = style
                    )
                }
            }
        }
}
