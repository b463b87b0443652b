package belnovex.settings.masking

import androidx.navigation.NavOptionsBuilder
import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.layout.Placeable
import app.chat2.ChatTemplateItem
import app.navigation.UrlOverrideWebViewClient
import app.settings.ui.ProcessingOption
import java.util.Locale
import belnovex.models.indicator.configureNavigateOptions

/**
 * Maps one value to another, choosing the behaviour by kind; a value of the wrong type throws
 * ClassCastException.
 */
internal class ValueMapper(private val kind: Int) : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    when (kind) {
      // Masks a match with one asterisk per character, so "1234" becomes "****".
      0 -> return "*".repeat((value as MatchResult).value.length)
      1 -> return (value as ProcessingOption).id
      2 -> return value == null
      // Indents non-blank text by two spaces; blank text is padded to at least two characters
      3 -> return (value as String).let { if (it.isBlank()) if (it.length < 2) "  " else it else "  $it" }
      // The WebView fills its parent (MATCH_PARENT), runs JavaScript with DOM storage, and
      // fits wide pages to the screen.
      4 -> return WebView(value as Context).apply {
          layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
          this.webViewClient = UrlOverrideWebViewClient()
          settings.javaScriptEnabled = true
          settings.domStorageEnabled = true
          settings.loadWithOverviewMode = true
          settings.useWideViewPort = true
      }
      5 -> return (value as Locale).toLanguageTag()
      6 -> {
        // The cast only checks the type; the result is always Unit.
        value as ChatTemplateItem
        return Unit
      }
      7 -> {
        value as String
        return Unit
      }
      8 -> {
        val builder = value as NavOptionsBuilder
        // Pops the back stack up to and including the chat screen
        if ("chat_screen".isBlank()) {
          throw IllegalArgumentException("Cannot pop up to an empty route")
        }
        builder.popUpTo("chat_screen") { inclusive = true }
        return Unit
      }
      9 -> return configureNavigateOptions(value as NavOptionsBuilder)
      10 -> return value
      else -> {
        value as Placeable.PlacementScope
        return Unit
      }
    }
  }
}
