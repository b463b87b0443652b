/*
 * Looks up the intent's action string in a fixed three-entry table of navigation handlers and runs
 * the match. A null action, or any string outside the table, does nothing.
 */
package app.arrays;

import android.content.Intent;

import app.navigation.NavigationAction;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class IntentActionDispatcher {
    public void dispatchAction(Intent intent) {
        if (intent.getAction() != null) {
            // The table is rebuilt on each call, and every value is a NavigationAction used as a
            // no-argument function.
            Map actionMap = MapsKt.mapOf(new Pair[]{new Pair("self.reason.ACTION_FOCUS_INPUT", new NavigationAction(5)), new Pair("self.reason.ACTION_VOICE_INPUT", new NavigationAction(6)), new Pair("self.reason.ACTION_CAMERA_INPUT", new NavigationAction(7))});
            String action = intent.getAction();
            // A miss returns null, which the check below turns into a no-op.
            Function0 handler = (Function0) actionMap.get(action);
            if (handler != null) {
                handler.invoke();
            }
        }
    }
}
