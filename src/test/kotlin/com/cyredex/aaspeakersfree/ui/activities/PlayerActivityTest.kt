/*
 * Robolectric tests of PlayerActivity and AudioPlayService playing, saving and downloading
 * database talks served by a local HttpServer. The server records each request path and serves a
 * silent MP3, or a 404 for any path containing "missing". Robolectric neither creates nor binds
 * services, so newService builds one and registers its binder, and deliverStart hands it the start
 * intent a screen asked for. open() does both around building the player screen. idleUntil
 * advances the looper clock, which moves ExoPlayer's position, and saved positions are read back
 * through a fresh SpeakerViewModel with await.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.listeners.SpeakerRecyclerViewAdapter
import app.listeners.SpeakerViewModel
import com.cyredex.aaspeakersfree.AASpeakers
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.data.db.await
import com.cyredex.aaspeakersfree.data.db.resetDatabase
import com.cyredex.aaspeakersfree.player.AudioPlayService
import com.google.android.exoplayer2.Player
import com.sun.net.httpserver.HttpServer
import model.Track
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import player.connection.NotificationHelper
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/**
 * An MP3 file of silent frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417 bytes, 1152 samples each).
 * Robolectric has no MP3 decoder, so ExoPlayer plays its timeline by the clock that idling the looper moves.
 */
fun silentMp3(seconds: Int) = ByteArray(417 * (seconds * 44100 / 1152)).also { b ->
    for (i in b.indices step 417) { b[i] = -1; b[i + 1] = -5; b[i + 2] = -112; b[i + 3] = -64 }
}

/** Plays, saves and downloads talks of the database from a local server standing in for the talks' host. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Paths only, compared with the talk's url to show which talk was fetched.
     */
    private val requests = mutableListOf<String>()
    /**
     * Ten seconds of silence, short enough that seeking to 9.5 s reaches the end quickly.
     */
    private val mp3 = silentMp3(10)
    /**
     * Port 0 makes the server take a free port, and the system property below publishes it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            requests += ex.requestURI.path
            val missing = ex.requestURI.path.contains("missing")
            // For a missing file, -1 sends the 404 with no body. Otherwise the whole file is sent
            // with its exact length.
            ex.sendResponseHeaders(if (missing) 404 else 200, if (missing) -1 else mp3.size.toLong())
            ex.responseBody.use { if (!missing) it.write(mp3) }
        }
        start()
    }
    private val services = mutableListOf<ServiceController<AudioPlayService>>()

    init {
        // JUnit makes a new instance for each test, so this runs again with each test's own server
        // port.
        System.setProperty("aaspeakers.media.host", "127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        // Destroys only the services still listed; tests that end a service themselves remove it
        // first.
        services.forEach { it.destroy() }
        server.stop(0)
        resetDatabase()
    }

    /**
     * Each pass moves the looper clock 10 ms, which is what advances playback here. The wall-clock
     * deadline turns a stall into an error naming what was awaited.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /**
     * A new view model for each read, with loading started, so every check sees the database as it
     * is now.
     */
    private fun vm() = SpeakerViewModel(app).also { it.getData() }

    private fun ssRow(index: Int = 0) = vm().ssSpeakers.await()[index]!!

    /**
     * Builds the same Track a list would send, from the Single Speakers row at that index.
     */
    private fun trackOf(index: Int) = ssRow(index).let { Track(it.id!!, it.name!!, it.subTitle!!, it.url!!, false) }

    /**
     * A null seek is put as a null Long extra, so the screen gets no position to seek to.
     */
    private fun intentFor(track: Track, seek: Long?) =
        Intent(app, PlayerActivity::class.java).putExtra("parcelable_track_key", track).putExtra("SEEK_TO_POSITION_KEY", seek)

    /** A service for the screens to bind to: Robolectric leaves creating and binding it to the test. */
    private fun newService() = Robolectric.buildService(AudioPlayService::class.java).create().also {
        services += it
        // Registers the binder that onBind returns, so a screen's bindService connects to this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioPlayService::class.java), it.get().onBind(Intent()))
    }

    /** Delivers the start a screen asked for (Robolectric lists bindings' intents among the starts: it is the one with a talk). */
    private fun deliverStart(service: ServiceController<AudioPlayService>) =
        service.withIntent(generateSequence { shadowOf(app).nextStartedService }.last { it.hasExtra("parcelable_track_key") }).startCommand(0, 1).get()

    /** Opens the player screen with the intent a list made, and its service. */
    private fun open(intent: Intent): Pair<ActivityController<PlayerActivity>, AudioPlayService> {
        // The service is registered before the activity is built, so the bind that setup() makes
        // finds it.
        val service = newService()
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        return activity to deliverStart(service)
    }

    /** Taps the first Single Speakers talk on the main screen: the intent that opens the player screen. */
    private fun tapFirstTalk(main: MainActivity): Intent {
        // Waits for the list, then lays it out so row 0 exists before it is clicked.
        val list = main.findViewById<RecyclerView>(R.id.recycler_view_ss)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        list.rows()
        list.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun playsTheTalkFromItsSavedPositionAndSavesWhereItPausedOrEnded() {
        val track = trackOf(0)
        // Gives the talk a saved position of 1000 ms, which the list passes to the player.
        SpeakerDatabase.getInstance(app).speakerDao().updatePosition(track.id, 1000L)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val (activity, service) = open(tapFirstTalk(main.get()))
        main.pause().stop()
        val player = service.player
        idleUntil("playing") { player.isPlaying }
        // Only the talk's own path was fetched from the server.
        assertEquals(setOf(track.uri.substringAfter("203.0.113.10")), requests.toSet())
        // Playback resumed at or past the saved 1000 ms.
        assertTrue(player.currentPosition >= 1000)
        assertSame(player, activity.get().binding.playerView.player)
        assertEquals(track.name, activity.get().title)
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals(track.name, notification.extras.getString(Notification.EXTRA_TITLE))
        // Opened from a list, it is in History and shown as played.
        idleUntil("in History") { vm().historySpeakers.await().isNotEmpty() }
        assertEquals(track.id, vm().historySpeakers.await().single()!!.id)
        // Opening the talk also marked its row as played.
        assertTrue(ssRow().greyCard!!)

        idleUntil("1.5 s played") { player.currentPosition >= 1500 }
        // Pausing makes the service save the position, which the row shows once written.
        player.playWhenReady = false
        idleUntil("position saved") { (ssRow().trackPosition ?: 0) > 0 }
        val saved = ssRow().trackPosition!!.toLong()
        // The position at the pause; the player settles on its own reading a clock step later at most.
        assertEquals(player.currentPosition.toDouble(), saved.toDouble(), 30.0)
        activity.pause().stop().destroy()
        // Destroying the screen unbinds it from the service.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        services.removeAt(0).destroy() // its service ended (stopped from the mini player or its notification)

        // Reopened from the list, which now holds the saved position.
        main.start().resume()
        // Waits until the list holds the saved position, so the tap below sends it.
        waitFor { (main.get().findViewById<RecyclerView>(R.id.recycler_view_ss).adapter as SpeakerRecyclerViewAdapter).filteredSpeakers[0].trackPosition == saved.toInt() }
        val (again, service2) = open(tapFirstTalk(main.get()))
        idleUntil("playing again") { service2.player.isPlaying }
        // It starts there, to within an MP3 frame (26 ms).
        assertEquals(saved.toDouble(), service2.player.currentPosition.toDouble(), 30.0)
        // Half a second before the end of the ten-second file. On reaching the end the saved
        // position goes back to 0.
        service2.player.seekTo(9_500)
        idleUntil("ended") { service2.player.playbackState == Player.STATE_ENDED }
        idleUntil("position reset") { ssRow().trackPosition == 0 }
        again.pause().stop().destroy()
    }

    @Test
    fun aStartAfterABindNamingTheSameTalkPlaysIt() {
        // The same intent is used for the bind and the start, so the start names the talk the bind
        // already saw.
        val intent = AudioPlayService.newIntent(app, trackOf(0), true, 0L)
        val service = newService()
        service.get().onBind(intent)
        service.withIntent(intent).startCommand(0, 1)
        idleUntil("playing") { service.get().player.isPlaying }
    }

    @Test
    fun theMiniPlayerShowsTheTalkOpensThePlayerRestartsTheTalkWhereItWasAndStops() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val intent = tapFirstTalk(main.get())
        val track = intent.getParcelableExtra<Track>("parcelable_track_key")!!
        main.pause().stop()
        val (player, service) = open(intent)
        // Plays 1.5 s and pauses, so there is a saved position for the mini player and the later
        // restart.
        idleUntil("1.5 s played") { service.player.currentPosition >= 1500 }
        service.player.playWhenReady = false
        idleUntil("position saved") { (ssRow().trackPosition ?: 0) > 0 }
        val paused = service.player.currentPosition
        player.pause().stop().destroy()

        // Back on the main screen it shows the service's talk.
        main.start().resume()
        val binding = main.get().binding
        // The mini player appears once the main screen has rebound to the service.
        idleUntil("mini player") { binding.miniPlayer.visibility == View.VISIBLE }
        assertEquals(track.name, binding.miniPlayerTitle.text)
        assertSame(service.player, binding.playerView.player)
        binding.miniPlayer.performClick()
        val opened = shadowOf(main.get()).nextStartedActivity
        assertEquals(track.id, opened.getParcelableExtra<Track>("parcelable_track_key")!!.id)
        // The mini player opens the player with the service's current position.
        assertEquals(paused, opened.getLongExtra("SEEK_TO_POSITION_KEY", -1))
        // The player screen it opens names the talk, though the service's player state does not change.
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, opened).setup()
        assertEquals(track.name, screen.get().title)
        assertEquals(track.subtitle, screen.get().supportActionBar!!.subtitle)
        screen.pause().stop().destroy()

        // Its notification dismissed while away, the service ended: play restarts the talk where it was.
        service.onNotificationCancelled(NotificationHelper.NOTIFICATION_ID)
        main.pause().stop()
        // The old service is destroyed and a new one registered before resuming, so the play
        // button's start goes to a fresh service.
        services.removeAt(0).destroy()
        val service2 = newService()
        main.start().resume()
        idleUntil("play offered") { binding.playButton.visibility == View.VISIBLE }
        binding.playButton.performClick()
        // The progress bar shows until the restarted service is playing, then hides.
        assertEquals(View.VISIBLE, binding.progressBar.visibility)
        val restarted = deliverStart(service2)
        idleUntil("playing again") { restarted.player.isPlaying }
        // Playback restarts at the paused position, within 30 ms.
        assertEquals(paused.toDouble(), restarted.player.currentPosition.toDouble(), 30.0)
        assertEquals(View.GONE, binding.progressBar.visibility)

        binding.stopButton.performClick()
        // Stop clears playWhenReady, stops the service, hides the mini player and clears
        // AASpeakers.service.
        assertFalse(restarted.player.playWhenReady)
        assertEquals(AudioPlayService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(View.GONE, binding.miniPlayer.visibility)
        assertNull(AASpeakers.service)
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    fun bannerTakesTheAdaptiveSizeOfTheScreenWidth() {
        // Opens the second talk's screen at position 0 just to size its banner.
        val activity = open(intentFor(trackOf(0), 0L)).first.get()
        // 411 dp wide: 50 * 411 / 320 = 64 dp high, under 90 and 15% of the 731 dp height.
        assertEquals(411, activity.adView.adSize.width)
        assertEquals(64, activity.adView.adSize.height)
        assertSame(activity.binding.adContainer, activity.adView.parent)
    }

    @Test
    fun downloadsTheTalkUnderTheNameTheDownloadsListShows() {
        // The second Single Speakers talk, opened as if from History.
        val track = trackOf(1)
        // Opened from History, a talk is not added to it again.
        val activity = open(intentFor(track, null).putExtra("FROM_HISTORY_KEY", true)).first.get()
        idleUntil("menu") { shadowOf(activity).optionsMenu != null }
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.action_download).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_download)
        idleUntil("downloaded") { activity.downloaded }
        // The file is named by the url's last segment with %20 and %27 removed: "Step%201.mp3"
        // would become "Step1.mp3".
        val file = File(app.filesDir, track.uri.substringAfterLast('/').replace("%20", "").replace("%27", ""))
        assertTrue(mp3.contentEquals(file.readBytes()))
        // Once done, the progress bar is full and hidden, and the download item is hidden too.
        assertEquals(100, activity.binding.progress.progress)
        assertEquals(View.INVISIBLE, activity.binding.progress.visibility)
        assertFalse(shadowOf(activity).optionsMenu.findItem(R.id.action_download).isVisible)
        // The downloaded file makes the talk appear in the downloads list. It is not in History,
        // because it was opened from there.
        assertEquals(listOf(track.id), vm().fileSpeakers.await().map { it!!.id })
        assertTrue(vm().historySpeakers.await().isEmpty())
    }

    @Test
    fun errorsAreShownNotThrown() {
        // The path contains "missing", so the server answers 404.
        val missing = Track(1, "Gone", "", "http://203.0.113.10/aa/ss/missing.mp3", false)
        val activity = open(intentFor(missing, 0L)).first.get()
        idleUntil("playback error shown") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Source error", ShadowToast.getTextOfLatestToast())
        // Clears the playback error, so the next wait sees only the download's error.
        ShadowToast.reset()
        shadowOf(activity).clickMenuItem(R.id.action_download)
        idleUntil("download error shown") { ShadowToast.getTextOfLatestToast() != null }
        // The failed download leaves no file behind.
        assertFalse(File(app.filesDir, "missing.mp3").exists())

        // Without a talk the screen says so and closes.
        val empty = Robolectric.buildActivity(PlayerActivity::class.java, Intent(app, PlayerActivity::class.java)).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the dialog's button finish the screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(empty.isFinishing)
    }
}
