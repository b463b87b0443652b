package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import topbar.SubScreenTopBarKt;

/**
 * Restart lambda for SubScreenTopBar: when the scope reruns, it calls SubScreenTopBar again with
 * the arguments captured on the first call.
 */
public final class TopBarLambda2 implements kotlin.jvm.functions.Function2 {
    public final ComposableLambda content;
    public final int flags;
    public final boolean enabled;
    public final kotlin.jvm.functions.Function0 onClick;
    public final String label;
    public final int nextChanged;
    public final int changed;

    public TopBarLambda2(String label, kotlin.jvm.functions.Function0 backAction, boolean backButtonEnabled, int flags, ComposableLambda content, int changed, int nextChanged) {
        this.label = label;
        this.onClick = backAction;
        this.enabled = backButtonEnabled;
        this.flags = flags;
        this.content = content;
        this.changed = changed;
        this.nextChanged = nextChanged;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 1 is set on the first changed word before updateChangedFlags. The second word,
        // nextChanged, is passed through unchanged.
        int changed = this.changed | 1;
        ComposableLambda lambda = this.content;
        int nextChanged = this.nextChanged;
        SubScreenTopBarKt.SubScreenTopBar(label, onClick, enabled, this.flags, (kotlin.jvm.functions.Function3) lambda, composer, RecomposeScopeImplKt.updateChangedFlags(changed), nextChanged);
        return Unit.INSTANCE;
    }
}
