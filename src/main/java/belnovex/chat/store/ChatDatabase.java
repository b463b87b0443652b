package belnovex.chat.store;

import L0.q_2;

import androidx.compose.runtime.internal.StabilityInferred;

import chat.ChatDaoImpl;
import chat.ChatRepository;

import shared.MergedCallback;

@StabilityInferred(parameters = 1)
public abstract class ChatDatabase extends q_2 {
    public static final MergedCallback callback;
    /**
     * Volatile, so a value written by one thread is visible to others reading it.
     */
    public static volatile ChatDatabase instance;

    public abstract ChatDaoImpl messageDao();

    public abstract ChatRepository chatDao();

    static {
        // Built once when the class loads, before any instance can exist.
        MergedCallback mergedCallback = new MergedCallback(29);
        callback = mergedCallback;
    }
}
