package actions

import android.content.Context
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import belnovex.R
import belnovex.models.ModelsToDownload
import belnovex.models.download.DownloadRepositoryImpl

/**
 * Top-bar button that pauses the model downloads while they run and resumes them while they are
 * paused. The new running state goes back to the caller through [onToggle]. Hidden once every
 * model is on disk.
 */
@Composable
fun DownloadToggle(isDownloading: Boolean, onToggle: (Boolean) -> Unit, context: Context) {
    if (ModelsToDownload.isDone(context)) {
        return
    }
    val repository = remember(context) { DownloadRepositoryImpl(context) }

    IconButton(
        onClick = {
            val downloading = !isDownloading
            // The paused flag is written before the manager is told, as the download screen does.
            repository.setDownloadsPaused(!downloading)
            if (downloading) {
                repository.resumeAllDownloads()
            } else {
                repository.pauseAllDownloads()
            }
            onToggle(downloading)
        }
    ) {
        Icon(
            painter = painterResource(if (isDownloading) R.drawable.pause_icon else R.drawable.play_icon),
            contentDescription = stringResource(if (isDownloading) R.string.pause else R.string.play)
        )
    }
}
