/*
 * Composes one piece of UI chosen by an integer tag, casting the single captured value to whatever
 * type that branch needs. The branches cover the main activity content, a toolbar button, a
 * voice-input icon, an empty box, a snackbar host, audio settings and a settings icon. Any other
 * tag runs the capture as a ComposableLambda. Tag and capture must match, or the cast throws
 * ClassCastException during composition.
 */
package app.navigation

import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import app.language.SystemVoiceViewModel
import app.ui.actions.SwitchAction
import audiosettings.AudioSettings
import belnovex.MainActivity
import belnovex.R
import toolbar.ToolbarButton

class ComposeLambda(
    val capture: Any,
    val tag: Int
) {

    @Composable
    operator fun invoke() {
        when (tag) {
            0 -> {
                val activity = capture as MainActivity
                val navController = rememberNavController()
                // Stores this activity as the resumed one every time tag 0 composes, before its
                // content is built.
                MainActivity.resumedActivity = activity
                // SwitchAction is remembered with the activity as its key, so recomposition reuses
                // it and only a new activity instance creates another one.
                activity.MainContent(
                    navController,
                    remember(activity) { SwitchAction(activity, 1) }
                )
            }
            1 -> {
                ToolbarButton(capture as NavHostController)
            }
            2 -> {
                val painter = painterResource(R.drawable.ds)
                // Reading value subscribes this composition to the state, so a change recolors the
                // icon: true gives primary and false gives onSurface.
                val tint = if ((capture as State<Boolean>).value) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface
                }
                Icon(
                    painter = painter,
                    contentDescription = "Voice input",
                    tint = tint
                )
            }
            3 -> {
                // The content is empty, so the box only applies the passed modifier.
                Box(
                    modifier = capture as Modifier,
                    contentAlignment = Alignment.TopStart
                ) {}
            }
            4 -> {
                SnackbarHost(hostState = capture as SnackbarHostState)
            }
            5 -> {
                AudioSettings(capture as SystemVoiceViewModel)
            }
            6 -> {
                val icons = capture as Map<Int, Int>
                // Key 0 picks the drawable; an empty map falls back to ic_android.
                Icon(
                    painterResource(icons.getOrDefault(0, R.drawable.ic_android)),
                    contentDescription = stringResource(R.string.settings)
                )
            }
            else -> {
                // Default case: Execute the captured lambda
                val block = capture as ComposableLambda
                // Runs the captured lambda with this composition's composer and 0 as its integer
                // argument.
                block.invoke(currentComposer, 0)
            }
        }
    }
}
