/*
 * Replays either RenderLatex or RenderXContent on a RichTextRenderer with captured arguments when
 * Compose invokes it with a Composer and a changed mask. The two constructors take the same
 * parameter types with textStyle and modifier swapped, and Java overload resolution by argument
 * order picks variant 0 or 1. Both branches pass the captured color, modifier, style and text in
 * the same order and differ only in the target method.
 */
package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RenderInvoker implements Function2 {
    // 0 renders LaTeX, any other value renders the content.
    public final int variant;
    public final RichTextRenderer renderer;
    public final String text;
    public final Modifier modifier;
    public final TextStyle textStyle;
    public final long color;
    public final int defaults;
    public final int changed;

    /**
     * Selected when a TextStyle comes before the Modifier in the call, and sets variant 0.
     */
    public RenderInvoker(RichTextRenderer renderer, String text, TextStyle textStyle, Modifier modifier, long color, int defaults, int changed) {
        this.variant = 0;
        this.renderer = renderer;
        this.text = text;
        this.textStyle = textStyle;
        this.modifier = modifier;
        this.color = color;
        this.defaults = defaults;
        this.changed = changed;
    }

    /**
     * Selected when the Modifier comes before the TextStyle, and sets variant 1.
     */
    public RenderInvoker(RichTextRenderer renderer, String text, Modifier modifier, TextStyle textStyle, long color, int defaults, int changed) {
        this.variant = 1;
        this.renderer = renderer;
        this.text = text;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.color = color;
        this.defaults = defaults;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).getClass();
                // Bit 0 is ORed into the changed mask before updateChangedFlags, and the captured
                // defaults pass through unchanged.
                // The captured call has no alignment: 5 is TextAlign.Start, and the defaults mask moves one bit
                // up past that first parameter.
                this.renderer.RenderLatex(5, this.color, this.modifier, this.textStyle, this.text, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults << 1);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Number) changedArg).getClass();
                this.renderer.RenderXContent(5, this.color, this.modifier, this.textStyle, this.text, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults << 1);
                return Unit.INSTANCE;
        }
    }
}
