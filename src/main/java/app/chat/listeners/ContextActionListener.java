package app.chat.listeners;

import android.content.Context;

import icons.PatternActionIcons;

import specialeffects.SettingsMapTypeToken;

/**
 * bind and unbind are keyed by the same owner token; unbind gets no context or assets.
 */
public interface ContextActionListener {
    void bind(
            Context context,
            PatternActionIcons assets,
            SettingsMapTypeToken owner
    );

    void unbind(SettingsMapTypeToken owner);
}
