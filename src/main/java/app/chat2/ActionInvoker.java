package app.chat2;

import i2.p_2;
import v2.a_2;
import v2.c_2;

/**
 * Binds one ChatTemplateItem to a one-argument action so it can be passed where a no-argument
 * callback is expected.
 */
public final class ActionInvoker implements a_2 {
    public final int kind;
    public final c_2 action;
    public final ChatTemplateItem argument;

    public ActionInvoker(c_2 function1, ChatTemplateItem chatTemplateItem, int i) {
        this.kind = i;
        this.action = function1;
        this.argument = chatTemplateItem;
    }

    /**
     * Runs the action on every call; the item is fixed at construction.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.action.invoke(this.argument);
                return p_2.a;
            default:
                this.action.invoke(this.argument);
                return p_2.a;
        }
    }
}
