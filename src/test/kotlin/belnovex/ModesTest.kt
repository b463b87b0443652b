/*
 * Drives the main chat screen under Robolectric to check where each operating mode sends a
 * message: to another app through a share intent, to a search in the in-app web view, or nowhere.
 * ModesTest holds the rule chain and the helpers that every scenario uses. These helpers write the
 * mode and enabled options into preferences, type and send text, read the view model and find the
 * web view in the view tree. Each subclass runs one scenario on its own launched activity. Started
 * activities are read back one at a time from the shadow application, and some options are called
 * directly through ProcessingOptions and ModelManager.generate.
 */
package belnovex

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.settings.ui.ProcessingOptions
import appstate.AppStateHolder
import belnovex.models.ModelManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Issue 8: the hybrid and online-only modes, other apps, the in-app web view and the menu's links. */
@RunWith(AndroidJUnit4::class)
abstract class ModesTest {
    protected val app = AppRule()
    protected val rule = createAndroidComposeRule<MainActivity>()
    /**
     * AppRule is the outer rule, so its setup runs before the compose rule launches MainActivity
     * and its teardown runs after the activity closes.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(app).around(rule)


    /**
     * This is a getter, so each access builds a fresh shadow. The queue of started activities it
     * reads is shared by the application, and each nextStartedActivity call removes one entry.
     */
    protected val shadowApp get() = shadowOf(app.context as Application)

    /**
     * commit() writes synchronously, so the chat reads the new mode and options on the next send.
     * Mode 1 is hybrid and mode 2 is online-only.
     */
    protected fun settings(mode: Int, enabled: String) {
        app.prefs().edit().putInt("operating_mode", mode).putString("enabled_processing_options", enabled).commit()
    }

    /**
     * With ready=false the wait for an enabled Send is skipped and the button is clicked as it
     * stands.
     */
    protected fun send(text: String, ready: Boolean = true) {
        rule.onNode(hasSetTextAction()).performTextInput(text)
        // Send is enabled once the first downloaded model is ready
        val send = hasContentDescription("Send") and hasClickAction() and isEnabled()
        // The wait polls up to 60 seconds for a node that is Send, clickable and enabled. The
        // click below matches Send whether or not it is enabled.
        if (ready) rule.waitUntil(60_000) { rule.onAllNodes(send).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("Send") and hasClickAction()).performClick()
        // the send runs in a coroutine: give it time to start the other apps
        Thread.sleep(500); rule.waitForIdle()
    }

    /**
     * This reads the text currently in the input field from the view model. checkNotNull throws if
     * the controller has no view model yet.
     */
    protected fun input() = checkNotNull(rule.activity.controller.viewModel).userInputHelper.textState.value

    /**
     * The search is depth-first in child order and returns the first WebView it finds. It returns
     * null when no WebView is attached, which tests use to show the web view is closed.
     */
    protected fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    protected fun webView(): WebView? {
        // Waiting for idle first lets compose add or remove the web view before the tree is
        // searched.
        rule.waitForIdle()
        return findWebView(rule.activity.window.decorView)
    }

    protected fun messages() = checkNotNull(rule.activity.controller.viewModel).uiState.value.messages

}

class ModesHybridSharesWithAppsAndOpensSearchesTest : ModesTest() {
    @Test
    fun hybridSharesWithAppsAndOpensSearches() {
        // Hybrid mode has both an app option and a search option enabled, so one send should both
        // share the text and open a search.
        settings(1, "chatgpt_app,bing_search")
        val before = messages().size
        send("hello world")
        val shared = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("text/plain", shared.type)
        assertEquals("com.openai.chatgpt", shared.`package`)
        // The shared text is exactly what was typed.
        assertEquals("hello world", shared.getStringExtra(Intent.EXTRA_TEXT))
        // the web search opens in the app's web view, over the chat
        assertEquals("https://www.bing.com/search?q=hello+world", shadowOf(webView()).lastLoadedUrl)
        assertEquals("", input())
        Thread.sleep(500); rule.waitForIdle()
        // After a further pause the message list is still the same size, so this send adds no chat
        // message.
        assertEquals(before, messages().size)

        // no search option enabled: the default search
        AppStateHolder.state.webViewTriggered.value = false
        settings(1, "chatgpt_app")
        send("cats")
        // With only the app option enabled, the search falls back to the google.com URL.
        assertEquals("https://www.google.com/search?q=cats", shadowOf(webView()).lastLoadedUrl)
    }
}

class ModesOnlineOnlySharesOnlyTest : ModesTest() {
    @Test
    fun onlineOnlySharesOnly() {
        // Online-only mode with the same kind of options should start the app and nothing else.
        settings(2, "claude_app,bing_search")
        val before = messages().size
        send("hi there")
        assertEquals("com.anthropic.claude", shadowApp.nextStartedActivity.`package`)
        // A second nextStartedActivity is null, so exactly one activity was started, and no web
        // view opened although a search option is enabled.
        assertNull(shadowApp.nextStartedActivity)
        assertNull(webView())
        // no app could be started: nothing else happens
        shadowApp.checkActivities(true)
        send("again", ready = false)
        assertNull(shadowApp.nextStartedActivity)
        assertNull(webView())
        Thread.sleep(500); rule.waitForIdle()
        // After a failed share the message count is still unchanged.
        assertEquals(before, messages().size)
    }
}

class ModesAppOptionMasksTextAndFallsBackToTheStoreTest : ModesTest() {
    @Test
    fun appOptionMasksTextAndFallsBackToTheStore() {
        // Masking is turned on before the options are called directly, not through a send.
        app.prefs().edit().putBoolean("text_masking_enabled", true).commit()
        val claude = ProcessingOptions.allOptions.first { it.id == "claude_app" }
        rule.runOnUiThread { claude.processQuery(rule.activity, "mail a.b@example.com now") }
        // Each character of the 15-character address is replaced by a star, while the surrounding
        // words stay as they are.
        assertEquals("mail *************** now", shadowApp.nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        // search queries are masked too
        val google = ProcessingOptions.allOptions.first { it.id == "google_search" }
        rule.runOnUiThread { google.processQuery(rule.activity, " x@y.org ") }
        // The search option does not start an activity; it sets the shared URL state. The
        // 7-character address becomes 7 stars, and the spaces around it are gone from the query.
        assertEquals("https://www.google.com/search?q=*******", AppStateHolder.state.url.value)
        // the app isn't installed: its store page opens
        val store = "https://play.google.com/store/apps/details?id=com.anthropic.claude"
        // Only the store page's VIEW intent is made resolvable. With activity checking on, the
        // app's share intent fails and the option falls back to starting the store intent.
        shadowOf(rule.activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse(store)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        shadowApp.checkActivities(true)
        rule.runOnUiThread { claude.processQuery(rule.activity, "hi") }
        assertEquals(store, shadowApp.nextStartedActivity.dataString)
    }
}

class ModesModelBypassSharesMaskedTextWithTheEnabledAppTest : ModesTest() {
    @Test
    fun modelBypassSharesMaskedTextWithTheEnabledApp() {
        // Mode 2 is set with masking on and both a search and an app option enabled, so the model
        // path should hand the text to the app.
        app.prefs().edit().putInt("operating_mode", 2).putString("enabled_processing_options", "bing_search,claude_app")
            .putBoolean("text_masking_enabled", true).commit()
        // The app's text/plain share intent is registered as resolvable so the share can be
        // recorded.
        shadowOf(rule.activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.anthropic.claude"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.anthropic.claude"; name = "Share" } })
        // generate returns null and instead shares the masked text with the enabled app option,
        // even though the search option is listed first.
        assertNull(ModelManager.generate("mail a.b@example.com now", null))
        val shared = shadowApp.nextStartedActivity
        assertEquals("com.anthropic.claude", shared.`package`)
        assertEquals("mail *************** now", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}

class ModesMenuLinksOpenInTheWebViewAndBackClosesTest : ModesTest() {
    @Test
    fun menuLinksOpenInTheWebViewAndBackCloses() {
        // A draft is typed first so that the end of the test can check that opening and closing
        // links leaves the input alone.
        rule.onNode(hasSetTextAction()).performTextInput("draft")
        for ((item, url) in listOf(
            "Contact us" to "https://vendor.example/contact",
            "User guide" to "https://vendor.example/guide/features/app",
            "Support us" to "https://vendor.example/donate",
        )) {
            rule.onNodeWithContentDescription("Menu").performClick()
            rule.onNodeWithText(item).performClick()
            // Each menu item loads its own URL into the in-app web view.
            assertEquals(url, shadowOf(webView()).lastLoadedUrl)
            // The menu is closed once an item has opened its link.
            rule.onNodeWithText(item).assertDoesNotExist()
            // Back is dispatched on the UI thread, and it closes only the web view.
            rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            assertNull(webView())
        }
        // The draft typed before the loop is still in the input, and the menu button is back.
        assertEquals("draft", input())
        rule.onNodeWithContentDescription("Menu").assertExists()
    }
}

class ModesLinksInTheWebViewLoadOnceTest : ModesTest() {
    @Test
    fun linksInTheWebViewLoadOnce() {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Contact us").performClick()
        val view = webView()!!
        // This is a minimal request object: only the URL and the main-frame flag differ between
        // the two calls below.
        fun request(url: String, main: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = main
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // a tapped link is loaded by the client alone; a frame's navigation leaves the page
        rule.runOnUiThread {
            // For a main-frame request the client returns true and loads the URL itself. This is
            // why lastLoadedUrl below is the tapped address, loaded once.
            assertTrue(view.webViewClient.shouldOverrideUrlLoading(view, request("https://vendor.example/faq", true)))
            // For a sub-frame request it returns false and leaves the navigation to the WebView.
            assertFalse(view.webViewClient.shouldOverrideUrlLoading(view, request("https://ads.example/frame", false)))
        }
        assertEquals("https://vendor.example/faq", shadowOf(view).lastLoadedUrl)
    }
}
