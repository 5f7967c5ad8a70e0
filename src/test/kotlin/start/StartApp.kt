/*
 * Serves the bytes of silentMp3(10) for every path from a local HTTP server, points the app's
 * media host at it, then launches the app and reports on its first screen. The test polls the main
 * looper until the first list has rows or ten seconds pass. It then lays the window out at 1080 by
 * 1920, prints from the laid-out views and draws the same layout into the PNG.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyredex.aaspeakersfree.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches the manifest's launcher activity under Robolectric, lets the
 * app load its lists, prints what the first screen shows and saves a screenshot to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // The talks' host is this machine, where a small audio file is served for every talk.
        val audio = com.cyredex.aaspeakersfree.ui.activities.silentMp3(10)
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, audio.size.toLong()); it.responseBody.use { body -> body.write(audio) } }
        server.start()
        System.setProperty("aaspeakers.media.host", System.getProperty("aaspeakers.media.host", "127.0.0.1:${server.address.port}"))
        println("Talks are served from ${System.getProperty("aaspeakers.media.host")}")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The activity comes from the manifest's launcher entry; !! fails if the package has none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view_ss)
        val end = System.currentTimeMillis() + 10_000
        // Idling runs results posted to the main thread, and the short sleep lets background work
        // progress. The loop ends at the first row or the deadline, and the run goes on even with
        // an empty list.
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val root = activity.window.decorView
        // Exact measure and layout give every view a size and position, so the RecyclerView
        // creates rows before they are read and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs)
        println("Screen: ${activity.javaClass.simpleName} (${activity.title})")
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        println("${list.adapter?.itemCount ?: 0} talks in the first tab; the first rows:")
        (0 until minOf(5, list.childCount)).map { list.getChildAt(it) }.forEach { row ->
            println("  " + listOf(R.id.speaker_title, R.id.speaker_duration, R.id.speaker_sub_title)
                .joinToString("  ") { row.findViewById<TextView>(it).text })
        }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; writing fails if target does not exist.
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        server.stop(0)
    }
}
