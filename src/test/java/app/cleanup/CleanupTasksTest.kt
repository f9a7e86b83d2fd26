/*
 * Runs the cleanup tasks inside runTest, whose virtual clock lets each delay pass at once. Each
 * test checks what a task leaves behind: CacheHolder's closed and instance fields, the CacheOwner
 * mutex, or the items that a CacheStore or a flow records.
 */
package app.cleanup

import app.bluetooth.CacheOwner
import app.bluetooth.CacheRefresher
import app.cache.CacheStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CleanupTasksTest {
    @Test
    fun delayedCleanupClosesOnceUnlessClosedOrInUse() = runTest {
        var notified = 0
        val cache = CacheHolder("db") { notified++ }
        cache.useCount = 1
        // A use count above zero makes the cleanup do nothing.
        DelayedCleanup(cache).run()
        assertEquals(listOf(false, "db", 0), listOf(cache.closed, cache.instance, notified))
        cache.useCount = 0
        // The second run finds the holder already closed, so the callback count stays at 1.
        repeat(2) { DelayedCleanup(cache).run() }
        assertEquals(listOf(true, null, 1), listOf(cache.closed, cache.instance, notified))
    }

    @Test
    fun lockedTaskRunnerHoldsMutexForBlockAndChildrenOnly() = runTest {
        val owner = CacheOwner()
        var childDone = false
        // The child reads the lock only after its delay, so true means the runner held the mutex
        // until its children finished.
        LockedTaskRunner(owner) { launch { delay(5); childDone = owner.mutex.isLocked } }.run()
        assertTrue(childDone)
        val failure = runCatching { LockedTaskRunner(owner) { error("boom") }.run() }.exceptionOrNull()
        assertEquals("boom", failure?.message)
        assertFalse(owner.mutex.isLocked)
        var ran = false
        // A runner started in an already cancelled coroutine must neither run its block nor leave
        // the mutex locked.
        launch { cancel(); LockedTaskRunner(owner) { ran = true }.run() }.join()
        assertFalse(ran || owner.mutex.isLocked)
    }

    @Test
    fun probeQueueRefreshAndCallerTasksFinishTheirWork() = runTest {
        val items = mutableListOf<Any?>()
        val store = CacheStore { items += it; delay(5); items += "done" }
        repeat(2) { ProbeRunner(store).run() }
        val (p1, d1, p2, d2) = items
        // Each ProbeRunner hands the store a new ProbeTask and returns only after the store's
        // work, so each task is followed by its own "done".
        assertTrue(p1 is ProbeTask && p2 is ProbeTask && p1 !== p2 && d1 == "done" && d2 == "done")
        items.clear()
        QueueItemProcessor(store, "x").run()
        RefreshTask(CacheRefresher(flow<Int> { items += "r1"; delay(5); items += "r2" })).run()
        assertEquals(listOf("x", "done", "r1", "r2"), items)
        assertEquals(7, SuspendCaller { delay(1); 7 }.run())
    }
}
