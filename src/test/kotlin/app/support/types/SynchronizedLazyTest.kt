/*
 * Checks that SynchronizedLazy keeps calling its initializer until one call succeeds, then caches
 * that value, showing placeholder text until then.
 */
package app.support.types

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SynchronizedLazyTest {
    @Test
    fun runsInitializerOnceAndRetriesAfterAThrow() {
        var calls = 0
        val lazy = SynchronizedLazy<String>({
            if (calls++ == 0) throw IllegalStateException()
            "v"
        }, null, 0)
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        // Read as a Kotlin caller reads a Lazy: value is Lazy.getValue().
        assertThrows(IllegalStateException::class.java) { lazy.value }
        assertEquals("v", lazy.value)
        assertEquals("v", lazy.value)
        assertEquals("v", lazy.toString())
        assertEquals(2, calls)
    }
}
