/*
 * Tests the model download chain of MainActivity: the order of first-start downloads, the progress
 * indicator, pause and resume, low storage, failures, reloading, deleting from the settings,
 * releasing during a load, and the install prompt for a downloaded APK. The hub repos are copied
 * into a temporary folder for AppRule. A setup rule then uses the test method's name to choose
 * which model to remove, how much storage to report and which download to hold. It also installs a
 * listener that records download events. Holding works through two latches: the first progress
 * report of gateModel blocks its download thread until gate opens, so the indicator stays at a
 * known percent. After each test the rule pauses all downloads and waits for them to stop.
 */
package belnovex

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.content.FileProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import api.download.DownloadInfo
import api.download.DownloadListener
import api.download.ModelDownloadManager
import belnovex.models.BatchModelDownloader
import belnovex.models.ModelDecider
import belnovex.models.ModelManager
import belnovex.models.ModelPath
import belnovex.models.ModelState
import belnovex.models.ModelsToDownload
import belnovex.models.download.DownloadPreferences
import belnovex.models.indicator.DownloadIndicatorData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.OutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(AndroidJUnit4::class)
class ModelsTest {
    /**
     * Outermost in the chain, so the folder exists before AppRule and setup use it.
     */
    private val repos = TemporaryFolder()
    private val app = AppRule(repos)
    private val rule = createAndroidComposeRule<MainActivity>()
    private val ctx: Context get() = app.context

    /** What the downloader told the listener the download chain forwards to. */
    private val events = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Written on the download thread when BEST_TEXT_MODEL starts and read by the test once the
     * chain has finished.
     */
    private var activeWhen7bStarted: String? = null

    /** Holds the first progress report of [gateModel] until [gate] opens: a download "running". */
    private var gateModel: String? = null
    /**
     * Counted down once, by the first held progress report; tests wait on it to know the download
     * is being held.
     */
    private val gateReached = CountDownLatch(1)
    /**
     * Opened by a test or by the teardown. The 30-second await limit means a gate left shut cannot
     * hold a download thread forever.
     */
    private val gate = CountDownLatch(1)

    /**
     * Before the app starts: the hub serves the stand-in models (less the 7B one for a failing
     * download), the device's free storage (1 GiB for the low-storage test, else 20), and a
     * recording listener for the download chain to forward to.
     */
    private val setup = TestRule { base, description -> object : Statement() {
        override fun evaluate() {
            // Copied again for each test, with overwrite, so files an earlier test deleted are
            // back.
            File("stubs/hub/repos").copyRecursively(repos.root, overwrite = true)
            // Without its repo, the download of BEST_TEXT_MODEL fails in the failed* tests.
            if (description.methodName.startsWith("failed")) File(repos.root, ModelDecider.BEST_TEXT_MODEL).deleteRecursively()
            val blocks = (if (description.methodName.startsWith("lowStorage")) 1 else 20) * 262_144
            ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks)
            // Resets a private flag on the BatchModelDownloader object through reflection.
            // Otherwise a welcome already shown in an earlier test would not show again in this
            // one.
            BatchModelDownloader::class.java.getDeclaredField("firstModelMessageShown").apply { isAccessible = true }.setBoolean(BatchModelDownloader, false)
            // Which model is held depends on the test name prefix; tests matching neither rule
            // hold nothing unless they set gateModel themselves.
            if (description.methodName.matches(Regex("(indicator|topBar|lowStorage).*"))) gateModel = ModelDecider.BEST_IMAGE_MODEL
            if (description.methodName.startsWith("failed")) gateModel = ModelDecider.FASTEST_TEXT_MODEL
            // Clears the active model so one loaded in an earlier test cannot satisfy this test's
            // waits.
            ModelState.updateActiveModel(null)
            // FileProvider keeps the first test's folders in a static cache
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            ModelDownloadManager.getInstance(ctx).setListener(object : DownloadListener {
                override fun onDownloadStart(modelId: String?) {
                    if (modelId == ModelDecider.BEST_TEXT_MODEL) activeWhen7bStarted = ModelState.activeModel
                    events += "start $modelId"
                }
                override fun onDownloadFinished(modelId: String?, path: String?) { events += "finish $modelId" }
                override fun onDownloadFailed(modelId: String?, e: Exception?) { events += "fail $modelId" }
                override fun onDownloadPaused(modelId: String?) { events += "pause $modelId" }
                override fun onDownloadFileRemoved(modelId: String?) {}
                override fun onDownloadProgress(modelId: String?, downloadInfo: DownloadInfo?) {
                    // The count check makes only the first report block; later reports for the
                    // same model pass straight through.
                    if (modelId == gateModel && gateReached.count > 0) { gateReached.countDown(); gate.await(30, TimeUnit.SECONDS) }
                }
            })
            try { base.evaluate() } finally {
                // this test's downloads stop before the next test's app starts
                DownloadPreferences.setDownloadsPaused(ctx, true)
                val mdm = ModelDownloadManager.getInstance(ctx).apply { pauseAllDownloads() }
                gate.countDown()
                var waits = 0
                // Polls up to 50 times, 100 ms apart, until no model in DOWNLOAD_ORDER is still
                // DOWNLOADING, then waits 300 ms more.
                while (waits++ < 50 && ModelsToDownload.DOWNLOAD_ORDER.any { mdm.getDownloadInfo(it).downloadState == DownloadInfo.DOWNLOADING }) Thread.sleep(100)
                Thread.sleep(300)
            }
        }
    } }

    /**
     * Order of setup: folder, then app, then the per-test setup, then the activity. The listener
     * is therefore in place before MainActivity starts downloading.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(repos).around(app).around(setup).around(rule)

    // time passes on the main looper too (the download screen polls every second)
    private fun idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); rule.waitForIdle() }
    private fun str(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(what: () -> Boolean) = rule.waitUntil(30_000) { idle(); what() }
    private val indicator get() = rule.onNodeWithContentDescription("Downloading")
    /**
     * Total bytes of all files in a model's hub repo, used to predict percentages and totals.
     */
    private fun size(model: String) = File("stubs/hub/repos/$model").walk().filter { it.isFile }.sumOf { it.length() }
    private fun state(model: String) = ModelDownloadManager.getInstance(ctx).getDownloadInfo(model).downloadState

    /** Lets the first start download up to the vision model and holds that one running. */
    private fun holdVisionModelDownload(): Int {
        waitFor { gateReached.count == 0L }
        val done = size(ModelDecider.FASTEST_TEXT_MODEL) + size(ModelDecider.BEST_TEXT_MODEL)
        return (done * 100 / (done + size(ModelDecider.BEST_IMAGE_MODEL))).toInt()
    }

    @Test
    fun firstStartDownloadsInOrderLoadsTheFirstModelAndWelcomesOnce() {
        val welcome = str(R.string.welcome_message_first_model)
        waitFor { ModelsToDownload.isDone(ctx) && events.count { it.startsWith("finish") } >= 3 }
        // Models finish in exactly DOWNLOAD_ORDER, one after another.
        assertEquals(ModelsToDownload.DOWNLOAD_ORDER.map { "finish $it" }, events.filter { it.startsWith("finish") })
        // the first chat model was made active before the next download began
        assertEquals(ModelDecider.FASTEST_TEXT_MODEL, activeWhen7bStarted)
        waitFor { shown(welcome) }
        // The welcome appears exactly once, even after every download has finished.
        assertEquals(1, rule.onAllNodesWithText(welcome).fetchSemanticsNodes().size)
        // The vision model's files can be reached through its symlink path.
        assertTrue(File(ModelPath.getSymlink(ctx, ModelDecider.BEST_IMAGE_MODEL), "config.json").isFile)
        assertTrue(runBlocking { ModelManager.waitForModelToBeReady(1, 0) })
    }

    @Test
    fun indicatorShowsPercentAndOpensModelsScreenWhosePauseAndResumeWork() {
        val percent = holdVisionModelDownload()
        // The indicator shows the byte-weighted percent while the vision download is held.
        waitFor { shown("$percent%") }
        indicator.performClick()
        waitFor { shown(str(R.string.models)) }
        rule.onNodeWithContentDescription(str(R.string.pause)).performClick()
        gate.countDown()
        // The paused status keeps the same percent, because the held thread moves no bytes before
        // the pause takes effect.
        waitFor { state(ModelDecider.BEST_IMAGE_MODEL) == DownloadInfo.PAUSED && shown(str(R.string.downloads_paused_progress, percent)) }
        rule.onNodeWithContentDescription(str(R.string.play)).performClick()
        waitFor { shown(str(R.string.status_completed)) }
        assertTrue(ModelsToDownload.isDone(ctx))
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The text field reappearing means the chat screen is back after the back press.
        waitFor { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The indicator is gone once every download has finished.
        indicator.assertDoesNotExist()
    }

    @Test
    fun topBarTogglePausesAndResumesAndTheIndicatorGoesWhenAllAreDone() {
        val percent = holdVisionModelDownload()
        waitFor { shown("$percent%") }
        // This is the pause toggle in the chat screen's top bar, used without opening the models
        // screen.
        rule.onNodeWithContentDescription(str(R.string.pause)).performClick()
        gate.countDown()
        // the pause event comes after the state is set, on the download thread
        waitFor { state(ModelDecider.BEST_IMAGE_MODEL) == DownloadInfo.PAUSED && events.contains("pause ${ModelDecider.BEST_IMAGE_MODEL}") }
        // While paused, the indicator stays and still shows the held percent.
        waitFor { shown("$percent%") }
        rule.onNodeWithContentDescription(str(R.string.play)).performClick()
        waitFor { ModelsToDownload.isDone(ctx) && rule.onAllNodesWithContentDescription("Downloading").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun indicatorTrackingOutlivesAQuickPauseAndOverallProgressCountsEachModelOnce() {
        holdVisionModelDownload()
        // two models done, the third at 0 bytes
        assertEquals(2f / 3, ModelState.getOverallDownloadProgress(ctx, ModelsToDownload.DOWNLOAD_ORDER).progress, 0.01f)
        // the tracking loop sees a pause first, and the downloads resume before checkPauseState runs
        val data = DownloadIndicatorData(ctx)
        // This separate tracker runs on its own scope, which is cancelled at the end so its loop
        // stops.
        val scope = CoroutineScope(Dispatchers.Default)
        data.startTracking(scope)
        DownloadPreferences.setDownloadsPaused(ctx, true)
        waitFor { data.isDownloadPaused }
        DownloadPreferences.setDownloadsPaused(ctx, false)
        // checkPauseState must read the current preference itself instead of keeping the pause the
        // loop saw.
        data.checkPauseState()
        assertFalse(data.isDownloadPaused)
        scope.cancel()
    }

    @Test
    fun aReleaseAskedForDuringALoadFreesThatLoadOnly() {
        // Starts from a finished chain with a ready model.
        waitFor { ModelsToDownload.isDone(ctx) && runBlocking { ModelManager.waitForModelToBeReady(1, 0) } }
        // a load is held at its "model path" log line while release() is asked for
        val inLoad = CountDownLatch(1); val go = CountDownLatch(1)
        val log = ShadowLog.stream
        // Replaces Robolectric's log output with a stream that blocks the thread named "load" at
        // its "model path:" line. This pins the load part-way through.
        ShadowLog.stream = object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(x: String?) { if (Thread.currentThread().name == "load" && x!!.contains("model path:")) { inLoad.countDown(); go.await() } }
        }
        val load = thread(name = "load") { ModelManager.load(ctx, ModelDecider.FASTEST_TEXT_MODEL) }
        assertTrue(inLoad.await(10, TimeUnit.SECONDS))
        val release = thread { ModelManager.release() }
        // Waits until the release thread is parked in WAITING, meaning release() is waiting on the
        // held load.
        while (release.state != Thread.State.WAITING) Thread.sleep(10)
        go.countDown(); load.join(); release.join()
        ShadowLog.stream = log
        // Once the held load finishes, the pending release frees it, so no model is ready.
        assertFalse(runBlocking { ModelManager.waitForModelToBeReady(1, 0) })
        // the next load keeps its model
        ModelManager.load(ctx, ModelDecider.FASTEST_TEXT_MODEL)
        // A load that starts after the release is not affected by it.
        assertTrue(runBlocking { ModelManager.waitForModelToBeReady(1, 0) })
    }

    @Test
    fun lowStorageShowsTheWarningAndPauses() {
        holdVisionModelDownload()
        indicator.performClick()
        // With 1 GiB free, the warning shows 1.0 in its formatted text.
        waitFor { shown(str(R.string.storage_warning, 1.0f)) }
        gate.countDown()
        // After the gate opens, the vision download stops as PAUSED instead of finishing.
        waitFor { state(ModelDecider.BEST_IMAGE_MODEL) == DownloadInfo.PAUSED }
        rule.onNodeWithContentDescription(str(R.string.play)).assertExists()
    }

    @Test
    fun failedDownloadShowsOnTheCardAndTheChainGoesOnWhileTheModelsScreenIsOpen() {
        // Here the gate holds FASTEST_TEXT_MODEL, so the models screen is opened while that first
        // download is still running.
        waitFor { gateReached.count == 0L }
        indicator.performClick()
        waitFor { shown(str(R.string.models)) }
        gate.countDown()
        waitFor { state(ModelDecider.BEST_IMAGE_MODEL) == DownloadInfo.COMPLETED }
        // BEST_TEXT_MODEL has no repo and fails, yet the chain still went on to the vision model.
        assertEquals(DownloadInfo.FAILED, state(ModelDecider.BEST_TEXT_MODEL))
        // The failed card shows text beginning "Error (".
        waitFor { rule.onAllNodes(hasText("Error (", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aModelThatFailsToLoadIsDeletedAndDownloadedAgain() {
        waitFor { ModelsToDownload.isDone(ctx) && events.count { it.startsWith("finish") } >= 3 }
        // Removing this file makes the next load of BEST_TEXT_MODEL fail.
        val config = File(ModelPath.getSymlink(ctx, ModelDecider.BEST_TEXT_MODEL), "config.json")
        assertTrue(config.delete())
        // Earlier events are cleared so only a finish caused by the recreate can pass the wait.
        events.clear()
        rule.activityRule.scenario.recreate()
        waitFor { events.contains("finish ${ModelDecider.BEST_TEXT_MODEL}") }
        assertTrue(config.isFile)
    }

    @Test
    fun deletingAllModelsInTheSettingsEmptiesTheFolderAndTheyAreDownloadedAgain() {
        waitFor { ModelsToDownload.isDone(ctx) && events.count { it.startsWith("finish") } >= 3 }
        // gateReached was never counted down in this test, so the first progress report of the
        // renewed download will be held.
        gateModel = ModelDecider.FASTEST_TEXT_MODEL
        rule.onNodeWithContentDescription("Menu").performClick()
        waitFor { shown(str(R.string.menu_settings)) }
        rule.onAllNodesWithText(str(R.string.menu_settings))[0].performClick()
        waitFor { shown("Data") }
        rule.onNodeWithText("Data").performClick()
        waitFor { shown(str(R.string.delete_models_button)) }
        rule.onNodeWithText(str(R.string.delete_models_button)).performScrollTo().performClick()
        rule.onNodeWithText(str(R.string.reset_confirm)).performClick()
        // Deleting removes the whole models root folder.
        waitFor { !File(ModelPath.root(ctx)).exists() }
        // the sizes stored by the first downloads are counted once, with no estimate on top
        assertEquals(ModelsToDownload.DOWNLOAD_ORDER.sumOf { size(it) }, ModelState.getOverallDownloadProgress(ctx, ModelsToDownload.DOWNLOAD_ORDER).totalSize)
        // back in the chat the downloads start again; the first one is held running
        rule.onNodeWithContentDescription(str(R.string.settings_back)).performClick()
        waitFor { gateReached.count == 0L }
        indicator.performClick()
        // The held first download shows as downloading at 0 on the models screen.
        waitFor { shown(str(R.string.status_downloading, 0)) }
        gate.countDown()
        waitFor { ModelsToDownload.isDone(ctx) }
    }

    @Test
    fun aCompletedApkDownloadOpensThePackageInstaller() {
        val dm = ctx.getSystemService(DownloadManager::class.java)!!
        // the system's download manager (Robolectric's) has finished an update download
        val request = DownloadManager.Request(Uri.parse("https://example.com/update.apk"))
        val id = dm.enqueue(request)
        // Marks the download as successful on the shadow request, so the system download manager
        // reports it as complete.
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // The completion broadcast carries the download id the app's receiver looks up.
        ctx.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // The install intent is started from the application context, so it is read from the
        // application's shadow.
        val started = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("application/vnd.android.package-archive", started.type)
        assertEquals(dm.getUriForDownloadedFile(id), started.data)
        // The package installer needs read permission on the downloaded file's URI.
        assertTrue(started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
