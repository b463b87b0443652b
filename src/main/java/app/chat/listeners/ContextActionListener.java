package app.chat.listeners;

import android.content.Context;

import androidx.core.util.Consumer;

import androidx.window.layout.WindowLayoutInfo;

import java.util.concurrent.Executor;

/**
 * bind and unbind are keyed by the same owner token; unbind gets no context or assets.
 */
public interface ContextActionListener {
    void bind(
            Context context,
            Executor assets,
            Consumer<WindowLayoutInfo> owner
    );

    void unbind(Consumer<WindowLayoutInfo> owner);
}
