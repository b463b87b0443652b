/*
 * Builds new MsgItem values with random UUID ids: a completed AI welcome message whose text comes
 * from a string resource, and a user message with attachments.
 */
package app.chat

import android.net.Uri
import api.ApplicationProvider
import belnovex.R
import java.util.UUID
import messages.MsgItem

object MessageFactory {
    fun createWelcomeMessage(): MsgItem {
        val welcomeText = ApplicationProvider.get().getString(R.string.welcome_message)
        return MsgItem(
            id = UUID.randomUUID().toString(),
            text = welcomeText,
            sender = "AI",
            isCompleted = true,
        )
    }

    fun createUserMessage(text: String, media: Map<Uri, MediaMetadata>): MsgItem {
        val msg = MsgItem(
            id = UUID.randomUUID().toString(),
            text = text,
            sender = "USER",
        )
        // Only the map's Uri keys are attached, in the map's iteration order; the MediaMetadata
        // values are not stored on the message.
        for (uri in media.keys) {
            msg.attachments.add(uri)
        }
        return msg
    }
}
