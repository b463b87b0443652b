package prompt

import messages.MsgItem

/**
 * Turns the chat history, which ends with the user's newest message, into the model input in the
 * chat format of the Qwen2.5 Instruct models: one `<|im_start|>role ... <|im_end|>` turn per
 * message, then an open assistant turn for the reply. Image attachments go into the user's turn
 * as `<img>uri</img>` tags, which ModelManager rewrites to local file paths. Messages with no
 * text and no attachments (such as the empty reply placeholder) are left out.
 */
fun buildPrompt(messages: List<MsgItem>): String {
    val prompt = StringBuilder()
    for (message in messages) {
        if (message.text.isBlank() && message.attachments.isEmpty()) continue
        val role = if (message.sender.equals("USER", ignoreCase = true)) "user" else "assistant"
        prompt.append("<|im_start|>").append(role).append('\n')
        for (attachment in message.attachments) {
            prompt.append("<img>").append(attachment.toString()).append("</img>")
        }
        prompt.append(message.text).append("<|im_end|>\n")
    }
    prompt.append("<|im_start|>assistant\n")
    return prompt.toString()
}
