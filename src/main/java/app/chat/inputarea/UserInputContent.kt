package app.chat.inputarea

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.camera.CameraButton
import app.chat.ChatViewModel
import app.chat.toolbar.AttachmentRow
import app.language.SystemVoiceButton
import app.ui.InputController
import chat.inputarea.toolbar.NewChatButton
import chat.inputarea.toolbar.SendButton
import chatui.TemplateButton

/**
 * The input panel's content: the input box, and under it the toolbar with the history, new chat,
 * image, camera and voice buttons and, at the end, the send button.
 */
@Composable
fun UserInputContent(
    viewModel: ChatViewModel,
    requester: FocusRequester,
    controller: InputController
) {
    val userInput = viewModel.userInputHelper
    val context = LocalContext.current
    // The current chat's id names the photos taken for it.
    val templateId by userInput.queryLiveData.observeAsState(initial = "")

    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp)) {
        InputBox(viewModel, Modifier, requester)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A chat picked in the history becomes the input's current chat.
            TemplateButton(userInput, InputCallbackAdapter(userInput, 1), controller.onHistoryClick)
            NewChatButton(userInput)
            // Picked images are attached (TemplateScreenLambda kind 1).
            AttachmentRow(true, TemplateScreenLambda(userInput, null, context, 1), context)
            // A photo taken is attached like a picked image.
            CameraButton(templateId ?: "", InputCallbackAdapter(userInput, 0))
            // Recognised speech is appended to the text (TextAppendHandler kind 1).
            SystemVoiceButton(
                onVoiceInput = TextAppendHandler(userInput, viewModel, 1),
                viewModel = controller.voiceViewModel
            )
            Spacer(Modifier.weight(1f))
            SendButton(viewModel, Modifier)
        }
    }
}
