/*
 * Restart lambda for SubScreenTopBar. It stores every argument of the earlier call and, when the
 * runtime invokes it with a Composer, calls SubScreenTopBarKt.SubScreenTopBar again with the same
 * title, callback, flag, icon and content. The runtime's own change argument is only type-checked,
 * and the stored flags are used instead.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import topbar.SubScreenTopBarKt;

public final class SubScreenTopBarRestartLambda implements kotlin.jvm.functions.Function2 {
    public final ComposableLambda content;
    public final int backIconRes;
    public final boolean showBackButton;
    public final kotlin.jvm.functions.Function0 onBackClick;
    public final String title;
    /**
     * Passed through untouched as the last argument, while changed is adjusted first.
     */
    public final int nextChanged;
    public final int changed;

    public SubScreenTopBarRestartLambda(String title, kotlin.jvm.functions.Function0 onBackClick, boolean showBackButton, int backIconRes, ComposableLambda content, int changed, int nextChanged) {
        this.title = title;
        this.onBackClick = onBackClick;
        this.showBackButton = showBackButton;
        this.backIconRes = backIconRes;
        this.content = content;
        this.changed = changed;
        this.nextChanged = nextChanged;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Setting the lowest bit comes before updateChangedFlags. For example, stored flags of 4
        // become 5.
        int changed = this.changed | 1;
        ComposableLambda lambda = this.content;
        int nextChanged = this.nextChanged;
        // content is passed as a three-argument function.
        SubScreenTopBarKt.SubScreenTopBar(title, onBackClick, showBackButton, this.backIconRes, (kotlin.jvm.functions.Function3) lambda, composer, RecomposeScopeImplKt.updateChangedFlags(changed), nextChanged);
        return Unit.INSTANCE;
    }
}
