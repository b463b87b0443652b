package belnovex

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import api.download.ModelDownloadManager
import hub.ModelHub
import org.junit.rules.ExternalResource
import java.io.File

/**
 * Set up before the activity starts (put it outside the compose rule with RuleChain): the model
 * hub stand-in serving [repos] (a folder of <org>/<name> model repos; by default stubs/hub/repos,
 * so the app's first-start downloads fetch the stand-in models) and the downloader pointed at it.
 */
class AppRule(private val repos: () -> File = { File("stubs/hub/repos") }) : ExternalResource() {
    constructor(folder: org.junit.rules.TemporaryFolder) : this({ folder.root })

    lateinit var hub: ModelHub
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        // FileProvider keeps the roots of the first test's folders in a static map: forget them
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        hub = ModelHub.start(repos())
        prefs().edit().putString(ModelDownloadManager.HUB_URL_KEY, hub.url()).commit()
    }

    override fun after() = hub.stop()

    fun prefs() = context.getSharedPreferences("default_pref", Context.MODE_PRIVATE)
}
