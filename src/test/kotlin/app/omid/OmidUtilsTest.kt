/*
 * Covers OmidUtils' three groups of helpers: precondition checks that return their input or throw
 * the matching exception with the given message, a pair of trace calls that open and close a named
 * section, and a coroutine launcher that honours the start mode. Robolectric's ShadowTrace records
 * the open sections so the test can see them.
 */
package app.omid

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTrace

@RunWith(RobolectricTestRunner::class)
class OmidUtilsTest {
    @Test
    fun checksPassOrThrowWithTheirMessages() {
        OmidUtils.checkArgument(true)
        OmidUtils.checkState(true, "s")
        assertEquals(3, OmidUtils.checkNonNegative(3))
        assertEquals("x", OmidUtils.checkNotNull("x", "m"))
        assertThrows(IllegalArgumentException::class.java) { OmidUtils.checkArgument(false) }
        assertThrows(IllegalArgumentException::class.java) { OmidUtils.checkNonNegative(-1) }
        assertEquals("a", assertThrows(IllegalArgumentException::class.java) { OmidUtils.checkArgumentMessage(false, "a") }.message)
        assertEquals("n", assertThrows(IllegalArgumentException::class.java) { OmidUtils.checkNonNegativeMessage(-1, "n") }.message)
        // A null message turns into the text null in the exception.
        assertEquals("null", assertThrows(NullPointerException::class.java) { OmidUtils.checkNotNull<String>(null, null) }.message)
        assertEquals("s", assertThrows(IllegalStateException::class.java) { OmidUtils.checkState(false, "s") }.message)
    }

    @Test
    fun traceBeginsAndEndsASection() {
        OmidUtils.beginTrace("omid")
        assertEquals(listOf("omid"), ShadowTrace.getCurrentSections().toList())
        OmidUtils.endTrace()
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun createLaunchesTheBlockInTheScope() = runBlocking {
        var runs = 0
        OmidUtils.create(this) { runs++ }.join()
        // A lazy start only creates the job, which runs once joined.
        val lazy = OmidUtils.create(this, start = CoroutineStart.LAZY) { runs++ }
        // yield lets any ready coroutine run, so the count staying at 1 shows the lazy block did
        // not start by itself.
        yield()
        assertEquals(1, runs)
        assertFalse(lazy.isActive)
        lazy.join()
        assertEquals(2, runs)
    }
}
