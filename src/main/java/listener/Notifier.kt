/*
 * Callbacks through which the playback service reports its player. Tracks are nullable where the
 * service may not have one.
 */
package listener

import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import model.Track

/** What the playback service reports about its player. */
interface Notifier {
    fun onPlayerStateChanged(playWhenReady: Boolean, state: Int, track: Track?, position: Long)

    fun onTrackUpdated(index: Int, track: Track)

    fun onTrackInfoChanged(info: MediaMetadata, track: Track?)

    fun cancel(notificationId: Int, track: Track?)

    fun showError(error: PlaybackException, track: Track?)
}
