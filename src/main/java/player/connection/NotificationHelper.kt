/*
 * Builds ExoPlayer's notification manager with this object as both its content source and its
 * listener. The title and text come from the current track, and a tap opens the media session's
 * activity. Posts and cancels are forwarded to the service. setTrack swaps the track and forces a
 * redraw.
 */
package player.connection

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import com.cyredex.aaspeakersfree.R
import com.cyredex.aaspeakersfree.player.AudioPlayService
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import model.Track

/**
 * The playback notification: ExoPlayer's notification manager showing the track, whose posts and
 * cancels go to the service's callbacks. The service hands it its player through notificationManager.
 */
class NotificationHelper(
    private val service: AudioPlayService,
    private var track: Track?,
    @Suppress("UNUSED_PARAMETER") player: Player,
    token: MediaSessionCompat.Token
) : PlayerNotificationManager.MediaDescriptionAdapter, PlayerNotificationManager.NotificationListener {

    /**
     * Built with NOTIFICATION_ID and CHANNEL_ID. The channel takes its name from a string
     * resource, and the manager calls back into this object for content and events.
     */
    val notificationManager: PlayerNotificationManager =
        PlayerNotificationManager.Builder(service, NOTIFICATION_ID, CHANNEL_ID)
            .setChannelNameResourceId(R.string.playback_channel_name)
            .setMediaDescriptionAdapter(this)
            .setNotificationListener(this)
            .build()

    init {
        // The session token lets the notification show media-style controls linked to the
        // service's session.
        notificationManager.setMediaSessionToken(token)
    }

    fun setTrack(track: Track?) {
        this.track = track
        // Without invalidate the notification keeps showing the old track until the player's state
        // next changes.
        notificationManager.invalidate()
    }

    /**
     * An empty title when no track is set.
     */
    override fun getCurrentContentTitle(player: Player): CharSequence = track?.name ?: ""

    override fun getCurrentContentText(player: Player): CharSequence? = track?.subtitle

    /**
     * Null when the service has no session or the session has no activity, and then the
     * notification opens nothing on tap.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? = service.mediaSession?.controller?.sessionActivity

    /**
     * No large icon, so the bitmap callback is never used.
     */
    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) =
        service.updateForeground(notificationId, notification, ongoing)

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) =
        service.onNotificationCancelled(notificationId)

    companion object {
        const val NOTIFICATION_ID = 1
        const val CHANNEL_ID = "playback"
    }
}
