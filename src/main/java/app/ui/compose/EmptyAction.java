/*
 * Two shared instances, empty and nothing, differ only in variant. invoke returns Unit for either
 * one, so both can be passed wherever a callback is required and nothing happens.
 */
package app.ui.compose;

import kotlin.Unit;

/** Action that does nothing. */
public final class EmptyAction implements kotlin.jvm.functions.Function0 {

    public static final EmptyAction empty = new EmptyAction(0);

    public static final EmptyAction nothing = new EmptyAction(1);
    public final int variant;

    public EmptyAction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
