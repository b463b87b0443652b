/*
 * Re-invokes MediaPreview with a saved item list, selection callback and changed mask, as a
 * Function2 that the composer can call with a composer and a boxed mask. Both kind branches make
 * the same call, so kind does not change the result.
 */
package app.chat.inputarea;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ForwardingComposable implements Function2 {

    public final int kind;

    public final int changedFlags;

    public final List items;

    public final Function1 onSelect;

    /**
     * Parameter order is changedFlags, kind, items, onSelect, which differs from the field order.
     */
    public ForwardingComposable(int changedFlags, int kind, List items, Function1 onSelect) {

        super();

        this.kind = kind;

        this.items = items;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {

        // changedArg must be an Integer. Its value is unboxed but then overwritten by the saved flags.
        int flags = ((Integer) changedArg).intValue();

        switch (this.kind) {
            case 0: {
                // Bit 0 is forced on and the result passed through updateChangedFlags; with saved
                // flags 6 the input is 6 | 1 = 7.
                flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);

                MediaPreviewKt.MediaPreview(
                        items,
                        onSelect,
                        (Composer) composerArg,
                        flags
                );

                return Unit.INSTANCE;
            }
            default: {
                flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                MediaPreviewKt.MediaPreview(items, onSelect, (Composer) composerArg, flags);



                return Unit.INSTANCE;
            }
        }
    }
}
