package com.cyredex.aaspeakersfree

import android.app.Application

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
    }
}
