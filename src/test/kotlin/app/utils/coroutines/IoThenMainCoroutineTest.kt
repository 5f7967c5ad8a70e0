/*
 * Checks IoThenMainCoroutine: start launches the block on another thread in the given scope and
 * hands its result to the callback on the scope's own thread. A throwing block cancels the job and
 * skips the callback, and cancelling the scope stops a block that is still running.
 */
package app.utils.coroutines

import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class IoThenMainCoroutineTest {
    @Test
    fun handsTheBlocksResultToItsCallbackOnTheCallersScope() = runBlocking {
        val caller = Thread.currentThread()
        var result: Any? = null
        var callbackThread: Thread? = null
        var blockThread: Thread? = null
        IoThenMainCoroutine({ result = it; callbackThread = Thread.currentThread() },
            { blockThread = Thread.currentThread(); 42 }).start(this).join()
        assertEquals(42, result)
        assertSame(caller, callbackThread)
        // runBlocking runs on the test thread, so the callback sharing that thread and the block
        // not sharing it show both thread switches.
        assertNotSame(caller, blockThread)
    }

    @Test
    fun skipsTheCallbackWhenTheBlockThrows() = runBlocking {
        var called = false
        // SupervisorJob and a no-op handler keep the block's exception from failing runBlocking or
        // reaching the default handler.
        val scope = CoroutineScope(coroutineContext + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })
        val job = IoThenMainCoroutine({ called = true }, { throw IOException() }).start(scope)
        job.join()
        assertFalse(called)
        assertTrue(job.isCancelled)
    }

    @Test
    fun theWorkIsCancelledWithTheCallersScope() = runBlocking {
        val started = CompletableDeferred<Unit>()
        val ended = CompletableDeferred<Unit>()
        // A fresh Job with no parent, so cancelling this scope leaves runBlocking running.
        val scope = CoroutineScope(coroutineContext + Job())
        IoThenMainCoroutine({}, { try { started.complete(Unit); delay(60_000) } finally { ended.complete(Unit) } }).start(scope)
        started.await()
        scope.cancel()
        // The finally block runs only if the delay is cancelled, which must happen long before the
        // minute-long delay would end.
        withTimeout(5_000) { ended.await() }
    }
}
