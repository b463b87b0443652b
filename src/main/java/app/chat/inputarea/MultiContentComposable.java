/*
 * Restarts one of four composables with saved arguments when invoked with a composer and a boxed
 * mask: kind 0 calls ClearIcon, 1 calls MsgItem, 2 calls MsgList, and any other kind calls
 * AttachmentRow. Each constructor fills first, flag, second and changedFlags in a different
 * parameter order, and invoke casts those fields to whatever types the chosen kind needs.
 */
package app.chat.inputarea;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import app.chat.msglist.MsgListKt;
import app.chat.toolbar.ChatToolbarKt;

import kotlin.Unit;

import messages.MsgItem;
import messages.MsgItemDisplayKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MultiContentComposable implements Function2 {

    public final int kind;

    /**
     * Holds a Function1 for kinds 0 and 3, a MsgItem for 1 and a List for 2; a mismatch shows up
     * only as a ClassCastException in invoke.
     */
    public final Object first;

    public final boolean flag;

    /**
     * Holds a Modifier for kinds 0 to 2 and a Context for kind 3.
     */
    public final Object second;

    public final int changedFlags;

    /**
     * Only this constructor can produce kinds 0 and 2. For kind 0, first must be a Function1.
     */
    public MultiContentComposable(Object first, boolean flag, Modifier modifier, int changedFlags, int kind) {

        super();

        this.kind = kind;

        this.first = first;
        this.flag = flag;
        this.second = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * Always kind 1; modifier comes before flag here, unlike the general constructor.
     */
    public MultiContentComposable(MsgItem item, Modifier modifier, boolean flag, int changedFlags) {
        super();

        this.kind = 1;
        this.first = item;
        this.second = modifier;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    /**
     * Always kind 3; second holds the Context that AttachmentRow receives.
     */
    public MultiContentComposable(boolean flag, Function1 onSelect, Context context, int changedFlags) {

        super();

        this.kind = 3;
        this.flag = flag;
        this.first = onSelect;
        this.second = context;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).getClass();


        // The line above throws if changedArg is null or is not an Integer. Each branch then re-invokes
        // its target with the saved flags plus bit 0.
        switch (this.kind) {
            case 0: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);
                boolean flag = this.flag;
                Modifier modifier = (Modifier) this.second;

                ClearIconKt.ClearIcon((Function1) this.first, flag, modifier, (Composer) composerArg, flags);
                return Unit.INSTANCE;
            }

            case 1: {

                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);

                Modifier modifier = (Modifier) this.second;

                boolean flag = this.flag;

                MsgItemDisplayKt.MsgItem((MsgItem) this.first, modifier, flag, (Composer) composerArg, flags);


                return Unit.INSTANCE;
            }
            case 2: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);

                boolean flag = this.flag;
                Modifier modifier = (Modifier) this.second;

                MsgListKt.MsgList((List) this.first, flag, modifier, (Composer) composerArg, flags);

                return Unit.INSTANCE;
            }

            // Kind 3 lands here, and so does any other value, for example kind 7 passed to the
            // general constructor.
            default: {


                // With saved changedFlags 0, the value passed to updateChangedFlags is 0 | 1 = 1.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 0x1);

                Function1 onSelect = (Function1) this.first;
                Context context = (Context) this.second;

                ChatToolbarKt.AttachmentRow(this.flag, onSelect, context, (Composer) composerArg, flags);

                return Unit.INSTANCE;
            }
        }
    }
}
