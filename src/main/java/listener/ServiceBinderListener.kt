/*
 * PlayerActivity implements this to attach the service's player once bound and detach it when the
 * connection drops.
 */
package listener

import android.content.ComponentName
import com.cyredex.aaspeakersfree.player.AudioPlayService

/** A screen bound to the playback service through AudioPlayerServiceConnection. */
interface ServiceBinderListener {
    fun onServiceConnected(binder: AudioPlayService.PlayMusicServiceBinder)

    fun onServiceDisconnected(name: ComponentName?)
}
