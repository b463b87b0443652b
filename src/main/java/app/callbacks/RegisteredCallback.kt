package app.callbacks

import app.chat.GenerationProcessor
import ui.UiUpdater

/** A generation listener that runs [onUpdate] on every streamed update of the local model. */
class RegisteredCallback(private val onUpdate: () -> Unit) : UiUpdater {
    override fun update(messageId: String, content: String, isComplete: Boolean) {
        onUpdate()
    }
}

/** Makes [callback] the listener of the generation updates (the listener is shared by all processors). */
fun GenerationProcessor.register(callback: RegisteredCallback) {
    GenerationProcessor.listener = callback
}

/** Removes [callback] again, if it is still the listener. */
fun unregister(callback: RegisteredCallback) {
    if (GenerationProcessor.listener === callback) {
        GenerationProcessor.listener = null
    }
}
