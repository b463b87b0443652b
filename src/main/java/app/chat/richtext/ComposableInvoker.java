/*
 * Holds the arguments of one of two composable calls and replays that call when Compose invokes it
 * with a Composer and a changed mask. The constructor overload picks the variant. The renderer
 * overload sets 0, which calls RenderXOrFallback, and the callback overload sets 1, which calls
 * Dialogs.ActionDialog. Both variants share the four Object fields and text, so each field's
 * meaning depends on variant, and invoke casts them back in the layout its constructor wrote.
 */
package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import dialog.Dialogs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableInvoker implements Function2 {
    // 0 renders LaTeX with a fallback, 1 shows the dialog.
    public final int variant;
    /**
     * Holds the RenderOptions in variant 0 and the body text string in variant 1.
     */
    public final Object third;
    public final Object fourth;
    public final Object first;
    public final Object second;
    public final String text;
    public final int changed;

    /**
     * Sets variant 0, with first as the renderer, second as the modifier and fourth as the
     * composable content lambda.
     */
    public ComposableInvoker(LatexRenderer renderer, String text, Modifier modifier, RenderOptions options, ComposableLambda content, int changed) {
        this.variant = 0;
        this.first = renderer;
        this.text = text;
        this.second = modifier;
        this.third = options;
        this.fourth = content;
        this.changed = changed;
    }

    /**
     * Variant 1 stores two callbacks and three strings in the same fields, so the casts in
     * invoke must follow this layout.
     */
    public ComposableInvoker(Function0 onConfirm, Function0 onDismiss, String title, String text, String confirmLabel, int changed) {
        this.variant = 1;
        this.first = onConfirm;
        this.second = onDismiss;
        this.text = title;
        this.third = text;
        this.fourth = confirmLabel;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any variant other than 0 takes the dialog branch, and only the two constructors set this
        // field, so the values seen are 0 and 1.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Number) changedArg).intValue();
                ((LatexRenderer) this.first).RenderXOrFallback(this.text, (Modifier) this.second, (RenderOptions) this.third, (Function2) this.fourth, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Number) changedArg).intValue();
                Dialogs.ActionDialog((Function0) this.first, (Function0) this.second, this.text, (String) this.third, (String) this.fourth, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
