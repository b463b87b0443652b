/*
 * Runs a wrapped no-argument action as a Kotlin Function0 and returns Unit, with one extra step
 * chosen by kind: kind 1 first sets the controller state of MainActivity.resumedActivity to false,
 * while kinds 0, 2 and any other value only run the action.
 */
package app.settings.ui;

import chat.ChatDaoImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import belnovex.MainActivity;

public final class ActionLambda implements Function0 {
    public final int kind;
    public final Function0 action;

    public ActionLambda(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Function0 action = this.action;
        switch (kind) {
            case 0:
                action.invoke();
                return unit;
            case 1:
                // Expects a resumed MainActivity to be set here; its state is cleared before the
                // action runs.
                MainActivity mainActivity = MainActivity.resumedActivity;
                ChatDaoImpl chatDaoImpl = mainActivity.getController();
                chatDaoImpl.state.setValue(Boolean.FALSE);
                action.invoke();
                return unit;
            case 2:
                action.invoke();
                return unit;
            default:
                action.invoke();
                return unit;
        }
    }
}
