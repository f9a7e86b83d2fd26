/*
 * Checks that DelaySupport.delayOnce returns a handle holding the support's own mutex, already
 * locked, and that DelayedRun.execute gives back its block's result when the block takes 2999 ms
 * but throws TimeoutCancellationException when it takes 3001 ms. The 3 s bound lies between the
 * two.
 */
package delay

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.runTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: runTest's Dispatchers.Main lookup needs android.os.Build to load.
@RunWith(RobolectricTestRunner::class)
class DelayTest {
    @Test
    fun delayOnceLocksAndDelayedRunLimitsOwnerTo3s() = runTest {
        val support = DelaySupport()
        val handle = support.delayOnce()
        assertTrue(handle.mutex === support.mutex && support.mutex.isLocked)
        assertEquals("ok", DelayedRun { delay(2999); "ok" }.execute())
        val late = runCatching { DelayedRun { delay(3001); "late" }.execute() }.exceptionOrNull()
        assertTrue(late is TimeoutCancellationException)
    }
}
