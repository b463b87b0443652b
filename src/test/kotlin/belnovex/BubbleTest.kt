/*
 * Runs UI tests on MainActivity that send real prompts through the local model and check the chat
 * bubbles, their images and the message actions sheet. Every test follows the same path:
 * waitForModel until the downloads are done and the model is ready, typeAndSend into the input
 * field, then waitForReply until the last message is a completed AI reply and generation has
 * stopped. The rule chain fixes the setup order: the FileProvider cache is cleared first, then
 * AppRule runs, and the activity starts last.
 */
package belnovex

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.content.FileProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.chat.ChatViewModel
import app.chat.GenerationProcessor
import appstate.AppStateHolder
import belnovex.models.ModelManager
import belnovex.models.ModelsToDownload
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import ui.UiUpdater
import java.util.concurrent.CountDownLatch

/** Issue 10: the message bubbles, their rich text and their actions sheet. */
@RunWith(AndroidJUnit4::class)
class BubbleTest {
    val app = AppRule()
    val rule = createAndroidComposeRule<MainActivity>()
    // each test method gets a new data folder in the same JVM: drop FileProvider's cached roots
    private val freshFileProvider = TestRule { base, _ -> object : Statement() { override fun evaluate() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        base.evaluate()
    } } }
    /**
     * RuleChain runs outer rules first, so the compose rule, as the innermost rule, launches the
     * activity after AppRule and is torn down before it.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(freshFileProvider).around(app).around(rule)

    /**
     * Drains the Robolectric main looper before waitForIdle, so work posted to the main thread has
     * run before the compose tree is checked.
     */
    private fun idle() { shadowOf(Looper.getMainLooper()).idle(); rule.waitForIdle() }
    /**
     * The !! makes the test fail with a NullPointerException if the controller has no view model
     * yet.
     */
    private val vm: ChatViewModel get() = rule.activity.controller.viewModel!!
    private val messages get() = vm.uiState.value.messages

    // this test's own downloads are done and its model is loaded: no download chain of an earlier test runs on
    private fun waitForModel() = rule.waitUntil(30_000) {
        // Both checks run again on every poll, after idling, until both hold or 30 s have passed.
        idle(); ModelsToDownload.isDone(app.context) && runBlocking { ModelManager.waitForModelToBeReady(1, 0) }
    }

    private fun typeAndSend(text: String) {
        // The model must be ready before sending; the Send node is matched by its content
        // description and its click action together.
        waitForModel()
        rule.onNode(hasSetTextAction()).performTextInput(text)
        idle()
        rule.onNode(hasContentDescription("Send") and hasClickAction()).performClick()
    }

    private fun waitForReply() = rule.waitUntil(20_000) {
        // A completed AI message alone is not enough: isGenerating must also be false before a
        // test goes on.
        idle(); messages.last().let { it.sender == "AI" && it.isCompleted } && !vm.uiState.value.isGenerating
    }

    @Test
    fun userBubbleOnTheRightReplyOnTheLeft() {
        waitForModel()
        // Before any input, the list holds only completed AI messages.
        assertTrue(messages.isNotEmpty() && messages.all { it.sender == "AI" && it.isCompleted })
        // hold the reply after its first word, so it is shown while not complete
        val gate = CountDownLatch(1)
        val original = GenerationProcessor.listener
        // The wrapper forwards each update first and then blocks the generating thread on any
        // non-empty, unfinished piece, so the reply stops at its first word until the gate opens.
        GenerationProcessor.listener = UiUpdater { id, text, done ->
            original.update(id, text, done)
            if (!done && text.isNotEmpty()) gate.await()
        }
        typeAndSend("left right")
        rule.waitUntil(20_000) { idle(); messages.last().let { it.sender == "AI" && it.text == "left" } }
        val user = rule.onNodeWithText("left right").fetchSemanticsNode().boundsInRoot
        val reply = rule.onNodeWithText("left").fetchSemanticsNode().boundsInRoot
        // In root coordinates, both edges of the user's bubble must lie further right than the
        // reply's; the bounds go into the failure message.
        assertTrue("user $user reply $reply", user.left > reply.left && user.right > reply.right)
        assertTrue(!messages.last().isCompleted)
        gate.countDown()
        waitForReply()
        // The original listener is put back only after the reply has completed.
        GenerationProcessor.listener = original
    }

    @Test
    fun latexFallsBackToPlainText() {
        // The dollar signs are escaped, so Kotlin keeps $x^2$ as literal text instead of a string
        // template.
        typeAndSend("area is \$x^2\$ here")
        waitForReply()
        // RenderX is absent: the user's bubble and the reply show the text itself
        rule.onAllNodes(hasText("\$x^2\$", substring = true)).assertCountEquals(2)
    }

    @Test
    fun imagesShowInTheBubbleAndOpenFullScreen() {
        // Writes two 8 by 8 PNG files, pic1 and then pic2, into the cache dir and makes file URIs
        // from them.
        val uris = (1..2).map { i ->
            val file = java.io.File(app.context.cacheDir, "pic$i.png")
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }
        waitForModel()
        // The attachments are added on the UI thread before sending, so they belong to the message
        // that typeAndSend creates.
        rule.runOnUiThread { uris.forEach { vm.userInputHelper.addAttachment(it) } }
        typeAndSend("two pictures")
        waitForReply()
        // single also checks that there is exactly one user message, and its attachments must
        // equal the URIs in the same order.
        assertEquals(uris, messages.single { it.sender == "USER" }.attachments)
        // two images: a grid cell each, in the user's bubble
        rule.onNodeWithContentDescription("Image 1").assertExists()
        rule.onNode(isDialog()).assertDoesNotExist()
        rule.onNodeWithContentDescription("Image 2").performClick()
        idle()
        rule.onNode(isDialog()).assertExists()
        // The first clickable node inside the full-screen dialog must close it.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog()))[0].performClick()
        idle()
        rule.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun tapOnBubbleOpensActionsSheet() {
        typeAndSend("rate me")
        waitForReply()
        rule.onNodeWithText("Copy").assertDoesNotExist()
        // The text can match more than one node, so the first match is clicked.
        rule.onAllNodesWithText("rate me")[0].performClick()
        idle()
        rule.onNodeWithText("Copy").assertExists()
        // a blank feedback is not submitted; a written one is
        rule.onNodeWithText("Feedback").performClick()
        // With the field still empty, submitting must not show the thank-you text.
        rule.onNodeWithText("Submit").performClick()
        rule.onNodeWithText("Thank you for your feedback").assertDoesNotExist()
        rule.onNode(hasSetTextAction() and hasText("Your feedback")).performTextInput("good answer")
        rule.onNodeWithText("Submit").performClick()
        idle()
        rule.onNodeWithText("Thank you for your feedback").assertExists()
        // the feedback page opens in the web view and the sheet closes
        rule.onNodeWithText("Open feedback page").performClick()
        idle()
        // Opening the feedback page sets the app state's URL and web view flag, and the sheet's
        // Copy row is gone afterwards.
        assertEquals("https://forms.example/feedback", AppStateHolder.state.url.value)
        assertTrue(AppStateHolder.state.webViewTriggered.value)
        rule.onNodeWithText("Copy").assertDoesNotExist()
    }
}
