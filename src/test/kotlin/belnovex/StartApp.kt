package belnovex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import hub.ModelHub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Not a test: the README's start command. Starts the launcher activity under Robolectric with the
 * stand-ins, lets it settle, saves the screen to target/start-screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private fun texts(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[field] ${it.text}" }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[icon] $it" }
        node.children.forEach { texts(it, out) }
    }

    @Test
    fun start() {
        // the model hub stand-in (stubs/hub) serves the models the app downloads on first start
        val hub = ModelHub.start(File("stubs/hub/repos"))
        androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSharedPreferences("default_pref", 0).edit().putString("model_hub_url", hub.url()).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
        val found = mutableListOf<String>()
        texts((compose.getChildAt(0) as RootForTest).semanticsOwner.unmergedRootSemanticsNode, found)
        println("Screen saved to ${png.absolutePath}\nTexts on screen:")
        found.forEach { println("  $it") }
        hub.stop()
    }
}
