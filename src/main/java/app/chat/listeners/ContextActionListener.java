package app.chat.listeners;

import android.content.Context;

import androidx.core.util.Consumer;

import androidx.window.layout.WindowLayoutInfo;

import java.util.concurrent.Executor;

/**
 * bind and unbind are keyed by the same callback; unbind gets no context or executor.
 */
public interface ContextActionListener {
    void bind(
            Context context,
            Executor executor,
            Consumer<WindowLayoutInfo> callback
    );

    void unbind(Consumer<WindowLayoutInfo> callback);
}
