package app.omid

import android.os.Trace
import android.util.Log

import cb.e1_2
import cb.f1_2
import cb.m1_2
import cb.q_2
import cb.u_2
import cb.y0_2
import cb.y_2

import eb.o_2

import app.support.types.k_2

import pa.f_2
import pa.h_2

import y.g_2

import z5.qz0
import z5.tb_2

/**
 * Coroutine factory; only a start value of 2 builds f1_2 around the block, and every other value
 * builds m1_2.
 */
object OmidUtils {
    @JvmStatic
    fun create(scope: y_2, context: f_2 = h_2.r, start: Int = 1, block: ua.c_2<in y_2, in pa.d_2<in k_2>, out Any?>): y0_2 {
        val newContext = u_2.a(scope, context)
        val coroutine: cb.a_2<k_2>
        g_2.c(start)
         coroutine = if (start == 2) {
             f1_2(newContext, block)
        } else {
             m1_2(newContext, true)
        }
        // S receives the coroutine twice, and the same object is returned so the caller holds
        // whatever runs the block.
        coroutine.S(start, coroutine, block)
        return coroutine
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
    fun <T, R> runUndispatched(coroutine: o_2<in T>, receiver: R, block: ua.c_2<in R, in pa.d_2<in T>, out Any?>): Any? {
        coroutine.P()
        // Anything the block throws is wrapped in q_2 and sent through w like a normal result, not
        // thrown straight away.
        val result = try {
            block.e(receiver, coroutine)
        } catch (e: Throwable) {
            q_2(e, false, 2)
        }
        // If the block suspended, w is skipped and COROUTINE_SUSPENDED is returned unchanged.
        var state: Any? = qa.a_2.COROUTINE_SUSPENDED
        if (result !== state) {
            val completion = coroutine.w(result)
            if (completion !== e1_2.b) {
                // A q_2 completion rethrows the exception it holds instead of returning it.
                if (completion is q_2) {
                    throw completion.a
                }
                state = e1_2.a(completion)
            }
        }
        return state
    }

    @JvmStatic
    fun beginTrace(sectionName: String?) {
        if (tb_2.a >= 18) {
            Trace.beginSection(sectionName)
        }
    }

    @JvmStatic
    fun logError(message: String?, e: Exception?) {
        val ignored = qz0.a
        Log.e("OMIDLIB", message, e)
    }

    @JvmStatic
    fun endTrace() {
        // Same tb_2.a >= 18 guard as beginTrace, so begin and end calls stay paired.
        if (tb_2.a >= 18) {
            Trace.endSection()
        }
    }
}
