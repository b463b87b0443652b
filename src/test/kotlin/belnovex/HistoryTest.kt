/*
 * Checks the chat history screen of MainActivity from end to end. Each test first writes chats
 * straight into the store through ChatDataManager, then opens the history. It reads what the
 * screen lists and counts rows in the Room tables to confirm what was opened, deleted or kept. The
 * last test calls HistoryViewModel.partitionByAge directly, with no screen involved.
 */
package belnovex

import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.chat2.ChatTemplateItem
import app.chat2.HistoryViewModel
import belnovex.chat.store.ChatDatabase
import belnovex.models.ModelState
import chat.ChatDataManager
import kotlinx.coroutines.runBlocking
import messages.MsgItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app = AppRule()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * AppRule is the outer rule, so it is set up before the activity launches and is torn down
     * after the activity is gone.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(app).around(rule)

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to age the saved chats.
     */
    private val day = 86_400_000L


    /** A stored chat: its template row and a user message (and, with [reply], the answer), [age] ms old. */
    private fun saveChat(id: String, name: String, age: Long, text: String, reply: Boolean = true) = runBlocking {
        // The timestamp is set back from now by age. For example, age 2 * day gives a chat dated
        // two days ago, which the list shows as "2 days ago".
        val ts = System.currentTimeMillis() - age
        ChatDataManager.initialize(app.context)
        ChatDataManager.addTemplate(id, ts, name)
        // An empty text skips the user message, which is how a chat where only the model spoke is
        // built. The "-u" and "-a" suffixes keep the two message ids of one chat apart.
        if (text.isNotEmpty()) ChatDataManager.saveMessage(id, MsgItem("$id-u", text, "USER", ts))
        if (reply) ChatDataManager.saveMessage(id, MsgItem("$id-a", "answer $id", "AI", ts))
    }

    /** Rows of [table] stored for the chat [id]. */
    private fun rows(table: String, id: String) = ChatDatabase.instance.openHelper.readableDatabase
        .query("SELECT COUNT(*) FROM $table WHERE templateId = ?", arrayOf(id)).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Runs queued main-looper work, then waits for Compose to settle; await repeats this until its
     * condition holds or 30 s pass.
     */
    private fun idle() { shadowOf(Looper.getMainLooper()).idle(); rule.waitForIdle() }
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun await(cond: () -> Boolean) = rule.waitUntil(30_000) { idle(); cond() }

    private fun openHistory() {
        // The Chat History button only exists once the chat screen has composed, so the test waits
        // for it before clicking.
        await { rule.onAllNodes(hasContentDescription("Chat History")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Chat History").performClick()
    }

    @Test
    fun historyListsSavedChatsNewestFirst() {
        saveChat("100", "Trip plans", 2 * day, "where to go")
        saveChat("200", "Recipes", 0, "soup please")
        // The chat is 25 hours old and has an empty name, so it is listed under a generated title,
        // "Chat from Yesterday".
        saveChat("250", "", day + 3_600_000, "untitled")
        saveChat("300", "Only the model spoke", 0, "")
        openHistory()
        await { shown("Recipes") && shown("Trip plans") }
        val top = { t: String -> rule.onNodeWithText(t).fetchSemanticsNode().boundsInRoot.top }
        // A smaller top means higher on screen, so this checks the order age 0, then 25 hours,
        // then 2 days: newest first.
        assertTrue(top("Recipes") < top("Chat from Yesterday") && top("Chat from Yesterday") < top("Trip plans"))
        assertTrue(shown("Less than an hour ago") && shown("Yesterday") && shown("2 days ago"))
        // a chat in which the user wrote nothing is not listed
        assertFalse(shown("Only the model spoke"))
    }

    @Test
    fun openSavedChatShowsItsMessagesAndTakesNewOnes() {
        saveChat("400", "Garden", day, "plant tomatoes")
        // Waits for an active model before sending, as typeAndSend does in the chat tests.
        await { ModelState.activeModel != null }
        openHistory()
        await { shown("Garden") }
        rule.onNodeWithText("Garden").performClick()
        // Garden no longer being shown means the history list has closed and the chat itself is
        // open.
        await { shown("plant tomatoes") && shown("answer 400") && !shown("Garden") }
        rule.onNode(hasSetTextAction()).performTextInput("water daily")
        idle()
        rule.onNode(hasContentDescription("Send") and hasClickAction()).performClick()
        // Polls the store rather than the screen, so this only passes once the new message is
        // saved under template 400, not under a fresh chat.
        await { runBlocking { ChatDataManager.getMessages("400") }.any { it.text == "water daily" } }
        assertEquals("400", rule.activity.controller.viewModel!!.templateStorage.templateId)
    }

    @Test
    fun retentionDeletesOldChatsWithTheirMessages() {
        // commit() writes the preference synchronously, so the 3-day limit is in place before the
        // history opens. The 30-day-old chat falls outside it and the 2-day-old one stays.
        app.prefs().edit().putInt("message_retention_days", 3).commit()
        saveChat("500", "Last month", 30 * day, "old question")
        saveChat("600", "This week", 2 * day, "new question")
        // Two rows: the user's question and the answer.
        assertEquals(2, rows("chat_data", "500"))
        openHistory()
        await { shown("This week") }
        // Old chats are removed after the list first shows, so the deletion is polled for rather
        // than asserted at once.
        await { rows("template_store", "500") == 0 }
        assertFalse(shown("Last month"))
        assertEquals(0, rows("chat_data", "500"))
        assertEquals(2, rows("chat_data", "600"))
    }

    @Test
    fun clearAllAsksThenDeletesEveryChat() {
        saveChat("700", "First", 0, "one")
        saveChat("800", "Second", 0, "two")
        openHistory()
        await { shown("First") && shown("Second") }
        rule.onNodeWithText("Clear").performClick()
        await { shown("Clear all chat history? This cannot be undone.") }
        rule.onNodeWithText("Cancel").performClick()
        await { !shown("Clear all chat history? This cannot be undone.") }
        // After Cancel, the first chat's template row must still be there.
        assertEquals(1, rows("template_store", "700"))
        rule.onNodeWithText("Clear").performClick()
        await { shown("Confirm") }
        rule.onNodeWithText("Confirm").performClick()
        await { shown("No chat history found") }
        // Adds both templates' rows and one chat's message rows; the sum is zero only when all of
        // them are gone.
        await { rows("template_store", "700") + rows("template_store", "800") + rows("chat_data", "800") == 0 }
    }

    @Test
    fun retentionRuleComparesTheChatsTime() {
        val now = System.currentTimeMillis()
        val items = listOf(ChatTemplateItem("a", "A", "Today", now), ChatTemplateItem("b", "B", "Jan 05, 2025", now - 10 * day))
        // With a 7-day limit, the item dated now is kept and the one 10 days old is split off. The
        // second half of the result holds only template ids, not items.
        val split = HistoryViewModel.partitionByAge(null, items, 7)
        assertEquals(listOf(items[0]), split.first)
        assertEquals(listOf("b"), split.second)
        // a negative day count keeps everything
        assertEquals(items, HistoryViewModel.partitionByAge(null, items, -1).first)
    }
}
