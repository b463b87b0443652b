package app.chat.richtext;

import app.compose.ComposeBridgesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Content lambda that draws plain Text from the captured values.
 */
public final class TextRenderLambda implements Function2 {
    public final Modifier $modifier;
    public final long $style;
    public final int $textAlign;
    public final TextStyle $textColor;
    public final String $textSize;

    public TextRenderLambda(String str, Modifier modifier, long j, int i, TextStyle textStyle) {
        this.$textSize = str;
        this.$modifier = modifier;
        this.$style = j;
        this.$textAlign = i;
        this.$textColor = textStyle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits equal 2 and the composer allows it, the whole group is skipped and
        // nothing is drawn.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Trace start and end run only while tracing is active, and they stay paired.
                ComposerKt.traceEventStart(-1685116800, intValue, -1, "belnovex.chat.msgItem.renderer.LaTeXRenderer.RenderXOrFallback.<anonymous> (LaTeXRenderer.kt:103)");
            }
            // Going by position, $textSize is the displayed string, $style is the long in the
            // third slot and $textColor is the TextStyle.
            ComposeBridgesKt.Text__4IGK_g(this.$textSize, this.$modifier, this.$style, 0L, null, null, null, 0L, null, ComposeBridgesKt.box_impl(this.$textAlign), 0L, 0, false, 0, 0, null, this.$textColor, composer, 0, 0, 65016);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
