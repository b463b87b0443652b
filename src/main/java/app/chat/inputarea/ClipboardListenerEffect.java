/*
 * Undoes a clipboard-listener setup when its DisposableEffect leaves composition: dispose detaches
 * the clip listener from the clipboard manager and then unregisters the lifecycle observer.
 */
package app.chat.inputarea;

import android.content.ClipboardManager;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ClipboardListenerEffect implements DisposableEffectResult {

    public final ClipboardManager clipboardManager;

    public final ClipboardChangeListener clipListener;

    public final LifecycleOwner lifecycleOwner;

    public final ClipboardLifecycleObserver lifecycleObserver;

    public ClipboardListenerEffect(
        ClipboardManager clipboardManager,
        ClipboardChangeListener clipListener,
        LifecycleOwner lifecycleOwner,
        ClipboardLifecycleObserver lifecycleObserver
    ) {
        this.clipboardManager = clipboardManager;
        this.clipListener = clipListener;
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleObserver = lifecycleObserver;
    }

    @Override
    public void dispose() {
        ClipboardChangeListener clipListener = this.clipListener;
        ClipboardManager clipboardManager = this.clipboardManager;

        // A null clipboardManager is tolerated and only skips the clipboard step; lifecycleOwner
        // has no such check and must be non-null.
        if(clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }

        LifecycleOwner lifecycleOwner = this.lifecycleOwner;

        LifecycleEventObserver lifecycleObserver = this.lifecycleObserver;
        // Removing the observer also stops later resume events from re-adding the clip listener
        // through ClipboardLifecycleObserver.
        lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
    }
}
