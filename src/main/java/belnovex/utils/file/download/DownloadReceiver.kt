package belnovex.utils.file.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class DownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        Log.d("UpdateChecker", "installAPK:$id")
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = manager.getUriForDownloadedFile(id)
        Log.d("UpdateChecker", "installAPK:$id uri : $uri")
        if (uri == null) return
//下载完成安装APK
        val installAPKIntent = Intent(Intent.ACTION_VIEW)
        // The download's content URI is handed on as it is (read permission granted below); its
        // path is not a file that the FileProvider could share.
        installAPKIntent.setDataAndType(uri, "application/vnd.android.package-archive")
        installAPKIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        installAPKIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context.startActivity(installAPKIntent)
    }
}
