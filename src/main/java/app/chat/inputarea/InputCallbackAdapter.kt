/*
 * Forwards an untyped callback argument to UserInputState by kind: 0 handles a Uri, 1 applies a
 * template string, and any other kind adds a Uri attachment.
 */
package app.chat.inputarea

import android.net.Uri

class InputCallbackAdapter(
    private val target: UserInputState,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> target.handleUri(arg as Uri)
            1 -> target.applyTemplate(arg as String)
            else -> target.addAttachment(arg as Uri)
        }
    }
}
