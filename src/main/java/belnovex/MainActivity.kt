package belnovex

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import api.ApplicationProvider
import appstate.AppStateHolder
import appstate.ThemeState
import app.chat.AppComponents
import app.chat.ChatViewModel
import chat.ChatDaoImpl
import app.arrays.IntentActionDispatcher
import app.language.SystemVoiceViewModel
import navigation.ChatScreen
import androidx.navigation.NavHostController
import app.settings.ui.ActionLambda
import app.settings.ui.MultiActionLambda
import app.chat.inputarea.TextAppendHandler
import app.navigation.ComposeLambda
import app.navigation.ComposeWebView
import ui.RootCallback

/**
 * The main activity of the application.
 *
 * It sets up the chat controller and hosts the Jetpack Compose UI.
 */
class MainActivity : ComponentActivity() {

    /**
     * Volatile so a read from another thread sees the latest write from onResume or onPause.
     */
    companion object {
        /**
         * The currently resumed [MainActivity] instance, or null while none is resumed.
         */
        @Volatile
        @JvmField
        var resumedActivity: MainActivity? = null
    }

    /** Controller built around the chat view model in [onCreate]. */
    lateinit var controller: ChatDaoImpl

    /** Dispatches actions for incoming intents. */
    val intentHandler = IntentActionDispatcher()

    /** Voice input through the system speech recognizer. */
    val voiceHandler = VoiceHandler()

    /**
     * Holds the speech recognizer launcher (registered with the activity, so before it starts).
     * The recognised text is added to the chat input (and sent at once in hands-free mode), and
     * the voice view model's listening flag is reset whatever the result.
     */
    inner class VoiceHandler {
        val speechLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val vm = checkNotNull(controller.viewModel)
                val voiceViewModel = ViewModelProvider(this@MainActivity)[SystemVoiceViewModel::class.java]
                MultiActionLambda(6, voiceViewModel, TextAppendHandler(vm.userInputHelper, vm, 1)).invoke(result)
            }
    }

    /**
     * Defines the root Composable layout for the application.
     *
     * It shows the [ChatScreen] and, while one is requested, a [ComposeWebView] on top of it.
     *
     * @param navController navigation controller handed to the chat screen.
     * @param onCallbackReceiver callback handed on to the chat screen.
     */
    @Composable
    fun MainContent(
        navController: NavHostController,
        onCallbackReceiver: () -> Any?
    ) {
        // Fails with an IllegalStateException carrying this message when no owner is provided.
        val voiceViewModel = viewModel<SystemVoiceViewModel>(checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        })

        val themeState = ThemeState.state
        val darkMode = themeState.isDarkMode
        val highContrast = themeState.isHighContrast
        val reducedMotion = themeState.isReducedMotion
        // Remembered without keys, so the same handler instance is passed on every recomposition.
        val onThemeChanged = remember { RootCallback(0) }
        // Keyed on onCallbackReceiver, so a new callback builds a new ActionLambda instead of
        // keeping the old one.
        val onVoiceInput = remember(onCallbackReceiver) { ActionLambda(1, onCallbackReceiver) }

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The chat screen.
            ChatScreen(
                navController = navController,
                voiceViewModel = voiceViewModel,
                isDarkTheme = darkMode,
                isReducedMotion = reducedMotion,
                isHighContrast = highContrast,
                onThemeToggle = onThemeChanged,
                onVoiceInput = onVoiceInput,
                onTyping = remember { RootCallback(1) }
            )

            // The web view overlay, shown while the global state requests it.
            val globalAppState = AppStateHolder.state
            val visible = globalAppState.webViewTriggered.value
            if (visible) {
                val url = globalAppState.url.value
                // Drawn after ChatScreen in the same Box, so the web view sits on top of it.
                ComposeWebView(
                    url = url,
                    onBackPressed = remember { RootCallback(2) },
                )
            }
        }
    }

    /**
     * Lifecycle hook: Performs initial dependency injection and
     * environment setup.
     *
     * It wires the [ChatViewModel] into the [ChatDaoImpl] controller,
     * resets the web view state and sets the Compose content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the components, view model and controller below are built.
        ApplicationProvider.set(application)

        // Global Application context
        val app = applicationContext

        // Initialize the top-level App components
        val components = AppComponents(app, 0)

        // Initialize the UI State Management Layer with the components
        val chatViewModel = ChatViewModel(components)

        // Initialize the controller with the view model.
        controller = ChatDaoImpl(this, chatViewModel)

        /**
         * Reset the global web view state so that the web view
         * is closed when the application opens.
         */
        val appState = AppStateHolder.state
        // Reset before the intent is dispatched, so any web view state the dispatch sets is not
        // cleared here.
        appState.webViewTriggered.value = false
        appState.url.value = ""

        // Dispatches the intent that started the activity, if any.
        intent?.let { intentHandler.dispatchAction(it) }

        val content = ComposeLambda(this, 0)
        // Content is set last, after the controller and web view state are ready.
        setContent(content = { content() })
    }

    /**
     * Lifecycle hook: Triggered when the activity receives a new [Intent].
     *
     * The new intent replaces the current one and is dispatched.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent)
        intentHandler.dispatchAction(intent)
    }

    /**
     * Lifecycle hook: Triggered when the activity comes into focus.
     * Registers this instance as the [resumedActivity].
     */
    override fun onResume() {
        super.onResume()
        resumedActivity = this
    }

    /**
     * Lifecycle hook: Triggered when the activity loses focus.
     * Clears the [resumedActivity] reference if this instance was the active one.
     */
    override fun onPause() {
        super.onPause()
        // Identity check keeps a newer instance that already resumed from being cleared by this
        // one pausing.
        if (resumedActivity === this) {
            resumedActivity = null
        }
    }
}
