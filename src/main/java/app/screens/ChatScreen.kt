package app.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import app.camera.CameraState
import app.chat.ChatUiState
import app.chat.ChatViewModel
import app.chat.inputarea.UserInputArea
import app.chat.msglist.MsgList
import app.navigation.ComposeLambda
import app.settings.ui.MultiActionLambda
import app.ui.InputController
import appstate.AppStateHolder

/** The [InputController] of the input area, provided by the screen host around the chat. */
val LocalInputController = staticCompositionLocalOf<InputController?> { null }

/**
 * The chat: the message list over the input area, with a snackbar for the chat's error text.
 *
 * Opening it (and every change of [templateId]) makes [viewModel] the active chat and loads the
 * chat [templateId] names ([MultiActionLambda] kind 2); for null it keeps the open chat, or starts
 * a new one when none is open yet. It carries
 * out the input action a launcher shortcut left waiting (focus the input, voice input through
 * [onVoiceInput], camera) and calls [onTyping] when the user types.
 *
 * @param isDarkTheme the theme flags the caller draws the screen in.
 * @param onThemeToggle flips the theme.
 */
@Composable
fun ChatScreen(
    viewModel: ChatViewModel,
    uiState: ChatUiState,
    templateId: String? = null,
    isDarkTheme: Boolean,
    isReducedMotion: Boolean,
    isHighContrast: Boolean,
    onThemeToggle: () -> Unit,
    onVoiceInput: () -> Any?,
    onTyping: () -> Unit,
) {
    val context = LocalContext.current
    val inputState = viewModel.userInputHelper
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val snackbarHostState = remember { SnackbarHostState() }
    val inputController = checkNotNull(LocalInputController.current) { "No InputController provided" }

    // Without an id, the chat already open stays open (on a return from a sub-screen); only a
    // view model that has no chat yet starts a new one.
    DisposableEffect(templateId) {
        val openTemplateId = templateId ?: (viewModel.templateStorage.templateId as? String)
        MultiActionLambda(viewModel, inputState, openTemplateId).invoke(this) as DisposableEffectResult
    }

    // The photo goes into the input's attachments once the camera app reports it was taken.
    val cameraState = remember { CameraState() }
    cameraState.templateId = templateId ?: ""
    val photoUri = remember { mutableStateOf<Uri?>(null) }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        val uri = photoUri.value
        if (taken && uri != null) {
            inputState.addAttachment(uri)
        }
    }

    // Launcher shortcuts post their action before the screen exists; it runs once, here.
    val pendingAction = AppStateHolder.state.pendingAction
    LaunchedEffect(pendingAction.value) {
        when (pendingAction.value) {
            5 -> {
                focusRequester.requestFocus()
                keyboard?.show()
            }
            6 -> onVoiceInput()
            7 -> {
                val uri = cameraState.getPhotoUri(context)
                photoUri.value = uri
                cameraLauncher.launch(uri)
            }
        }
        pendingAction.value = 0
    }

    LaunchedEffect(uiState.userInput) {
        if (uiState.userInput.isNotEmpty()) {
            onTyping()
        }
    }

    LaunchedEffect(uiState.errorMsg) {
        uiState.errorMsg?.let { snackbarHostState.showSnackbar(it) }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The snackbar shows over the bottom of the message list, above the input area.
        Box(modifier = Modifier.weight(1f)) {
            MsgList(uiState.messages, uiState.isGenerating, Modifier.fillMaxSize())
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                val snackbarHost = remember(snackbarHostState) { ComposeLambda(snackbarHostState, 4) }
                snackbarHost()
            }
        }
        UserInputArea(viewModel, Modifier, focusRequester, inputController)
    }
}
