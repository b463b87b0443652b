package app.chat.indicator

import actions.DownloadToggle
import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import belnovex.models.indicator.DownloadIndicator

@Composable
fun RowScope.TopAppBarActions(
    downloadController: NavController,
    isDownloading: MutableState<Boolean>,
    context: Context
) {
    // 下载指示器
    DownloadIndicator(navController = downloadController)

    // The toggle writes its new value back into the caller-owned isDownloading state.
    DownloadToggle(isDownloading.value, { isDownloading.value = it }, context)
}
