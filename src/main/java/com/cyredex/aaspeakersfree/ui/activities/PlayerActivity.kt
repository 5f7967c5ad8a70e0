/*
 * Plays one talk and lets the user download it. onCreate reads the Track from the intent, shows
 * its name, records it in history unless it came from the history list, then starts and binds the
 * playback service. When the binder arrives, the service's player is attached to the control view.
 * Player states and errors reach the screen through PlayerCallback. The download item copies the
 * talk into a ".part" file on an io thread and renames it when the copy is done, with progress
 * delivered to PlayerProgressCallback on the main thread. The disposables hold the error
 * subscription and every download, and onDestroy disposes them before unbinding.
 */
package com.cyredex.aaspeakersfree.ui.activities

import android.content.ComponentName
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.AdLayoutListener
import app.ui.listeners.FinishActivityClickListener
import app.ui.listeners.PlayerCallback
import app.ui.listeners.PlayerProgressCallback
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import databinding.PlayerBinding
import com.cyredex.aaspeakersfree.player.AudioPlayService
import com.cyredex.aaspeakersfree.player.MediaHost
import com.google.android.gms.ads.AdView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listener.ServiceBinderListener
import model.Track
import player.connection.AudioPlayerServiceConnection
import java.io.File
import java.net.URL

/**
 * The player screen for one talk: starts the playback service on it at the given position, shows the
 * controls of the service's player, a banner, and downloads the talk into the files dir.
 */
class PlayerActivity : AppCompatActivity(), ServiceBinderListener {
    lateinit var binding: PlayerBinding
    lateinit var adView: AdView

    @JvmField
    var adInitialized = false

    /** Whether the talk's file is in the files dir: the menu offers the download only while it is not. */
    @JvmField
    var downloaded = false

    /**
     * Stays null when the intent carries no track. onDestroy and onPrepareOptionsMenu check for
     * that, while downloadFile and download assume it is set.
     */
    private var track: Track? = null
    private val audioPlayerServiceConnection = AudioPlayerServiceConnection()
    /**
     * Disposed once in onDestroy. After that, CompositeDisposable disposes anything added to it at
     * once.
     */
    private val disposables = CompositeDisposable()

    @OptIn(DelicateCoroutinesApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The ad view is made in code and placed in the container. AdLayoutListener is then called
        // on every global layout pass of that container.
        adView = AdView(this)
        binding.adContainer.addView(adView)
        binding.adContainer.viewTreeObserver.addOnGlobalLayoutListener(AdLayoutListener(this))

        // The key must match the one the caller put the track under; without it the result is
        // null.
        val track = intent.getParcelableExtra<Track>("parcelable_track_key")
        if (track == null) {
            AlertDialog.Builder(this).setMessage(R.string.no_track)
                .setPositiveButton(android.R.string.ok, FinishActivityClickListener(this)).show()
            // Returning here leaves track null, so no service is started or bound and onDestroy
            // skips the unbind.
            return
        }
        this.track = track
        // Named from the intent too: a start for the talk the service already holds changes no player state.
        updateUi(track)
        // Must come after track is set, because downloadFile dereferences it with !!.
        downloaded = isDownloaded()
        // History lists a talk once, when it is first opened from another list.
        if (!intent.getBooleanExtra("FROM_HISTORY_KEY", false)) {
            val appContext = applicationContext
            // GlobalScope with the application context lets the insert finish even if the activity
            // is destroyed first, without holding on to the activity.
            GlobalScope.launch { SpeakerDatabase.getInstance(appContext).speakerDao().addHistory(track.uri) }
        }
        // Observed for the activity's lifecycle.
        audioPlayerServiceConnection.playerState.observe(this, PlayerCallback(this, 0))
        // Errors arrive on their own stream and are kept in disposables.
        disposables.add(audioPlayerServiceConnection.errors.subscribe(PlayerCallback(this, 1)))
        // Starts from the seek position in the intent, which is 0 when the extra is absent.
        audioPlayerServiceConnection.startPlayback(this, track, true, intent.getLongExtra("SEEK_TO_POSITION_KEY", 0L))
        // Binding comes after the start request; onServiceConnected arrives later with the binder.
        audioPlayerServiceConnection.bind(this)
    }

    override fun onDestroy() {
        // Disposing first stops error and progress callbacks from reaching a screen that is being
        // torn down.
        disposables.dispose()
        binding.playerView.player = null
        // Bound only when a track was found in onCreate.
        if (track != null) audioPlayerServiceConnection.unbind(this)
        super.onDestroy()
    }

    override fun onServiceConnected(binder: AudioPlayService.PlayMusicServiceBinder) {
        // The control view drives the service's own player instance.
        binding.playerView.player = binder.getService().player
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        binding.playerView.player = null
    }

    /** Shows the talk a player state is about. */
    fun updateUi(value: Track) {
        title = value.name
        supportActionBar?.subtitle = value.subtitle
    }

    fun isDownloaded() = downloadFile().exists()

    /** The talk's file under the name the Downloads list matches: the url's last segment less %20, %27, %26. */
    private fun downloadFile() = File(filesDir, track!!.uri.substringAfterLast('/').replace("%20", "").replace("%27", "").replace("%26", ""))

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hidden until a track is loaded and again once it counts as downloaded.
        menu.findItem(R.id.action_download).isVisible = track != null && !downloaded
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_download) return super.onOptionsItemSelected(item)
        download()
        return true
    }

    /** Copies the talk into the files dir, reporting the percentage done; the file takes its name once complete. */
    private fun download() {
        val file = downloadFile()
        // Partial data goes to a separate file, so a file under the final name only appears once
        // its copy has run to the end.
        val part = File(filesDir, file.name + ".part")
        // The file is fetched from MediaHost's rewrite of the uri, not from the uri as stored.
        val url = MediaHost.rewrite(track!!.uri)
        disposables.add(Observable.create<Int> { emitter ->
            val connection = URL(url).openConnection()
            // URLConnection gives -1 when the length is unknown; then no percentages are emitted,
            // only completion.
            val length = connection.contentLengthLong
            var done = 0L
            // Starting at -1 makes the first chunk always report. With length 1,000,000 and
            // 8192-byte reads, the first read gives 0 percent and the second gives 1.
            var percent = -1
            connection.getInputStream().use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        done += read
                        // The product is taken in Long, and a value is emitted only when the whole
                        // percent changes. With length 100,000, reads of 8192 bytes report 8, then
                        // 16.
                        if (length > 0 && done * 100 / length != percent.toLong()) {
                            percent = (done * 100 / length).toInt()
                            emitter.onNext(percent)
                        }
                        read = input.read(buffer)
                    }
                }
            }
            // Renamed only after both streams are closed by use.
            part.renameTo(file)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlayerProgressCallback(this, 0), PlayerCallback(this, 1), PlayerProgressCallback(this, 2)))
    }
}
