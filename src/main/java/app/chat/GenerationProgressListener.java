/*
 * Receives streamed chunks from the model manager, appends each to the processor's text and
 * forwards it to the static UI listener as a non-final update.
 */
package app.chat;

import ui.UiUpdater;

import kotlin.text.StringsKt;

import android.util.Log;

import belnovex.models.ModelManager;

public final class GenerationProgressListener implements ModelManager.GenerateProgressListener {

    public final GenerationProcessor processor;

    public GenerationProgressListener(GenerationProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final boolean onProgress(String text) {
        GenerationProcessor processor = this.processor;
        String messageId = processor.messageId;
        // If there is no target message, the chunk is dropped and true is returned, the same
        // answer as a stopped run, while a handled chunk returns false.
        if (messageId == null) {
            return true;
        }

        if (!processor.running.get()) {
            Log.d("GenerationProcessor", "Generation stopped, no more updates");
            return true;
        }

        if (text != null) {
            // Only the first 50 characters are logged, so a 60-character chunk shows 50 of them
            // followed by '...'.
            String preview = StringsKt.take(text, 50);
            String suffix = text.length() > 50 ? "..." : "";
            Log.d("GenerationProcessor", "Progress for message " + messageId + ": '" + preview + suffix + "'");

            String accumulated = processor.text;
            processor.text = accumulated + text;

            UiUpdater updateListener = GenerationProcessor.listener;
            if (updateListener != null) {
                updateListener.update(messageId, text, false);
            }
        }

        return false;
    }
}
