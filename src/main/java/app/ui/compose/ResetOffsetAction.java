/*
 * One-argument callback whose Offset argument is only cast and type-checked. A non-Offset argument
 * throws ClassCastException, and null throws NullPointerException at getClass.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;

/**
 * Sets offsetX back to 0 and stores the captured value in the state.
 */
public final class ResetOffsetAction implements kotlin.jvm.functions.Function1 {

    public final int initialValue;
    public final MutableFloatState offsetX;
    public final MutableState valueState;

    public ResetOffsetAction(int initialOffsetXPx, MutableFloatState offsetX, MutableState value) {
        this.initialValue = initialOffsetXPx;
        this.offsetX = offsetX;
        this.valueState = value;
    }

    @Override
    public final Object invoke(Object offset) {
        ((Offset) offset).getClass();
        this.offsetX.setFloatValue(0.0f);
        // Autoboxing makes valueState hold an Integer, while offsetX holds a float. Code that
        // reads valueState must expect an Integer.
        Integer value = this.initialValue;
        MutableState mutableState = this.valueState;
        mutableState.setValue(value);
        return Unit.INSTANCE;
    }
}
