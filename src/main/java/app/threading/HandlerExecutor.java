package app.threading;

import android.os.Handler;

import chat.ChatDaoImpl;

import java.util.concurrent.Executor;

/**
 * Executor that posts each task to the host's Handler. Tasks run in submission order on that
 * Handler's thread and are never run inline by the caller.
 */
public final class HandlerExecutor implements Executor {
    public final ChatDaoImpl host;

    public HandlerExecutor(ChatDaoImpl chatDaoImpl) {
        this.host = chatDaoImpl;
    }

    @Override
    public final void execute(Runnable runnable) {
        ((Handler) this.host.handler).post(runnable);
    }
}
