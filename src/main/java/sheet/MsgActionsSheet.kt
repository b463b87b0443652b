/*
 * Shows a modal bottom sheet for the message held in an ItemState, and only while that message is
 * not null. Copy and dismissal act on the state directly: dismiss clears the message, so the next
 * composition draws no sheet. The feedback rows pass the same state to SwitchAction and
 * SettingsCallbacks. The feedback section reads feedbackActive and submittedFlow, which
 * ItemState.show resets, so show must run before the sheet opens for each message to start fresh.
 */
package sheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.material3.OutlinedTextField
import app.ui.actions.SwitchAction
import belnovex.settings.masking.SettingsCallbacks
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import state.ItemState

/**
 * Bottom sheet with the actions for the message that [state] holds; nothing is shown while it
 * holds none. Copy puts the message text on the clipboard; feedback can be written or given on
 * the feedback page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MsgActionsSheet(state: ItemState) {
    // Because of this early return, nothing is composed while no message is held; msg is the value
    // captured at this composition and is used by both copy and submit.
    val msg = state.message.value ?: return
    val clipboardManager = LocalClipboardManager.current

    // Swiping the sheet away or tapping outside it sets the message to null and feedbackActive to
    // false, so the next composition stops at the early return.
    ModalBottomSheet(onDismissRequest = { state.dismiss() }) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                text = "Copy",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Puts the text of msg, as captured at composition, on the clipboard, and
                        // only then closes the sheet.
                        clipboardManager.setText(AnnotatedString(msg.text))
                        state.dismiss()
                    }
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            )
            // Feedback on this message: SwitchAction kind 5 opens the entry, SettingsCallbacks
            // kind 8 submits a text that is not blank, kind 9 opens the feedback page and closes.
            Text(
                text = "Feedback",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { SwitchAction(state, 5).invoke() }
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            )
            // show and dismiss both reset feedbackActive to false, so each opening of the sheet
            // starts without the feedback entry.
            if (state.feedbackActive.value) {
                // collectAsState starts from the flow's current value, so if the flag is already
                // true the thank-you text appears at once; it subscribes only while this branch is
                // composed.
                val submitted by state.submittedFlow.collectAsState()
                // The typed text lives in remember, not in the state's messageFlow, so it is lost
                // whenever the entry leaves the composition, for example when the sheet closes.
                val feedback = remember { mutableStateOf("") }
                if (submitted) {
                    Text(text = "Thank you for your feedback", modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp))
                } else {
                    OutlinedTextField(
                        value = feedback.value,
                        onValueChange = { feedback.value = it },
                        label = { Text("Your feedback") },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
                    )
                    // Submits a copy of msg whose text is replaced by the typed feedback, keeping
                    // every other field; the field is not cleared here.
                    Text(
                        text = "Submit",
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { SettingsCallbacks(8, state, msg.copy(text = feedback.value)).invoke() }
                            .padding(horizontal = 24.dp, vertical = 16.dp)
                    )
                }
            }
            Text(
                text = "Open feedback page",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { SettingsCallbacks(9, state, null).invoke() }
                    .padding(horizontal = 24.dp, vertical = 16.dp)
            )
        }
    }
}
