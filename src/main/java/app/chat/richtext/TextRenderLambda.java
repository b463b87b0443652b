/*
 * Draws the captured text as a single Text composable with its modifier, color, alignment and
 * style, and skips the work when Compose reports that nothing changed. Trace events bracket the
 * call only while a composition trace is running.
 */
package app.chat.richtext;

import app.compose.ComposeBridgesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextRenderLambda implements Function2 {
    public final Modifier modifier;
    public final long color;
    /**
     * Raw alignment value, boxed through box_impl before it reaches the Text call.
     */
    public final int textAlign;
    public final TextStyle style;
    public final String text;

    public TextRenderLambda(String text, Modifier modifier, long color, int textAlign, TextStyle style) {
        this.text = text;
        this.modifier = modifier;
        this.color = color;
        this.textAlign = textAlign;
        this.style = style;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // The low two bits of changed equal 2 when no input changed and the call is not forced.
        // For example, 2 skips when the composer is skipping, while any other low-bit value, such
        // as 3, runs the body.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1685116800, changed, -1, "belnovex.chat.msgItem.renderer.LaTeXRenderer.RenderXOrFallback.<anonymous> (LaTeXRenderer.kt:103)");
            }
            // Going by position, text is the displayed string, color is the long in the
            // third slot and style is the TextStyle.
            ComposeBridgesKt.Text__4IGK_g(this.text, this.modifier, this.color, 0L, null, null, null, 0L, null, ComposeBridgesKt.box_impl(this.textAlign), 0L, 0, false, 0, 0, null, this.style, composer, 0, 0, 65016);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
