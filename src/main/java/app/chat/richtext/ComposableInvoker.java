package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import dialog.Dialogs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One class backs two unrelated lambdas. The variant set by the constructor decides what the
 * shared Object fields hold.
 */
public final class ComposableInvoker implements Function2 {
    // 0 renders LaTeX with a fallback, 1 shows the dialog.
    public final int variant;
    public final Object $client$inlined;
    public final Object $content$inlined;
    public final Object $this_RenderXOrFallback;
    public final Object $this_RenderXOrFallback$inlined;
    public final String $text$inlined;
    public final int $userSettings;

    /**
     * Variant 0 stores the renderer, modifier, RenderOptions and ComposableLambda in the Object
     * fields, and invoke casts them back.
     */
    public ComposableInvoker(LatexRenderer latexRenderer, String str, Modifier modifier, RenderOptions renderOptions, ComposableLambda composableLambda, int i) {
        this.variant = 0;
        this.$this_RenderXOrFallback = latexRenderer;
        this.$text$inlined = str;
        this.$this_RenderXOrFallback$inlined = modifier;
        this.$client$inlined = renderOptions;
        this.$content$inlined = composableLambda;
        this.$userSettings = i;
    }

    /**
     * Variant 1 stores two node factories and three strings in the same fields, so the casts in
     * invoke must follow this layout.
     */
    public ComposableInvoker(Function0 composeNodeFactory, Function0 composeNodeFactory2, String str, String str2, String str3, int i) {
        this.variant = 1;
        this.$this_RenderXOrFallback = composeNodeFactory;
        this.$this_RenderXOrFallback$inlined = composeNodeFactory2;
        this.$text$inlined = str;
        this.$client$inlined = str2;
        this.$content$inlined = str3;
        this.$userSettings = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // A field layout that does not match the variant throws ClassCastException here.
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                ((LatexRenderer) this.$this_RenderXOrFallback).RenderXOrFallback(this.$text$inlined, (Modifier) this.$this_RenderXOrFallback$inlined, (RenderOptions) this.$client$inlined, (Function2) this.$content$inlined, composer, RecomposeScopeImplKt.updateChangedFlags(this.$userSettings | 1));
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                // Bit 0 is set in the captured flags before updateChangedFlags, just as in the
                // other branch.
                Dialogs.ActionDialog((Function0) this.$this_RenderXOrFallback, (Function0) this.$this_RenderXOrFallback$inlined, this.$text$inlined, (String) this.$client$inlined, (String) this.$content$inlined, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$userSettings | 1));
                return Unit.INSTANCE;
        }
    }
}
