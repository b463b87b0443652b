/*
 * Shows a small clickable pill with a download icon and a percentage while models are still
 * downloading, and opens the download screen when tapped. A tracking object is started once when
 * the indicator enters composition, polled for pause state every PAUSE_CHECK_INTERVAL, and stopped
 * when it leaves. Nothing is drawn once tracking reports done or ModelsToDownload reports all
 * models present.
 */
package belnovex.models.indicator

import android.util.Log
import belnovex.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.navOptions
import kotlinx.coroutines.delay
import belnovex.models.ModelsToDownload
import belnovex.models.download.DownloadRepositoryImpl
import belnovex.models.download.DownloadState

@Composable
fun DownloadIndicator(modifier: Modifier = Modifier, navController: NavController) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Supplies the isDone, isCalculating and downloadProgress values that decide below whether and
    // what to draw.
    val downloadData = DownloadIndicatorDataKt.rememberDownloadIndicatorData(currentComposer, 0)
    // remember keeps a single repository instance across recompositions instead of building one on
    // every redraw.
    val downloadRepository = remember { DownloadRepositoryImpl(context) }

    // Observe download state
    val downloadState by downloadRepository.stateFlow.collectAsState(
        initial = DownloadState()
    )


    // Keyed on Unit, so it runs once per entry into composition; the endless loop stops only when
    // the effect's coroutine is cancelled on leaving composition, with delay as the cancellation
    // point.
    LaunchedEffect(Unit) {
        // Tracking runs in the composable's remembered scope rather than this effect's own
        // coroutine, and is paired with stopTracking in the DisposableEffect below.
        downloadData.startTracking(coroutineScope)
        while (true) {
            downloadData.checkPauseState()
            delay(PAUSE_CHECK_INTERVAL)
        }
    }


    // Stops tracking when the indicator leaves composition so it does not outlive the UI.
    DisposableEffect(Unit) {
        onDispose {
            downloadData.stopTracking()
        }
    }

    // Don't show indicator if all models are downloaded
    // (reading isDone recomposes when tracking finds them done)
    if (downloadData.isDone || ModelsToDownload.isDone(context)) {
        // The effects above were already registered before this return, so tracking and polling
        // keep running while nothing is shown.
        return
    }

    Surface(
        modifier = modifier
            .clickable {
                Log.d(TAG, "Download indicator clicked, navigating to Download screen")
                try {
                    // launchSingleTop avoids pushing a second download screen when it is already
                    // on top of the back stack.
                    navController.navigate("download_screen", navOptions {
                        launchSingleTop = true
                    })
                } catch (e: Exception) {
                    // A failed navigation, such as an unknown route, is only logged, so a tap
                    // cannot crash the UI.
                    Log.e(TAG, "Navigation failed", e)
                }
            },
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_download),
                contentDescription = "Downloading",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            val combinedProgress = downloadData.downloadProgress
            // toInt truncates, so a progress of 0.429 shows as 42 percent.
            val percent = (combinedProgress * 100).toInt()
            // Hide the percentage while nothing has progressed and sizes are still being calculated
            val progressText = if (percent <= 0 && downloadData.isCalculating) "" else "$percent%"
            Text(
                text = progressText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

private const val TAG = "DownloadIndicator"
/**
 * Time between checkPauseState calls in the polling loop.
 */
private const val PAUSE_CHECK_INTERVAL = 2000L // 2 seconds
