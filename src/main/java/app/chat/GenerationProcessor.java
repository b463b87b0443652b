/*
 * Tracks one text generation: the target message id, the text gathered so far, the running and
 * finished flags, and a static UI listener shared by every instance.
 */
package app.chat;

import ui.UiUpdater;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GenerationProcessor {

    public static UiUpdater listener;

    public boolean finished;
    public final AtomicBoolean running = new AtomicBoolean(false);

    public String messageId;
    public String text = "";

    public final void completeGeneration() {
        Log.d("GenerationProcessor", "Generation completed normally");
        String localMessageId = messageId;
        boolean alreadyFinished = finished;
        // Only the first completion with a known message sends the final empty update, and running
        // is cleared either way.
        if (localMessageId != null && !alreadyFinished) {
            UiUpdater currentListener = listener;
            if (currentListener != null) {
                currentListener.update(localMessageId, "", true);
            }
            finished = true;
        }
        running.set(false);
    }
}
