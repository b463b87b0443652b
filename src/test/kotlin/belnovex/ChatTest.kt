package belnovex

import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.chat.ChatViewModel
import app.chat.GenerationProcessor
import belnovex.models.ModelState
import chat.ChatDataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import androidx.core.content.FileProvider
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ui.UiUpdater
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** Issue 4: send, stream, stop, keep and reload chats, new chat, ghost text. */
@RunWith(AndroidJUnit4::class)
class ChatTest {
    val app = AppRule()
    val rule = createAndroidComposeRule<MainActivity>()
    // each test method gets a new data folder in the same JVM: drop FileProvider's cached roots
    private val freshFileProvider = TestRule { base, _ -> object : Statement() { override fun evaluate() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        base.evaluate()
    } } }
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshFileProvider).around(app).around(rule)

    private fun idle() { shadowOf(Looper.getMainLooper()).idle(); rule.waitForIdle() }
    private val vm: ChatViewModel get() = rule.activity.controller.viewModel!!
    private val messages get() = vm.uiState.value.messages
    private fun sendButton() = rule.onNode(hasContentDescription("Send") and hasClickAction())

    /** Waits for the first model, then types [text] and presses send. */
    private fun typeAndSend(text: String) {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        idle()
        sendButton().assertIsEnabled().performClick()
    }

    private fun waitForReply() = rule.waitUntil(20_000) {
        idle(); messages.lastOrNull()?.let { it.sender == "AI" && it.isCompleted } == true && !vm.uiState.value.isGenerating
    }

    @Test
    fun sendShowsMessageAndStreamsReplyIntoOneMessage() {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        sendButton().assertIsNotEnabled()
        // blank text sends nothing
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        idle()
        sendButton().performClick()
        idle()
        assertTrue(messages.none { it.sender == "USER" })

        typeAndSend("hello there model")
        idle()
        rule.onAllNodesWithText("hello there model")[0].assertExists()
        waitForReply()
        val user = messages.single { it.sender == "USER" }
        assertEquals("hello there model", user.text)
        // the reply is every streamed chunk appended, in one completed AI message after the user's
        val reply = messages.last()
        assertEquals("hello there model", reply.text)
        assertEquals(messages.indexOf(user) + 1, messages.indexOf(reply))
        rule.onAllNodesWithText("hello there model").assertCountEquals(2)
    }

    @Test
    fun stopEndsTheStreamAndKeepsWhatCame() {
        // hold the engine after its first chunk until stop was pressed
        val gate = CountDownLatch(1)
        val original = GenerationProcessor.listener
        GenerationProcessor.listener = UiUpdater { id, text, done ->
            original.update(id, text, done)
            if (!done && text.isNotEmpty()) gate.await()
        }
        typeAndSend("one two three four")
        rule.waitUntil(20_000) { idle(); messages.last().let { it.sender == "AI" && it.text == "one" } }
        rule.onNode(hasContentDescription("Stop generating") and hasClickAction()).performClick()
        gate.countDown()
        waitForReply()
        Thread.sleep(500); idle()
        assertEquals("one", messages.last().text)
        assertTrue(messages.last().isCompleted)
        sendButton().assertExists()
        GenerationProcessor.listener = original
    }

    @Test
    fun chatIsKeptAndNewChatStartsEmptyAndReloadShowsFinalTexts() {
        typeAndSend("keep this please")
        waitForReply()
        val oldId = vm.templateStorage.templateId as String
        val shown = messages.map { it.sender to it.text }

        // new chat: only the welcome message, under a new template
        rule.onNodeWithContentDescription("New chat").performClick()
        rule.waitUntil(10_000) { idle(); vm.templateStorage.templateId != oldId && messages.size == 1 }
        Thread.sleep(500); idle()
        assertEquals(listOf("AI"), messages.map { it.sender })
        rule.onNodeWithText("keep this please").assertDoesNotExist()

        // the old chat is stored with every message's final text
        val stored = { ChatDataManager.messagesByTemplate.clear(); runBlocking { ChatDataManager.getMessages(oldId) }.map { it.sender to it.text } }
        rule.waitUntil(10_000) { stored() == shown }

        // opening it again shows its messages in order
        rule.runOnUiThread { vm.initializeTemplate(oldId) }
        rule.waitUntil(10_000) { idle(); messages.size == shown.size }
        assertEquals(shown, messages.map { it.sender to it.text })
        rule.onAllNodesWithText("keep this please").assertCountEquals(2)
    }

    @Test
    fun pauseInTypingShowsGhostTextAndTapAcceptsIt() {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        rule.onNode(hasSetTextAction()).performTextInput("hello wor")
        val draft = vm.userInputHelper.draftState
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); rule.waitForIdle()
            draft.value.contains("sentence") && draft.value.endsWith("wor")
        }
        // nothing was sent
        assertTrue(messages.none { it.sender == "USER" })
        val suggestion = draft.value
        rule.onNodeWithText("hello wor$suggestion").performClick()
        idle()
        assertEquals("hello wor$suggestion", vm.userInputHelper.textState.value)
    }
}
