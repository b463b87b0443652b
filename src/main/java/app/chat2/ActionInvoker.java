/*
 * Wraps a one-argument action and its ChatTemplateItem into a no-argument callback, so a click
 * handler can call invoke() to run action(argument).
 */
package app.chat2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionInvoker implements Function0 {
    public final int kind;
    public final Function1 action;
    public final ChatTemplateItem argument;

    public ActionInvoker(Function1 action, ChatTemplateItem argument, int kind) {
        this.kind = kind;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Both kind values take the same path: the stored item is passed to the action, and the
        // action's result is dropped in favour of Unit.
        switch (this.kind) {
            case 0:
                this.action.invoke(this.argument);
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.argument);
                return Unit.INSTANCE;
        }
    }
}
