/*
 * Bridges an Android audio playback service to the screen: it binds to or starts the service,
 * registers itself as the service's Notifier once connected, and turns player callbacks into
 * PlayerState values on a LiveData and errors on an Rx subject. When playback pauses or ends, it
 * also saves the track's position to the database on a background coroutine. Call bind or
 * startPlayback with a context that implements ServiceBinderListener, because that context is cast
 * and kept as the callback.
 */
package player.connection

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.IBinder
import android.content.ServiceConnection

import com.cyredex.aaspeakersfree.AASpeakers
import com.cyredex.aaspeakersfree.data.db.SpeakerDatabase
import com.cyredex.aaspeakersfree.player.AudioPlayService

import androidx.lifecycle.MutableLiveData

import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player

import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import model.Track

import listener.Notifier
import listener.ServiceBinderListener

import logging.Logger

class AudioPlayerServiceConnection : Notifier {
    /**
     * Updated with setValue, so callbacks must arrive on the main thread; it receives null
     * whenever the state needs a track and the track is null.
     */
    val playerState = MutableLiveData<PlayerState>()

    /** The player's errors, for the screen to show. */
    val errors: PublishSubject<Throwable> = PublishSubject.create()

    private var callback: ServiceBinderListener? = null

    fun bind(context: Context) { // Binder call
        // Throws ClassCastException if the context does not implement ServiceBinderListener.
        callback = context as ServiceBinderListener
        val intent = AudioPlayService.newIntent(context, null, true, 0L)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int, track: Track?, position: Long) {

        // The player's four states; READY is split by playWhenReady into paused and resumed
        when (state) {
            // Buffering is reported as Playing, not as a separate state.
            Player.STATE_IDLE -> playerState.setValue(track?.let { PlayerState.Preparing(it) })
            Player.STATE_BUFFERING -> playerState.setValue(track?.let { PlayerState.Playing(it) })
            Player.STATE_READY ->
                if (!playWhenReady) {
                    playerState.setValue(track?.let { PlayerState.Paused(it) })
                    Logger.log("position when paused was $position for ${track?.name}")
                    // Throws if the application instance has not been set.
                    val appContext = AASpeakers.instance!!.applicationContext
                    // The database write runs off the main thread and is not tied to any
                    // lifecycle; the track id passed may be null.
                    GlobalScope.launch {
                        SpeakerDatabase.getInstance(appContext)
                            .speakerDao()
                            .updatePosition(track?.id, position)
                    }
                }else
                    playerState.setValue(track?.let { PlayerState.Resumed(it) })
            // Storing 0 means a later read of the saved position starts the track from the
            // beginning.
            Player.STATE_ENDED -> {
                playerState.setValue(track?.let { PlayerState.Ended(it) })
                Logger.log("track ended setting position back to 0")
                val appContext = AASpeakers.instance!!.applicationContext
                GlobalScope.launch {
                    SpeakerDatabase.getInstance(appContext)
                        .speakerDao()
                        .updatePosition(track?.id, 0)
                }
            }
        }
    }

    override fun onTrackUpdated(index: Int, track: Track) {
        playerState.setValue(PlayerState.TrackUpdated(track))
    }

    override fun onTrackInfoChanged(info: MediaMetadata, track: Track?) {
        playerState.setValue(track?.let { PlayerState.TrackInfoChanged(it, info) })
    }

    override fun cancel(notificationId: Int, track: Track?) {
        // Cancelled accepts a null track, so unlike the other states this never sets null.
        playerState.setValue(PlayerState.Cancelled(track))
    }

    override fun showError(error: PlaybackException, track: Track?) {
        // The track is ignored, and a PublishSubject delivers only to subscribers already present.
        errors.onNext(error)
    }

    private inner class ServiceConnectionListener : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.log("onServiceDisconnected")
            callback?.onServiceDisconnected(name)
            callback = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.log("onServiceConnected")
            // Fails with ClassCastException if the binder is of another type.
            val binder = service as AudioPlayService.PlayMusicServiceBinder
            val realService = binder.getService()
            // The service gets this object as its Notifier before the listener hears of the
            // connection.
            realService.setServiceCallback(this@AudioPlayerServiceConnection)
            callback?.onServiceConnected(binder)
        }
    }

    /**
     * One instance is kept because unbindService must receive the same ServiceConnection object
     * that bindService received.
     */
    private val serviceConnection = ServiceConnectionListener()

    fun unbind(context: Context) = context.unbindService(serviceConnection)

    fun startPlayback(context: Context, track: Track?, playWhenReady: Boolean = true, position: Long = 0L) {
        callback =  context as ServiceBinderListener
        val serviceIntent = AudioPlayService.newIntent(context, track, playWhenReady, position)
        // From API 26 (O) the service must be started as a foreground service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(serviceIntent)
        else
            context.startService(serviceIntent)
    }

}
