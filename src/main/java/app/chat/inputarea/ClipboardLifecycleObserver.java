package app.chat.inputarea;

import android.content.ClipboardManager;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tracks whether the screen is resumed in listeningState, and drops the clipboard listener on pause.
 * The listener is attached again on resume.
 */
public final class ClipboardLifecycleObserver implements LifecycleEventObserver {

    public final ClipboardManager clipboardManager;

    public final ClipboardChangeListener clipListener;

    public final MutableState listeningState;

    public ClipboardLifecycleObserver(ClipboardManager clipboardManager, ClipboardChangeListener clipListener, MutableState listeningState) {

        super();

        this.clipboardManager = clipboardManager;
        this.clipListener = clipListener;
        this.listeningState = listeningState;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        MutableState state = this.listeningState;
        ClipboardManager manager;
        ClipboardChangeListener listener;
        // Ordinal 2 is ON_RESUME, ordinal 3 is ON_PAUSE
        switch (event.ordinal()) {
            // Resume re-attaches the listener that pause removed, then raises the state.
            case 2: {
                manager = this.clipboardManager;
                if (manager != null) {
                    manager.addPrimaryClipChangedListener(this.clipListener);
                }
                state.setValue(true);
                return;
            }
            case 3: {
                state.setValue(false);
                listener = this.clipListener;
                manager = this.clipboardManager;
                // With a null manager there is nothing to unregister, so only the state changes.
                // Events other than resume and pause are ignored.
                if (manager != null) {
                    manager.removePrimaryClipChangedListener(listener);
                    return;
                }

                return;
            }
            default:
        }
    }
}
