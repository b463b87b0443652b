package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls RenderMessage again with the raw string, the boolean, the companion
 * modifier and the packed long.
 */
public final class ModifierLambda implements Function2 {
    public final int $$changed;
    public final boolean $base64Content;
    public final Modifier.Companion $modifier;
    public final String $raw;
    public final long $style;
    public final RichTextRenderer this$0;

    public ModifierLambda(RichTextRenderer richTextRenderer, String str, boolean z, Modifier.Companion companion, long packedValue, int $$changed) {
        this.this$0 = richTextRenderer;
        this.$raw = str;
        this.$base64Content = z;
        this.$modifier = companion;
        this.$style = packedValue;
        this.$$changed = $$changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is ORed into the changed mask before updateChangedFlags. The second argument is
        // only cast and checked as a Number.
        this.this$0.RenderMessage(this.$raw, this.$base64Content, this.$modifier, this.$style, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), 0);
        return Unit.INSTANCE;
    }
}
