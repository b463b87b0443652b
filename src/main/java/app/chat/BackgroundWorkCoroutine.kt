/*
 * Runs ChatDataManager.initializeInternal with the components' context and the recover flag.
 */
package app.chat

import chat.ChatDataManager

suspend fun backgroundWorkCoroutine(appComponents: AppComponents, recover: Boolean) {
    ChatDataManager.initializeInternal(appComponents.context, recover)
}
