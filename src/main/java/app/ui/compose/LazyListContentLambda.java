package app.ui.compose;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import java.util.List;

/**
 * Restart lambda: when its recompose scope reruns, it calls DraggableList again with the arguments
 * captured on the first call.
 */
public final class LazyListContentLambda implements kotlin.jvm.functions.Function2 {

    public final int variant;
    public final ComposableLambda composable;
    public final int changed;
    public final LazyListState state;
    public final kotlin.jvm.functions.Function2 itemContent;
    public final Modifier modifier;
    public final List items;

    public LazyListContentLambda(List items, kotlin.jvm.functions.Function2 itemContent, Modifier modifier, LazyListState state, ComposableLambda composable, int changed, int i) {
        this.variant = i;
        this.items = items;
        this.itemContent = itemContent;
        this.modifier = modifier;
        this.state = state;
        this.composable = composable;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LazyListState state;
        ComposableLambda composable;
        // Both branches make the identical call, so variant does not change behaviour.
        switch (this.variant) {
            case 0:
                // obj2 is only type-checked. The captured changed flags are used in its place.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // Bit 1 is set on the captured flags before updateChangedFlags, as Compose restart
                // calls do, so the rerun is not skipped.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                state = this.state;
                composable = this.composable;
                DraggableListKt.DraggableList(this.items, this.itemContent, this.modifier, state, (kotlin.jvm.functions.Function9) composable, composer, updateChangedFlags, 0);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                state = this.state;
                composable = this.composable;
                DraggableListKt.DraggableList(this.items, this.itemContent, this.modifier, state, (kotlin.jvm.functions.Function9) composable, composer2, updateChangedFlags2, 0);
                return Unit.INSTANCE;
        }
    }
}
