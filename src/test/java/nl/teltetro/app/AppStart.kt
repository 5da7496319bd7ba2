package nl.teltetro.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The app's start on its host here, Robolectric: starts the stand-in servers and points the app
 * at them, creates the app from the manifest, launches the launcher activity (or the activity
 * that takes the link given as -Dapp.link), runs the main looper as a device does, follows the activities it
 * starts (answering a first run's consent message "Accept all"), then prints the visible screen's text
 * (its topmost window's: a dialog over the activity, such as the maxi player) and saves a screenshot to target/app-start.png.
 * Run it with the README's start command.
 */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        bindAppServices(app)
        val link = System.getProperty("app.link")?.takeIf { it.isNotBlank() }
        val intent = if (link != null) {
            Intent(Intent.ACTION_VIEW, Uri.parse(link))
        } else {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        }.setPackage(app.packageName)
        // As on a device, frames wait for the clock, which the loop below moves with the time it runs.
        ShadowChoreographer.setPaused(true)
        var activity = launch(intent).also { println("== start ${it.javaClass.name} ${link.orEmpty()}") }
        val seconds = System.getProperty("app.seconds", "8").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            // As on a device: the main looper's clock moves with the time it runs, and each turn lays out the windows.
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            activity.windows().flatMap { roots(it) }.forEach { it.measureAndLayoutForTest() }
            if (activity.tap("Accept all")) println("== consent message: Accept all")
            nextStarted()?.let { activity = launch(it).also { a -> println("== start ${a.javaClass.name} ${it.dataString.orEmpty()}") } }
            Thread.sleep(50)
        }
        // The topmost window: a dialog the screen shows (the maxi player), else the activity's own.
        val root = activity.windows().last()
        // Drawing lays out the Compose roots too, so their texts are there to print.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        println("== ${activity.javaClass.name}")
        texts(root).forEach { println(it) }
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: target/app-start.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

}
