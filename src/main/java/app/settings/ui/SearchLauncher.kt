package app.settings.ui

import android.content.Context
import android.util.Log
import app.util.AppUtils
import links.LinkOpener
import messages.MsgItem
import java.net.URLEncoder

// Actions run for a processing option; each receives the context and the user's query.

val processLocally: (Context, String) -> Unit = { _, query ->
    Log.d("ProcessingOptions", "Processing with: BelnoVex - Local (query length: ${query.length})")
}

/**
 * The app launchers pass the query with a fixed identifier string that names the target app.
 */
val openClaudeApp: (Context, String) -> Unit = { context, query ->
    ProcessingOptions.sendToExternalApp(context, query, "claude_app")
}

val openGeminiApp: (Context, String) -> Unit = { context, query ->
    ProcessingOptions.sendToExternalApp(context, query, "gemini_app")
}

/**
 * Google and Bing run the query through AppUtils.prepareSearchQuery before encoding. The other
 * search URLs encode the raw query. URLEncoder form-encodes, so spaces become "+".
 */
val searchGoogle: (Context, String) -> Unit = { context, query ->
    openUrl(
        context,
        "https://www.google.com/search?q=" + URLEncoder.encode(AppUtils.prepareSearchQuery(context, query), "UTF-8")
    )
}

val searchBing: (Context, String) -> Unit = { context, query ->
    openUrl(
        context,
        "https://www.bing.com/search?q=" + URLEncoder.encode(AppUtils.prepareSearchQuery(context, query), "UTF-8")
    )
}

val searchHuBrowser: (Context, String) -> Unit = { context, query ->
    openUrl(context, "https://hubrowser.ai/search?q=" + URLEncoder.encode(query, "UTF-8"))
}

// The web version opens without passing the query.
val openChatGptWeb: (Context, String) -> Unit = { context, _ ->
    openUrl(context, "https://chat.openai.com")
}

val searchPerplexity: (Context, String) -> Unit = { context, query ->
    openUrl(context, "https://www.perplexity.ai/search?q=" + URLEncoder.encode(query, "UTF-8"))
}

/**
 * The query is ignored, and only the site's home page opens.
 */
val openGrokWeb: (Context, String) -> Unit = { context, _ ->
    openUrl(context, "https://grok.x.ai")
}

val openGeminiWeb: (Context, String) -> Unit = { context, _ ->
    openUrl(context, "https://gemini.google.com")
}

val openChatGptApp: (Context, String) -> Unit = { context, query ->
    ProcessingOptions.sendToExternalApp(context, query, "chatgpt_app")
}

// The search pages open in the app's web view, over the chat.
private fun openUrl(context: Context, url: String) = LinkOpener.open(url)

// Stable list key made of the message id and its position.
val messageKey: (Int, MsgItem) -> String = { index, message ->
    "${message.id}_$index"
}
