/*
 * Describes one processing option by id, fallback name, a query callback taking a Context and a
 * string, an app-link flag and a package name, and turns known ids into localized names.
 */
package app.settings.ui

import belnovex.R
import android.content.Context

data class ProcessingOption(
    val id: String,
    val displayName: String,
    val processQuery: (Context, String) -> Unit,
    val isAppLink: Boolean,
    val packageName: String,
) {
    /**
     * Listed ids resolve to string resources through the given context. Any other id falls back to
     * the displayName the option was built with, so an unlisted option shows that raw name.
     */
    fun resolveDisplayName(context: Context): String =
        when (id) {
            "gemini_app" -> context.getString(R.string.menu_gemini_app)
            "gemini_web" -> context.getString(R.string.gemini)
            "google_search" -> context.getString(R.string.google_search)
            "perplexity_web" -> context.getString(R.string.perplexity_web)
            "hubrowser_search" -> context.getString(R.string.build_in_web_browser_search)
            "grok_web" -> context.getString(R.string.grok)
            "chatgpt_app" -> context.getString(R.string.chatgpt_app)
            "claude_app" -> context.getString(R.string.claude_ai_app)
            "chatgpt_web" -> context.getString(R.string.chatgpt)
            "bing_search" -> context.getString(R.string.bing)
            "belnovex_local" -> context.getString(R.string.local_self_reasoning_llm)
            else -> displayName
        }
}
