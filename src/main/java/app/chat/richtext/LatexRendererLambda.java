/*
 * Replays one renderer composable with the arguments captured at construction when Compose calls
 * it with a Composer and a changed mask. variant chooses the target: 0 and 1 both call
 * RenderFormula with identical arguments, and every other value calls RenderText.
 */
package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LatexRendererLambda implements Function2 {
    // Selects which renderer call this lambda makes.
    public final int variant;
    public final LatexRenderer renderer;
    /**
     * Default-argument mask, handed to the renderer call as is, without the one-bit shift that
     * RenderInvoker applies.
     */
    public final int defaults;
    public final Modifier modifier;
    public final String text;
    public final TextStyle textStyle;
    /**
     * Color as a packed long, forwarded unchanged to the renderer.
     */
    public final long color;
    public final int changed;

    public LatexRendererLambda(LatexRenderer renderer, String text, Modifier modifier, TextStyle textStyle, long color, int defaults, int changed, int variant) {
        this.variant = variant;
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
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // The incoming changed argument is ignored, and the captured changed mask with bit
                // 0 set goes through updateChangedFlags instead.
                this.renderer.RenderFormula(this.text, this.modifier, this.textStyle, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                this.renderer.RenderFormula(this.text, this.modifier, this.textStyle, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                // Reached for any variant other than 0 or 1, for example 2.
                this.renderer.RenderText(this.text, this.modifier, this.textStyle, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            }
        }
    }
}
