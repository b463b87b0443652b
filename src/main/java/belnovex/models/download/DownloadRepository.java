/*
 * Declares the contract for the download layer. It gives access to the Context, the download
 * manager, and DownloadInfo for a single model or for all models. It also exposes the current
 * DownloadState both as a value and as a StateFlow, along with a storage space check, the count of
 * unfinished downloads, and global pause and resume. Callers can replace the DownloadListener,
 * while getOriginalListener returns a separate listener.
 */
package belnovex.models.download;

import kotlinx.coroutines.flow.StateFlow;

import android.content.Context;

import api.download.DownloadInfo;
import api.download.DownloadListener;
import api.download.ModelDownloadManager;

import java.util.Map;

public interface DownloadRepository {
    Context getContext();

    DownloadInfo getDownloadInfo(String modelId);

    Map<String, DownloadInfo> getDownloadInfo();

    ModelDownloadManager getDownloadManager();

    DownloadListener getOriginalListener();

    DownloadState getState();

    StateFlow<DownloadState> getStateFlow();

    int getUnfinishedDownloadsSize();

    boolean hasEnoughStorageSpace();

    void pauseAllDownloads();

    void resumeAllDownloads();

    void setDownloadListener(DownloadListener downloadListener);

    void setDownloadsPaused(boolean paused);

    boolean areDownloadsPaused();
}
