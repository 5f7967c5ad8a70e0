/*
 * Sends all messages to Logcat at debug level under a single tag.
 */
package logging

import android.util.Log

/**
 * The app's log: plain messages and debug messages with format arguments.
 */
object Logger {
    private const val TAG = "AASpeakers"

    @JvmStatic
    fun log(message: String?) {
        // A null message is logged as the text "null".
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun debug(message: String, vararg args: Any?) {
        // Formats only when arguments are given, so a message such as "100%" with none is logged
        // as is instead of throwing.
        Log.d(TAG, if (args.isEmpty()) message else message.format(*args))
    }
}
