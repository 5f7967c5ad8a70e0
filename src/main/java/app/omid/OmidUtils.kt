package app.omid

import android.os.Build
import android.os.Trace
import android.util.Log

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Coroutine factory; a LAZY start builds a coroutine around the block that waits to be started, and
 * every other value starts it at once.
 */
object OmidUtils {
    @JvmStatic
    fun create(scope: CoroutineScope, context: CoroutineContext = EmptyCoroutineContext, start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> Unit): Job {
        // The returned Job is the coroutine that runs the block.
        return scope.launch(context, start, block)
    }

    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun checkArgumentMessage(expression: Boolean, errorMessage: Any?) {
        if (!expression) {
            throw IllegalArgumentException(errorMessage.toString())
        }
    }
    /**
     * 非负验证
     */
    @JvmStatic
    fun checkNonNegative(value: Int): Int {
        if (value < 0) {
            throw IllegalArgumentException()
        }
        return value
    }

    @JvmStatic
    fun checkNonNegativeMessage(value: Int, message: String?): Int {
        if (value < 0) {
            throw IllegalArgumentException(message)
        }
        return value
    }
    /**
     * 空验证
     */
    @JvmStatic
    fun <T> checkNotNull(reference: T?, errorMessage: Any?): T {
        if (reference == null) {
            // A null errorMessage still gives a message, the text "null".
            throw NullPointerException(errorMessage.toString())
        }
        return reference
    }
    /**
     * 状态验证
     */
    @JvmStatic
    fun checkState(expression: Boolean, message: String?) {
        if (!expression) {
            throw IllegalStateException(message)
        }
    }

    @JvmStatic
    fun beginTrace(sectionName: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(sectionName)
        }
    }

    @JvmStatic
    fun logError(message: String?, e: Exception?) {
        Log.e("OMIDLIB", message, e)
    }

    @JvmStatic
    fun endTrace() {
        // Same Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 guard as beginTrace, so begin and end calls stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection()
        }
    }
}
