/*
 * Drives the chat input area of MainActivity under Robolectric, with one test per subclass of the
 * shared base. The screen starts other activities for results: pickers, camera and speech.
 * answer() takes the next recorded intent and hands a result back through the shadow activity,
 * then returns that intent so the test can check what was asked for. Launcher shortcuts are
 * delivered through onNewIntent. The helpers read the field's text from semantics, count attached
 * images by their "Remove image" buttons, and filter user messages out of the view model's state.
 */
package belnovex

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.speech.RecognizerIntent
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.chat.inputarea.TemplateScreenLambda
import app.language.SystemVoiceViewModel
import belnovex.models.ModelState
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 6: the input area's jobs, from the chat screen. */
@RunWith(RobolectricTestRunner::class)
abstract class InputTest {
    protected val app = AppRule()
    protected val rule = createAndroidComposeRule<MainActivity>()
    /**
     * AppRule is set up before the activity rule starts MainActivity.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(app).around(rule)

    /**
     * The model id that ready() waits to find downloaded and that attaching an image is expected
     * to make active.
     */
    protected val vl = "taobao-mnn/Qwen2.5-VL-3B-Instruct-MNN"
    protected val vm get() = rule.activity.controller.viewModel!!
    protected val input get() = vm.userInputHelper
    protected val field get() = rule.onNode(hasSetTextAction())
    /**
     * Reads the EditableText semantics property, so it sees exactly what the text field shows on
     * screen.
     */
    protected fun fieldText() = field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text
    /**
     * One button per attached image, so its count is the number of attachments in the preview.
     */
    protected fun removeButtons() = rule.onAllNodesWithContentDescription("Remove image")
    protected fun userMessages() = vm.uiState.value.messages.filter { it.sender == "USER" }

    /**
     * Waits up to 60 s for two things: some model loaded and the vision model on disk, since image
     * tests expect a switch to it.
     */
    protected fun ready() = rule.waitUntil(60_000) {
        ModelState.activeModel != null && ModelState.isDownloaded(app.context, vl)
    }

    /** Hands [data] back to the activity for the next activity started for a result, which it returns. */
    protected fun answer(code: Int = Activity.RESULT_OK, data: Intent? = null): Intent {
        // The intent comes from the shadow activity's queue of launched-for-result intents. The !!
        // throws if the screen started nothing.
        val started = shadowOf(rule.activity).nextStartedActivityForResult!!.intent
        // The result is delivered on the UI thread, and waitForIdle lets Compose show its effect
        // before the caller asserts.
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(started, code, data) }
        rule.waitForIdle()
        return started
    }

    /**
     * A recogniser result with a single candidate, in the shape the speech activity returns.
     */
    protected fun speech(text: String) = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(text))

    /** Brings the activity back with [action]; then the launch intent again, by whose action ActivityScenario knows its activity. */
    protected fun newIntent(action: String) {
        rule.runOnUiThread {
            val launch = rule.activity.intent
            // The action is delivered to the running activity as a new intent rather than by
            // starting it again.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, Intent(action))
            rule.activity.intent = launch
        }
        rule.waitForIdle()
    }
}

class InputAttachImagesPreviewRemoveAndSendTest : InputTest() {
    @Test fun attachImagesPreviewRemoveAndSend() {
        ready()
        rule.onNodeWithContentDescription("Attach image").performClick()
        val a = Uri.parse("content://media/external/images/1"); val b = Uri.parse("content://media/external/images/2")
        // Two images are picked at once through ClipData, the way a multi-select picker returns
        // them.
        val picked = Intent().apply { clipData = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) } }
        val started = answer(data = picked)
        assertEquals("image/*", started.type)
        removeButtons().assertCountEquals(2)
        assertEquals(vl, ModelState.activeModel)
        // Removes the second image, so only the first should reach the sent message.
        removeButtons()[1].performClick()
        removeButtons().assertCountEquals(1)
        // images alone enable the send button
        rule.onNode(hasContentDescription("Send") and hasClickAction()).assertIsEnabled().performClick()
        // The sent user message carries exactly the remaining image. The preview then empties, as
        // checked next.
        rule.waitUntil(10_000) { userMessages().any { it.attachments == listOf(a) } }
        removeButtons().assertCountEquals(0)
    }
}

class InputTakePhotoAttachesItTest : InputTest() {
    @Test fun takePhotoAttachesIt() {
        ready()
        rule.onNodeWithContentDescription("Take photo").performClick()
        // A cancelled capture must attach nothing.
        answer(Activity.RESULT_CANCELED)
        removeButtons().assertCountEquals(0)
        rule.onNodeWithContentDescription("Take photo").performClick()
        // The OK result has no data, because the photo's location is the URI the screen put in
        // EXTRA_OUTPUT.
        val started = answer()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.action)
        val uri = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI is served by the app's FileProvider authority.
        assertEquals("belnovex.app.provider", uri.authority)
        removeButtons().assertCountEquals(1)
        assertEquals(listOf(uri), input.attachmentsLive.value)
    }
}

class InputVoiceInputAppendsAndSendsHandsFreeTest : InputTest() {
    @Test fun voiceInputAppendsAndSendsHandsFree() {
        ready()
        val voice = ViewModelProvider(rule.activity)[SystemVoiceViewModel::class.java]
        // The first language in the list becomes the recogniser's EXTRA_LANGUAGE.
        voice.setLanguages(listOf("de-DE", "fr-FR"))
        field.performTextInput("Hallo")
        rule.onNodeWithContentDescription("Tap to speak").performClick()
        val started = answer(data = speech("Welt"))
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.action)
        assertEquals("de-DE", started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        // Recognised text is appended after a space: "Hallo" plus "Welt" gives "Hallo Welt".
        assertEquals("Hallo Welt", fieldText())
        // hands-free: the recognised text is sent at once
        app.prefs().edit().putBoolean("mic_handsfree", true).commit()
        rule.onNodeWithContentDescription("Tap to speak").performClick()
        answer(data = speech("und mehr"))
        // With hands-free on, the appended text is sent at once and the field is emptied.
        rule.waitUntil(10_000) { userMessages().any { it.text == "Hallo Welt und mehr" } }
        assertEquals("", fieldText())
    }
}

class InputPasteAndGoSendsTheClipboardTextTest : InputTest() {
    @Test fun pasteAndGoSendsTheClipboardText() {
        ready()
        // The Paste chip is absent while the clipboard is empty.
        rule.onNodeWithText("Paste").assertDoesNotExist()
        val clipboard = app.context.getSystemService(ClipboardManager::class.java)!!
        // Setting the clip on the UI thread lets the screen observe the clipboard change.
        rule.runOnUiThread { clipboard.setPrimaryClip(ClipData.newPlainText("t", "pasted words")) }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Paste").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Paste").performClick()
        rule.waitUntil(10_000) { userMessages().any { it.text == "pasted words" } }
    }
}

class InputClearEmptiesTextAndAttachmentsTest : InputTest() {
    @Test fun clearEmptiesTextAndAttachments() {
        ready()
        field.performTextInput("some text")
        // The attachment is added straight through the helper, skipping the picker.
        rule.runOnUiThread { input.addAttachment(Uri.parse("content://media/external/images/3")) }
        rule.onNodeWithContentDescription("Clear input").performClick()
        assertEquals("", fieldText())
        removeButtons().assertCountEquals(0)
        assertTrue(input.attachmentsLive.value!!.isEmpty())
    }
}

class InputActionSearchUndoesAndClearsChatTest : InputTest() {
    @Test fun actionSearchUndoesAndClearsChat() {
        ready()
        rule.onNodeWithText("Undo Text Change").assertDoesNotExist()
        field.performTextInput("first")
        rule.onNodeWithContentDescription("Clear input").performClick()
        // Clear input is what makes Undo Text Change appear among the search actions.
        rule.onNodeWithContentDescription("Search actions").performClick()
        rule.onNodeWithText("Clear Chat").assertExists()
        // Typing "undo" filters the action list, which hides Clear Chat.
        rule.onNode(hasSetTextAction()).performTextInput("undo")
        rule.onNodeWithText("Clear Chat").assertDoesNotExist()
        rule.onNodeWithText("Undo Text Change").performClick()
        assertEquals("first", fieldText())
        // Clear Chat starts a new chat
        val before = vm.templateStorage.templateId
        // The field is emptied first so the action list opens unfiltered.
        field.performTextClearance()
        rule.onNodeWithContentDescription("Search actions").performClick()
        rule.onNodeWithText("Clear Chat").performClick()
        // Clear Chat starts a new chat, which shows up as a new template id.
        rule.waitUntil(10_000) { vm.templateStorage.templateId != before }
    }
}


class InputAJumpOfMoreThanThreeCharactersIsAPasteTest : InputTest() {
    @Test fun aJumpOfMoreThanThreeCharactersIsAPaste() {
        // Holds the time of the last detected paste; 0 means no paste was seen.
        val time = mutableLongStateOf(0L)
        rule.runOnUiThread {
            // "hello" arriving in one change is a five-character jump, more than three, so it is
            // treated as a paste and stamps the time.
            TemplateScreenLambda(input, input.text, time, 0).invoke(TextFieldValue("hello"))
            assertTrue(time.longValue > 0)
            time.longValue = 0
            // Adding "!" is a one-character change, so the time stays 0.
            TemplateScreenLambda(input, input.text, time, 0).invoke(TextFieldValue("hello!"))
            assertEquals(0L, time.longValue)
        }
    }
}

class InputLauncherActionsFocusSpeakAndShootTest : InputTest() {
    @Test fun launcherActionsFocusSpeakAndShoot() {
        ready()
        newIntent("self.reason.ACTION_FOCUS_INPUT")
        // The focus action puts keyboard focus in the text field.
        field.assertIsFocused()
        newIntent("self.reason.ACTION_VOICE_INPUT")
        // The voice action launches speech recognition, and its result goes into the field.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, answer(data = speech("spoken")).action)
        assertEquals("spoken", fieldText())
        newIntent("self.reason.ACTION_CAMERA_INPUT")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer().action)
        // The camera action attaches the captured photo.
        removeButtons().assertCountEquals(1)
    }
}
