/*
 * Implementations also receive the tapped view; position is nullable and must be handled.
 */
package app.utils.coroutines

import android.view.View
import model.Track

/**
 * Told when a talk in a list is tapped, with the talk's saved playback position.
 */
interface OnTrackClickListener {
    fun onTrackClick(view: View, track: Track, position: Long?)
}
