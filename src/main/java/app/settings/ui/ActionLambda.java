package app.settings.ui;

import androidx.compose.runtime.MutableState;

import chat.ChatDaoImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import belnovex.MainActivity;

/**
 * Every kind runs the wrapped action; only kind 1 first sets the chat DAO state to false.
 */
public final class ActionLambda implements Function0 {
    public final int kind;
    public final Function0 action;

    public ActionLambda(int i, Function0 function0) {
        this.kind = i;
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        Function0 function0 = this.action;
        switch (i) {
            case 0:
                function0.invoke();
                return unit;
            case 1:
                MainActivity mainActivity = MainActivity.resumedActivity;
                // The state is set before the action runs, so the action already sees false.
                ChatDaoImpl chatDaoImpl = mainActivity.getController();
                ((MutableState) chatDaoImpl.state).setValue(Boolean.FALSE);
                function0.invoke();
                return unit;
            case 2:
                function0.invoke();
                return unit;
            default:
                function0.invoke();
                return unit;
        }
    }
}
