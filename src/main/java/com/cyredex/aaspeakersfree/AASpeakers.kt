/*
 * instance stays null until onCreate runs. Both companion fields are mutable process-wide state,
 * and MainActivity writes service when it connects to the playback service.
 */
package com.cyredex.aaspeakersfree

import android.app.Application
import com.cyredex.aaspeakersfree.player.AudioPlayService

/**
 * The application: keeps itself reachable for code that has no context of its own.
 */
class AASpeakers : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        var instance: AASpeakers? = null

        /** The playback service the main screen's mini player is connected to; cleared when the user stops it. */
        @JvmField
        var service: AudioPlayService? = null
    }
}
