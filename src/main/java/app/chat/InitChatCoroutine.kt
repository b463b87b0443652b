/*
 * Suspends while the view model's loadModel runs; nothing else happens.
 */
package app.chat

suspend fun initChatCoroutine(viewModel: ChatViewModel)
{
    viewModel.loadModel()
}
