/*
 * Restart lambda that calls DraggableList again with the items, onMove, modifier, state and
 * itemContent captured when the first call was made. The runtime invokes it with a Composer. The
 * stored change flags get their lowest bit set and go through updateChangedFlags before being
 * passed on, so the restarted call sees the same inputs as the first one. invoke behaves the same
 * for every variant value.
 */
package app.ui.compose;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import java.util.List;

public final class LazyListContentLambda implements kotlin.jvm.functions.Function2 {

    public final int variant;
    public final ComposableLambda itemContent;
    /**
     * Flags from the original DraggableList call, reused on every restart instead of the ones the
     * runtime supplies.
     */
    public final int changed;
    public final LazyListState state;
    public final kotlin.jvm.functions.Function2 onMove;
    public final Modifier modifier;
    public final List items;

    public LazyListContentLambda(List items, kotlin.jvm.functions.Function2 onMove, Modifier modifier, LazyListState state, ComposableLambda itemContent, int changed, int variant) {
        this.variant = variant;
        this.items = items;
        this.onMove = onMove;
        this.modifier = modifier;
        this.state = state;
        this.itemContent = itemContent;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        LazyListState state;
        ComposableLambda itemContent;
        switch (this.variant) {
            case 0:
                // changedArg is only type-checked. The captured changed flags are used in its place.
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // Setting the lowest bit comes before updateChangedFlags rewrites the flags. For
                // example, stored flags of 6 become 7.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                state = this.state;
                itemContent = this.itemContent;
                // The captured ComposableLambda is handed over as a nine-argument function.
                DraggableListKt.DraggableList(this.items, this.onMove, this.modifier, state, (kotlin.jvm.functions.Function9) itemContent, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            // Any variant other than 0 lands here and makes the identical call.
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                state = this.state;
                itemContent = this.itemContent;
                DraggableListKt.DraggableList(this.items, this.onMove, this.modifier, state, (kotlin.jvm.functions.Function9) itemContent, composer2, updateChangedFlags2, 0);
                return Unit.INSTANCE;
        }
    }
}
