/*
 * Replays a RichTextRenderer.RenderMessage call for one message whenever Compose invokes it with a
 * Composer, using the content, user flag, modifier and color captured at construction.
 */
package app.chat.richtext;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ModifierLambda implements Function2 {
    public final int changed;
    public final boolean user;
    /**
     * Typed as Modifier.Companion, so only the companion modifier instance or null can be stored
     * here.
     */
    public final Modifier.Companion modifier;
    public final String content;
    public final long color;
    public final RichTextRenderer renderer;

    public ModifierLambda(RichTextRenderer renderer, String content, boolean user, Modifier.Companion modifier, long color, int changed) {
        this.renderer = renderer;
        this.content = content;
        this.user = user;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Number) changedArg).intValue();
        // The changed argument given to invoke is ignored, and the defaults mask is 0, so every
        // captured argument is used as given.
        this.renderer.RenderMessage(this.content, this.user, this.modifier, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), 0);
        return Unit.INSTANCE;
    }
}
