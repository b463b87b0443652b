package app.arrays;

import android.content.Intent;

import app.navigation.NavigationAction;

import i2.h_2;

import app.collections.D_2;

import java.util.Map;

import v2.a_2;

public final class IntentActionDispatcher {
    /**
     * Runs the navigation action mapped to the intent's action. A null or unmapped action does
     * nothing, and the map is rebuilt on every call.
     */
    public static void dispatchAction(Intent intent) {
        if (intent.getAction() != null) {
            Map actionMap = D_2.a0(new h_2[]{new h_2("self.reason.ACTION_FOCUS_INPUT", new NavigationAction(5)), new h_2("self.reason.ACTION_VOICE_INPUT", new NavigationAction(6)), new h_2("self.reason.ACTION_CAMERA_INPUT", new NavigationAction(7))});
            String action = intent.getAction();
            a_2 handler = (a_2) actionMap.get(action);
            if (handler != null) {
                handler.invoke();
            }
        }
    }
}
