package belnovex

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.chat.ChatViewModel
import app.chat.GenerationProcessor
import belnovex.chat.store.ChatDatabase
import belnovex.models.ModelManager
import belnovex.models.ModelPath
import belnovex.models.ModelState
import belnovex.models.ModelsToDownload
import chat.ChatDataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ui.UiUpdater
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/** The chat screen from MainActivity, with the hub stand-in; [beforeStart] runs before the app starts. */
abstract class ChatRules {
    val app = AppRule()
    val rule = createAndroidComposeRule<MainActivity>()
    open fun beforeStart() {}
    @get:Rule val chain: RuleChain = RuleChain.outerRule(app)
        .around { base, _ -> object : Statement() { override fun evaluate() { beforeStart(); base.evaluate() } } }.around(rule)

    fun idle() { shadowOf(Looper.getMainLooper()).idle(); rule.waitForIdle() }
    val vm: ChatViewModel get() = rule.activity.controller.viewModel!!
    val messages get() = vm.uiState.value.messages
    fun sendButton() = rule.onNode(hasContentDescription("Send") and hasClickAction())
    fun waitShown(text: String) = rule.waitUntil(20_000) { idle(); rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for the first model, then types [text] and presses send. */
    fun typeAndSend(text: String) {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        idle()
        sendButton().assertIsEnabled().performClick()
    }

    fun waitForReply() = rule.waitUntil(20_000) {
        idle(); messages.lastOrNull()?.let { it.sender == "AI" && it.isCompleted } == true && !vm.uiState.value.isGenerating
    }
}

/** Issue 4: send, stream, stop, keep and reload chats, new chat, ghost text. */
@RunWith(AndroidJUnit4::class)
class ChatTest : ChatRules() {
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
    fun generateWithoutAListenerRunsToTheEnd() {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        assertTrue(runBlocking { ModelManager.waitForModelToBeReady(30) })
        assertEquals("one two three", ModelManager.generate("one two three", null)!!["response"])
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

    @Test
    fun quickKeystrokesReachTheStateAndAClearedFieldAsksForNoDraft() {
        rule.waitUntil(30_000) { idle(); ModelState.activeModel != null }
        val asked = AtomicInteger()
        val original = ModelManager.getResponseCompleteListener()!!
        ModelManager.configureResponseCompleteListener(object : ModelManager.ResponseCompleteListener {
            override fun onResponseComplete(result: HashMap<String, Any>?) { asked.incrementAndGet(); original.onResponseComplete(result) }
        })
        val input = vm.userInputHelper
        val pause = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); Thread.sleep(1000); idle() }
        // the second keystroke comes within 50 ms of the first
        rule.runOnUiThread { input.onTextChanged("hello"); input.onTextChanged("hello wor") }
        pause()
        assertEquals("hello wor", vm.uiState.value.userInput)
        // typed, then cleared within the wait: no draft is asked for the cleared text
        val before = asked.get()
        rule.runOnUiThread { input.onTextChanged("again"); input.onTextChanged("") }
        pause()
        assertEquals(before, asked.get())
        assertEquals("", vm.uiState.value.userInput)
    }
}

/** Issue 4, errors: a model that fails to load, a failing generation. */
@RunWith(AndroidJUnit4::class)
class ChatErrorsTest : ChatRules() {
    @Test
    fun aModelThatFailsToLoadShowsItsErrorText() {
        rule.waitUntil(30_000) { idle(); ModelsToDownload.isDone(app.context) }
        // the models lose the file the engine loads; the chat screen opens again
        ModelsToDownload.DOWNLOAD_ORDER.forEach { File(ModelPath.getSymlink(app.context, it), "config.json").delete() }
        rule.activityRule.scenario.recreate()
        waitShown("Failed to load model. Please try again.")
    }

    @Test
    fun aFailingGenerationReplacesThePlaceholderAndShowsItsErrorText() {
        val original = GenerationProcessor.listener
        // the engine's first piece of text fails on its way to the screen
        GenerationProcessor.listener = UiUpdater { id, text, done ->
            if (text.isNotEmpty()) throw IllegalStateException("engine failed")
            original.update(id, text, done)
        }
        typeAndSend("fail please")
        waitShown("Error generating response: engine failed")
        val welcome = rule.activity.getString(R.string.welcome_message)
        assertEquals(listOf("USER" to "fail please", "AI" to welcome), messages.takeLast(2).map { it.sender to it.text })
    }
}

/** Issue 4, errors: a database that can't be opened. */
@RunWith(AndroidJUnit4::class)
class ChatDatabaseErrorsTest : ChatRules() {
    private val db get() = app.context.getDatabasePath("chat_database")

    // a database file of the right version that Room can't open: its tables are missing
    override fun beforeStart() = SQLiteDatabase.openOrCreateDatabase(db.apply { parentFile!!.mkdirs() }, null).run { version = 2; close() }

    @Test
    fun aDatabaseThatCannotBeOpenedIsRecoveredAndElseTheChatStartsFreshWithItsErrorText() {
        // sending resets and reopens it, and the chat is stored
        typeAndSend("keep me")
        waitForReply()
        val id = vm.templateStorage.templateId
        assertTrue(runBlocking { ChatDataManager.loadTemplates() }.any { it.templateId == id })

        // one that can't be opened even after the reset (a folder holds its name): a new chat starts fresh
        ChatDatabase.instance?.close()
        SQLiteDatabase.deleteDatabase(db)
        File(db, "x").mkdirs()
        rule.onNodeWithContentDescription("New chat").performClick()
        waitShown("Previous template data couldn't be saved. Starting fresh chat.")
        assertTrue(messages.none { it.sender == "USER" })
        rule.onNodeWithText("keep me").assertDoesNotExist()
    }
}

/** Issue 4, schema: a chat kept by the first database version is migrated and opens with its messages. */
@RunWith(AndroidJUnit4::class)
class ChatOldDatabaseMigratesTest : ChatRules() {
    override fun beforeStart() {
        val db = app.context.getDatabasePath("chat_database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(db, null).run {
            execSQL("CREATE TABLE template_store (templateId TEXT PRIMARY KEY NOT NULL, timestamp INTEGER NOT NULL, templateName TEXT NOT NULL)")
            execSQL("CREATE TABLE chat_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, templateId TEXT NOT NULL, time INTEGER NOT NULL, text TEXT NOT NULL, sender TEXT NOT NULL, meta TEXT, imageUri TEXT, audioUri TEXT, audioDuration REAL, displayText TEXT, isCompleted INTEGER)")
            execSQL("INSERT INTO template_store VALUES ('old', ?, 'Kept chat')", arrayOf(System.currentTimeMillis()))
            execSQL("INSERT INTO chat_data (templateId, time, text, sender) VALUES ('old', 1, 'from version one', 'USER'), ('old', 2, 'its answer', 'AI')")
            version = 1; close()
        }
    }

    @Test
    fun anOldChatIsMigratedAndOpensWithItsMessages() {
        rule.waitUntil(30_000) { idle(); rule.onAllNodes(hasContentDescription("Chat History")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Chat History").performClick()
        waitShown("Kept chat")
        rule.onNodeWithText("Kept chat").performClick()
        waitShown("its answer")
        rule.onNodeWithText("from version one").assertExists()
    }
}
