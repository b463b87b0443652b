/*
 * Shows the model download screen, with overall progress, a pause/resume floating button and a
 * low-storage warning. Download data comes from the view model's state flow, and the paused flag
 * comes from the stored preference. Both are merged into one effectively-paused value, which
 * drives the button icon and the progress card. When the screen enters composition, it checks free
 * internal storage, makes the view model match the stored paused preference, registers a download
 * listener that is removed on dispose, and starts periodic updates.
 */
package belnovex.models.download

import androidx.navigation.NavHostController
import api.download.DownloadInfo
import belnovex.models.download.DownloadPreferences.areDownloadsPaused as isDownloadPaused
import belnovex.R
import topbar.SubScreenTopBar

import android.os.Environment
import android.os.StatFs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

private const val TAG = "DownloadScreen"
@Composable
fun DownloadScreen(navController: NavHostController) {
    val context = LocalContext.current
    val viewModelFactory = DownloadViewModelFactory.create(context)
    // The factory is built on each recomposition, but viewModel() returns the instance already
    // held by the current owner, so the factory only matters the first time.
    val downloadViewModel: DownloadViewModel = viewModel(factory = viewModelFactory)
    val downloadState by downloadViewModel.state
        .collectAsState()

    // Seeded from the stored preference; remember keeps it across recompositions but not after the
    // screen leaves composition.
    var isPaused by remember { mutableStateOf(isDownloadPaused()) }

    BackHandler {
        navigateUp(navController)
    }

    LaunchedEffect(Unit) {
        isPaused = isDownloadPaused()
    }
    // Paused if either source says so. For example, if the preference is false but the view model
    // reports paused, the button shows play.
    val effectivelyPaused by remember {
        derivedStateOf {
            isPaused || downloadState.isPaused
        }
    }
    // Sizes are still being calculated while every relevant download has no known total size
    val isCalculating by remember {
        derivedStateOf {
            // Only downloads whose state is neither 2 nor 0 count here.
            // The view model's "__overall__" entry is no download and has no size.
            val activeDownloadInfos = downloadState.activeDownloads.filterKeys { it != "__overall__" }.values.filter {
                it.downloadState != DownloadInfo.COMPLETED
                        && it.downloadState != DownloadInfo.NOT_START
            }

            // With no relevant downloads, the result is false, so an idle or finished list never
            // shows the calculating state. With sizes 0 and 1200, all() fails and the result is
            // false.
            if (activeDownloadInfos.isNotEmpty()) {
                activeDownloadInfos.all { it.totalSize <= 0 }
            } else {
                false
            }
        }
    }

    LaunchedEffect(Unit) {
        // Free bytes are block size times available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000,
        // which is below the limit here and triggers the warning.
        val availableStorage = StatFs(Environment.getDataDirectory().path)
            .let { stat -> stat.blockSizeLong * stat.availableBlocksLong }

        // This is 5 GiB, 5,368,709,120 bytes. The Long literals keep the product from overflowing
        // Int.
        val minRequiredStorage = 5 * 1024L * 1024L * 1024L

        // Pause everything when free internal storage drops below the minimum
        if (availableStorage < minRequiredStorage) {
            downloadViewModel.showStorageWarning()
            downloadViewModel.pauseAllDownloads()
            isPaused = true
        }
        // This runs after the storage check. When the stored preference and the view model's flag
        // disagree, the view model is driven to match the preference and the local flag follows.
        val shouldBePaused = isDownloadPaused()
        if (shouldBePaused != downloadState.isPaused) {
            if (shouldBePaused) {
                downloadViewModel.pauseAllDownloads()
            } else {
                downloadViewModel.resumeAllDownloads()
            }
            isPaused = shouldBePaused
        }
    }

    DisposableEffect(Unit) {
        // The listener lives exactly as long as this composition; its cleanup comes from the
        // returned onDispose.
        setupDownloadListenerEffect(downloadViewModel, this)
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so this starts once each time the screen enters composition, not on every
        // recomposition.
        downloadViewModel.startPeriodicUpdates()
    }

    Scaffold(
        topBar = { SubScreenTopBar(stringResource(id = R.string.models), { navigateUp(navController) }, true, R.drawable.ic_arrow_back) },
        floatingActionButton = {
            FloatingActionButton(onClick = {
                if (effectivelyPaused) {
                    // The choice uses the merged flag, so a pause that only the view model
                    // reported is also cleared by one press.
                    isPaused = false
                    downloadViewModel.resumeAllDownloads()
                } else {
                    isPaused = true
                    downloadViewModel.pauseAllDownloads()
                }
            }) {
                Icon(
                    painter = painterResource(if (effectivelyPaused) R.drawable.play_icon else R.drawable.pause_icon),
                    contentDescription = if (effectivelyPaused) stringResource(R.string.play) else stringResource(R.string.pause)
                )
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (downloadState.showStorageWarning) {
                    // Read again during composition, so it is refreshed on each recomposition
                    // while the warning shows. Dividing by 1024³ gives GiB, e.g. 2,147,483,648
                    // bytes becomes 2.0.
                    val freeSpace = StatFs(Environment.getDataDirectory().path).let { stat ->
                        stat.blockSizeLong * stat.availableBlocksLong
                    }
                    StorageWarningCard(freeSpace.toFloat() / (1024L * 1024L * 1024L))
                }
                ServerSelectionDropdown()
                Spacer(modifier = Modifier.height(16.dp))
                ProgressCard(
                    formattedSizes = downloadState.formattedSizes,
                    state = downloadState.overallState,
                    isDownloadsPaused = effectivelyPaused,
                    isCalculating = isCalculating,
                )
            }
        }
    }
}

/**
 * Returns false when the back stack has nothing to pop.
 */
fun navigateUp(navController: NavHostController): Boolean = navController.navigateUp()

/**
 * Returning the onDispose result hands the cleanup to the calling DisposableEffect.
 */
fun setupDownloadListenerEffect(downloadViewModel: DownloadViewModel, scope: DisposableEffectScope): DisposableEffectResult {
    downloadViewModel.setupDownloadListener()

    return scope.onDispose {
        downloadViewModel.cleanupDownloadListener()
    }
}

// Sizes are still being calculated while every relevant download has no known total size
fun hasNoKnownSize(downloadState: State<DownloadState>): Boolean {
    // Applies the same filter and rule as isCalculating, computed once per call from the state's
    // current value. An empty list gives false through the short-circuiting &&.
    val activeDownloadInfos = downloadState.value.activeDownloads.filterKeys { it != "__overall__" }.values.filter {
        it.downloadState != DownloadInfo.COMPLETED && it.downloadState != DownloadInfo.NOT_START
    }
    return activeDownloadInfos.isNotEmpty() && activeDownloadInfos.all { it.totalSize <= 0 }
}

// The floating button: resume when paused, else pause
fun toggleDownloadsPaused(isPaused: MutableState<Boolean>, downloadViewModel: DownloadViewModel, effectivelyPaused: State<Boolean>) {
    // Takes state holders rather than values so it can write the local flag. The branch matches
    // the floating button's lambda.
    if (effectivelyPaused.value) {
        isPaused.value = false
        downloadViewModel.resumeAllDownloads()
    } else {
        isPaused.value = true
        downloadViewModel.pauseAllDownloads()
    }
}
