/*
 * Only the first occurrence of the talk host between "//" and "/" is swapped. With the property
 * unset, the URL comes back unchanged.
 */
package com.cyredex.aaspeakersfree.player

/**
 * Talk URLs name the host 203.0.113.10. The system property `aaspeakers.media.host` (a host or
 * host:port) names the one that serves them instead; runs and tests set it to 127.0.0.1:port.
 */
object MediaHost {
    private const val TALK_HOST = "203.0.113.10"

    @JvmStatic
    fun rewrite(url: String): String =
        url.replaceFirst("//$TALK_HOST/", "//" + System.getProperty("aaspeakers.media.host", TALK_HOST) + "/")
}
