/*
 * Wraps one scroll to the last item, at offset zero, as a callable object.
 */
package app.chat.msglist

internal class MsgListInitialScroll(
    private val viewModel: MsgListViewModel,
) {
    suspend operator fun invoke() {
        viewModel.scrollToEnd(offset = 0)
    }
}
