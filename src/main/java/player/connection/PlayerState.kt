/*
 * States of the service's player as the connection reports them. Every Update carries a non-null
 * track for the screen to redraw, while Cancelled may have none. Being sealed, they can be matched
 * exhaustively.
 */
package player.connection

import com.google.android.exoplayer2.MediaMetadata
import model.Track

/** What AudioPlayerServiceConnection reports of the service's player, for the track it plays. */
sealed class PlayerState(val track: Track?) {
    /** A change the player screen redraws for: `value` is the track it shows. */
    sealed class Update(@JvmField val value: Track) : PlayerState(value)

    class Preparing(track: Track) : Update(track)
    class Playing(track: Track) : Update(track)
    class Paused(track: Track) : Update(track)
    class Resumed(track: Track) : Update(track)
    class Ended(track: Track) : Update(track)
    class TrackUpdated(track: Track) : Update(track)
    /**
     * Carries the new metadata along with the track it belongs to.
     */
    class TrackInfoChanged(track: Track, val info: MediaMetadata) : Update(track)

    /** The notification was dismissed and the service stopped itself. */
    class Cancelled(track: Track?) : PlayerState(track)
}
