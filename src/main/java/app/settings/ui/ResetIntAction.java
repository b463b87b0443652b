/*
 * Callback that applies one int fixed at construction to both a Compose int state and stored
 * preferences each time it runs, then returns Unit.
 */
package app.settings.ui;

import androidx.compose.runtime.MutableIntState;

import prefs.PrefKeys;
import preferences.IntPreferencesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetIntAction implements Function0 {
    public final MutableIntState state;
    /**
     * The same value is written on every invocation; nothing is read back from storage.
     */
    public final int value;

    public ResetIntAction(MutableIntState state, int value) {
        this.state = state;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableIntState mutableIntState = this.state;
        int value = this.value;
        // The in-memory state is set first, then persistInt stores the same value under
        // PrefKeys.OPERATING_MODE.
        mutableIntState.setIntValue(value);
        IntPreferencesKt.persistInt(PrefKeys.OPERATING_MODE, value);
        return Unit.INSTANCE;
    }
}
