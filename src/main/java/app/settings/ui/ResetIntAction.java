package app.settings.ui;

import androidx.compose.runtime.MutableIntState;

import prefs.PrefKeys;
import preferences.IntPreferencesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetIntAction implements Function0 {
    public final MutableIntState state;
    public final int value;

    public ResetIntAction(MutableIntState mutableIntState, int i) {
        this.state = mutableIntState;
        this.value = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableIntState mutableIntState = this.state;
        int i = this.value;
        // The in-memory state is set first, then persistInt stores the same value under
        // PrefKeys.OPERATING_MODE.
        mutableIntState.setIntValue(i);
        IntPreferencesKt.persistInt(PrefKeys.OPERATING_MODE, i);
        return Unit.INSTANCE;
    }
}
