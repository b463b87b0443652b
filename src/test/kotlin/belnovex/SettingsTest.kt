/*
 * Walks the settings screen reached from the chat's top-bar menu and checks that each tab's
 * controls write the expected preference values. It also checks that the chat and the model state
 * read those values back. The helpers open settings, optionally on one tab, read a raw stored
 * value, and press back on the UI thread. Drags are done as a long press, held on the virtual
 * clock, followed by small pointer moves. The last three tests call code directly rather than
 * through the screens: resetting a shared flow, widget action parameters, and a wrapped list.
 */
package belnovex

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertCountEquals
import androidx.test.ext.junit.runners.AndroidJUnit4
import appstate.AppStateHolder
import belnovex.models.ModelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import chat.ChatDataManager
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.glance.action.ActionParameters
import app.collections.SubList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.emptyFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import ui.widget.WidgetComposables

/** Issue 9: the settings screen, reached from the chat through the top-bar menu, and its tabs. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    private val app = AppRule()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * AppRule wraps the compose rule, so its setup is in place before MainActivity is launched.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(app).around(rule)


    /**
     * Settings is always entered through Menu then Settings. It opens on the General tab, which
     * shows "Operating mode", and a tab name, if given, is clicked after the first idle.
     */
    private fun open(tab: String? = null) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Settings").performClick()
        rule.waitForIdle()
        if (tab != null) rule.onNodeWithText(tab).performClick()
        rule.waitForIdle()
    }

    /**
     * This reads the raw stored value from the preferences map, or null when the key was never
     * written. Types stay as stored, so ints compare against 1 and booleans against true.
     */
    private fun pref(key: String): Any? = app.prefs().all[key]

    private fun back() {
        // Back goes through the activity's dispatcher on the UI thread, followed by a wait for
        // idle.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    @Test
    fun tabsShowTheirScreensAndBackReturns() {
        open()
        rule.onNodeWithText("Operating mode").assertExists()
        // Each tab is checked by one text that only its screen shows. The AI tab's title comes
        // from resources rather than a literal.
        for ((tab, text) in listOf("Audio" to "Selected languages", "AI" to app.context.getString(R.string.ai_levels_title),
                "Masking" to "Masking patterns", "Data" to "Message retention", "General" to "Operating mode")) {
            rule.onNodeWithText(tab).performClick()
            rule.onNodeWithText(text).assertExists()
        }
        back()
        // After one back the settings are gone and the chat's Send button shows again.
        rule.onNodeWithText("Operating mode").assertDoesNotExist()
        rule.onNode(hasContentDescription("Send") and hasClickAction()).assertExists()
    }

    @Test
    fun generalModeAndProcessingOptions() {
        // The stored order is seeded with two searches before the screen opens, and the rows must
        // follow it.
        app.prefs().edit().putString("processing_options_order", "bing_search,google_search").commit()
        open()
        // Picking Hybrid stores mode 1.
        rule.onNodeWithText("Hybrid").performClick()
        assertEquals(1, pref("operating_mode"))
        // the order that shows is the order stored
        fun y(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y
        assertTrue(y("Bing search") < y("Google search"))
        // dragging a row two rows up stores the new order
        rule.onNode(hasScrollAction() and hasAnyDescendant(hasSetTextAction())).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 1000f) }
        val hub = rule.onNodeWithText("Search with HuBrowser")
        hub.performTouchInput { down(center) }
        // Advancing the compose clock by 1000 ms, then letting real time pass, turns the press
        // into a long press that starts the drag.
        rule.mainClock.advanceTimeBy(1000); Thread.sleep(600); rule.waitForIdle()
        // Ten moves of 12 pixels lift the row 120 pixels, which is past the two rows above it. The
        // stored order then starts with that option, followed by the two seeded searches.
        hub.performTouchInput { repeat(10) { moveBy(androidx.compose.ui.geometry.Offset(0f, -12f)) }; up() }
        rule.waitForIdle()
        assertTrue(pref("processing_options_order").toString().startsWith("hubrowser_search,bing_search,google_search,"))
        assertTrue(y("Search with HuBrowser") < y("Bing search"))
        // Typing a filter hides rows that don't match, so the Google row disappears for "bin".
        rule.onNode(hasSetTextAction()).performTextInput("bin")
        rule.onNodeWithText("Google search").assertDoesNotExist()
        // ticking an option enables it, and the chat reads the mode and the options back
        rule.onNodeWithText("Bing search").performClick()
        // The enabled list already holds the local option, and ticking Bing adds bing_search after
        // it.
        assertEquals("belnovex_local,bing_search", pref("enabled_processing_options"))
        back()
        rule.onNode(hasSetTextAction()).performTextInput("cats")
        rule.onNode(hasContentDescription("Send") and hasClickAction()).performClick()
        rule.waitForIdle()
        // Back in the chat, a send in hybrid mode with Bing enabled sets the search URL for
        // "cats".
        assertEquals("https://www.bing.com/search?q=cats", AppStateHolder.state.url.value)
        // The web-view flag set by the search is cleared before settings are reopened through the
        // menu.
        AppStateHolder.state.webViewTriggered.value = false
        open()
        // The mode chosen earlier shows as selected when the screen is rebuilt from storage.
        rule.onNodeWithText("Hybrid").assertIsSelected()
    }

    @Test
    fun audioLanguagesAndHandsFree() {
        open("Audio")
        // the recognizer reports its languages
        val request = shadowOf(rule.activity).peekNextStartedActivityForResult()
        assertEquals(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS, request.intent.action)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, arrayListOf("fr-FR", "de-DE")))
        for (language in listOf("French (France)", "German (Germany)")) {
            rule.onNodeWithText("Add language").performClick()
            rule.onNode(hasText(language) and hasAnyAncestor(isDialog())).performClick()
        }
        // The stored list starts with en-US and grows in the order the languages were added.
        assertEquals("en-US,fr-FR,de-DE", pref("recognition_languages"))
        val node = rule.onNodeWithText("English (United States)")
        node.performTouchInput { down(center) }
        rule.mainClock.advanceTimeBy(1000); Thread.sleep(600); rule.waitForIdle()
        // Six moves of 12 pixels push English 72 pixels down, past French only, so the two swap
        // places.
        node.performTouchInput { repeat(6) { moveBy(androidx.compose.ui.geometry.Offset(0f, 12f)) }; up() }
        rule.waitForIdle()
        assertEquals("fr-FR,en-US,de-DE", pref("recognition_languages"))
        // Removing the first row twice drops French and then English, leaving only de-DE.
        repeat(2) { rule.onAllNodesWithContentDescription("Remove from selected languages").onFirst().performClick() }
        assertEquals("de-DE", pref("recognition_languages"))
        // With one language left, no remove button is shown.
        rule.onNodeWithContentDescription("Remove from selected languages").assertDoesNotExist()
        // The tab's only toggle is hands-free.
        rule.onNode(isToggleable()).performClick()
        assertEquals(true, pref("mic_handsfree"))
    }

    @Test
    fun aiLevelsSwitchTheModel() {
        // the first start ends with the large model active
        rule.waitUntil(60_000) { ModelState.isDownloaded(app.context, "taobao-mnn/Qwen2.5-7B-Instruct-MNN") && ModelState.activeModel == "taobao-mnn/Qwen2.5-7B-Instruct-MNN" }
        open("AI")
        // The slider is found by its state: value 5, range 1 to 10, 8 steps. Setting it to 1
        // stores model_performance 1.
        rule.onAllNodes(androidx.compose.ui.test.hasProgressBarRangeInfo(androidx.compose.ui.semantics.ProgressBarRangeInfo(5f, 1f..10f, 8)))
            .onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(1f) }
        assertEquals(1, pref("model_performance"))
        // The level change activates the small model, and the screen returns to the chat.
        rule.waitUntil(10_000) { rule.waitForIdle(); ModelState.activeModel == "taobao-mnn/Qwen2.5-0.5B-Instruct-MNN" }
        // switching the model leaves the settings
        rule.onNode(hasContentDescription("Send") and hasClickAction()).assertExists()
        open("AI")
        // The AI tab's only toggle is found by scrolling, and it stores smart_switch.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        assertEquals(true, pref("smart_switch"))
    }

    @Test
    fun dataExportImportRetentionAndReset() {
        // a chat to clear
        rule.waitUntil(60_000) { rule.waitForIdle(); ModelState.activeModel != null }
        val vm = rule.activity.controller.viewModel!!
        rule.onNode(hasSetTextAction()).performTextInput("hello")
        rule.onNode(hasContentDescription("Send") and hasClickAction()).performClick()
        rule.waitUntil(30_000) { rule.waitForIdle(); vm.uiState.value.messages.any { it.sender == "AI" && it.isCompleted } }
        // The chat must be saved before the test starts, so that clearing it later can be seen as
        // an empty template list.
        rule.waitUntil(10_000) { runBlocking { ChatDataManager.loadTemplates() }.isNotEmpty() }
        // Mode 2 is written directly so that the export below must contain it.
        app.prefs().edit().putInt("operating_mode", 2).commit()
        open("Data")
        rule.onNodeWithText("Export").performScrollTo().performClick()
        val clip = (app.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The export copies the settings as JSON to the clipboard, where the mode appears as
        // "operating_mode":2.
        assertTrue(clip.getItemAt(0).text.toString().contains("\"operating_mode\":2"))
        assertEquals("Settings copied to clipboard", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Import").performScrollTo().performClick()
        // The import reads a JSON object and writes each key: an int and a boolean here.
        rule.onNode(hasSetTextAction()).performTextInput("{\"operating_mode\": 1, \"text_masking_enabled\": true}")
        rule.onNode(hasText("Import") and hasAnyAncestor(isDialog())).performClick()
        assertEquals(1, pref("operating_mode"))
        assertEquals(true, pref("text_masking_enabled"))
        assertEquals("Settings imported", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("Import").performScrollTo().performClick()
        // Text that is not JSON changes nothing and only shows the failure toast.
        rule.onNode(hasSetTextAction()).performTextInput("not json")
        rule.onNode(hasText("Import") and hasAnyAncestor(isDialog())).performClick()
        assertEquals("Could not import settings", ShadowToast.getTextOfLatestToast())
        // The retention slider is matched by value 3, range 1 to 30 and 28 steps, then set to 10
        // days.
        rule.onAllNodes(androidx.compose.ui.test.hasProgressBarRangeInfo(androidx.compose.ui.semantics.ProgressBarRangeInfo(3f, 1f..30f, 28)))
            .onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(10f) }
        assertEquals(10, pref("message_retention_days"))
        // reset
        rule.onNodeWithText("Clear chat history").performScrollTo().performClick()
        rule.onNodeWithText("Confirm").performClick()
        // Clearing the history after Confirm empties the saved chats. The wait polls for that for
        // up to 10 seconds.
        rule.waitUntil(10_000) { rule.waitForIdle(); runBlocking { ChatDataManager.loadTemplates() }.isEmpty() }
        rule.onNodeWithText("Delete downloaded models").performScrollTo().performClick()
        rule.onNodeWithText("Confirm").performClick()
        rule.waitForIdle()
        // Deleting the models removes the whole models folder under filesDir.
        assertTrue(!File(app.context.filesDir, "models").exists())
    }

    @Test
    fun maskingPatterns() {
        open("Masking")
        // The first toggle on the Masking tab is the master switch.
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        assertEquals(true, pref("text_masking_enabled"))
        rule.onNodeWithText("Add pattern").performScrollTo().performClick()
        rule.onNode(hasText("Name") and hasSetTextAction()).performTextInput("ids")
        // The Kotlin literal types ID-\d+. The stored JSON escapes the backslash, so the check
        // below looks for ID-\\d+.
        rule.onNode(hasText("Pattern") and hasSetTextAction()).performTextInput("ID-\\d+")
        rule.onNode(hasText("Description") and hasSetTextAction()).performTextInput("Ids")
        rule.onNode(hasText("Add") and hasAnyAncestor(isDialog())).performClick()
        assertTrue(pref("masking_patterns").toString().contains("ID-\\\\d+"))
        // The last toggle belongs to the newly added pattern, and turning it off stores
        // "enabled":false.
        rule.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
        assertTrue(pref("masking_patterns").toString().contains("\"enabled\":false"))
        // The first pattern is edited to mail-x and then, as the first row, deleted. The text is
        // therefore gone afterwards.
        rule.onAllNodesWithContentDescription("Edit").onFirst().performScrollTo().performClick()
        rule.onNode(hasText("Pattern") and hasSetTextAction()).performTextReplacement("mail-x")
        rule.onNode(hasText("Save") and hasAnyAncestor(isDialog())).performClick()
        assertTrue(pref("masking_patterns").toString().contains("\"mail-x\""))
        rule.onAllNodesWithContentDescription("Delete").onFirst().performScrollTo().performClick()
        assertTrue(!pref("masking_patterns").toString().contains("mail-x"))
        rule.onNodeWithText("Reset to defaults").performScrollTo().performClick()
        // Resetting restores the default list, which includes an email pattern, and drops the
        // added "Ids" entry.
        assertTrue(pref("masking_patterns").toString().contains("email"))
        rule.onAllNodesWithText("Ids").assertCountEquals(0)
    }

    @Test
    fun sharingResetWithoutInitialValueClearsTheCache() {
        val shared = MutableSharedFlow<Any?>(replay = 1).apply { tryEmit("old") }
        // NO_VALUE is read by reflection from the coroutines library's SharedFlowKt class and
        // passed as the initial value.
        val noValue = Class.forName("kotlinx.coroutines.flow.SharedFlowKt").getField("NO_VALUE").get(null)
        // STOP_AND_RESET_REPLAY_CACHE with that initial value must leave the replay cache empty,
        // not holding "old". The continuation does nothing when resumed.
        I2.SharingCommandHandler(emptyFlow(), shared, noValue, null)
            .invoke(SharingCommand.STOP_AND_RESET_REPLAY_CACHE, Continuation(EmptyCoroutineContext) {})
        assertEquals(emptyList<Any?>(), shared.replayCache)
    }

    @Test
    fun actionParametersKeepTheirPairs() {
        val query = ActionParameters.Key<String>("query")
        // A key paired in actionParametersOf reads back its value.
        assertEquals("cats", WidgetComposables.actionParametersOf(query to "cats")[query])
    }

    @Test
    fun aWrappedListShowsItsElements() {
        // Wrapping a two-element list and copying it back gives the same elements in the same
        // order.
        assertEquals(listOf("a", "b"), SubList<String>(listOf("a", "b")).toList())
    }
}
