package navigation

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.chat.ChatViewModel
import app.chat.indicator.AppShellContent
import app.language.SystemVoiceViewModel
import app.screens.LocalInputController
import app.ui.InputController
import app.screens.ChatScreen as ChatContent
import belnovex.MainActivity
import belnovex.models.download.DownloadScreen
import belnovex.settings.SettingsScreen
import ui.widget.WidgetComposables

/**
 * The app's screens under one navigation host, in the app theme. The chat ("chat_screen", or
 * "chat_template_screen/{id}" for a chosen chat) sits under the app bar (logo, download progress,
 * download toggle, menu); "template_screen" (chat history), "action_search_screen",
 * "download_screen" and "settings_screen" are the screens that the chat navigates to. The chat
 * view model is the one [MainActivity] built in onCreate.
 *
 * @param navController the navigation controller of the host.
 * @param voiceViewModel the speech-recognition state of the input area's microphone.
 * @param onVoiceInput starts voice input.
 * @param onTyping called when the user types.
 */
@Composable
fun ChatScreen(
    navController: NavHostController,
    voiceViewModel: SystemVoiceViewModel,
    isDarkTheme: Boolean,
    isReducedMotion: Boolean,
    isHighContrast: Boolean,
    onThemeToggle: () -> Unit,
    onVoiceInput: () -> Any?,
    onTyping: () -> Unit,
) {
    val context = LocalContext.current
    val viewModel: ChatViewModel = checkNotNull((context as MainActivity).controller.viewModel)
    val uiState by viewModel.uiState.collectAsState()
    // The input area's microphone uses the voice view model; its history button opens the
    // chat history.
    val inputController = remember(voiceViewModel, navController) {
        InputController(voiceViewModel, navController) { navController.navigate("template_screen") }
    }

    MaterialTheme(colorScheme = if (isDarkTheme) darkColorScheme() else lightColorScheme()) {
        CompositionLocalProvider(LocalInputController provides inputController) {
        NavHost(navController = navController, startDestination = "chat_screen") {
            composable("chat_screen") {
                AppShell(navController, context) {
                    ChatContent(
                        viewModel, uiState, null, isDarkTheme, isReducedMotion, isHighContrast,
                        onThemeToggle, onVoiceInput, onTyping,
                    )
                }
            }
            composable("chat_template_screen/{id}") { entry ->
                AppShell(navController, context) {
                    ChatContent(
                        viewModel, uiState, entry.arguments?.getString("id"), isDarkTheme, isReducedMotion,
                        isHighContrast, onThemeToggle, onVoiceInput, onTyping,
                    )
                }
            }
            composable("template_screen") { entry ->
                // The history keeps the view model of the chat it was opened from, whose history
                // button set its callback (the chat picked becomes the input's current chat).
                val owner = remember { navController.previousBackStackEntry ?: entry }
                CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                    WidgetComposables.templateScreen(navController)
                }
            }
            composable("action_search_screen") {
                WidgetComposables.actionSearchScreen(viewModel) { navController.popBackStack() }
            }
            composable("download_screen") {
                DownloadScreen(navController)
            }
            composable("settings_screen") {
                SettingsScreen(voiceViewModel) { navController.popBackStack() }
            }
        }
        }
    }
}

/**
 * The frame of the chat: the app bar ([AppShellContent] kind 0: logo and title, download
 * indicator and toggle; it scrolls away with the content) over the chat. The download toggle
 * starts as "downloading" unless the downloads were paused (`downloads_paused` in
 * `download_preferences`).
 */
@Composable
private fun AppShell(navController: NavHostController, context: Context, content: @Composable () -> Unit) {
    val isDownloading = remember {
        mutableStateOf(!belnovex.models.download.DownloadPreferences.areDownloadsPaused(context))
    }
    Scaffold(
        topBar = rememberComposableLambda(
            -1103967924,
            true,
            AppShellContent(navController, isDownloading, context)
        ) as @Composable () -> Unit,
    ) { padding ->
        Box(modifier = Modifier.padding(padding)) {
            content()
        }
    }
}
