/*
 * Drives dispatchBatches with a fake sink that records each batch, then either takes its first
 * item or, when take is false and more than one item waits, fails. Items left undelivered reach
 * the host callback.
 */
package app.bluetooth

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.*
import org.junit.Test

// runBlocking, not runTest: runTest loads Dispatchers.Main, whose Android check breaks android.os.Build
// for Robolectric tests run later in the same JVM.
class ScanChannelTest {
    private val e = List(4) { D.o_2() }
    private val batches = mutableListOf<List<Any?>>()
    private val undelivered = mutableListOf<Any?>()
    private var take = true
    private val channel = r4.h()
    private val h = BluetoothScanHandler(
        host = e4.l_2 { undelivered.addAll(it) },
        sink = D.u_2 {
            batches += it.toList()
            // Capping at 8 batches turns a dispatcher that keeps re-offering an untaken batch into
            // a failure instead of a hang.
            check(batches.size < 9)
            if (take) it.removeFirst() else if (it.size > 1) { channel.l(e[3]); error("boom") }
        },
        receiver = channel,
        scanCallback = ArrayDeque<Any?>(),
    )

    @Test
    fun dispatchBatchesHandsBatchesOnUntilNothingIsTaken() = runBlocking {
        assertTrue(h.offer(e[0]) && h.offer(e[1]))
        val job = launch { BluetoothScanHandler.dispatchBatches(h) }
        // runBlocking has one thread, so yield lets the launched dispatcher run until it suspends.
        yield()
        take = false
        h.offer(e[2])
        yield()
        // Two items gave [e0, e1] then [e1]; e2, untaken, was handed on once and not again.
        assertEquals(listOf(e.subList(0, 2), e.subList(1, 2), e.subList(2, 3)), batches)
        job.cancel()
        yield()
        assertEquals(e.subList(2, 3), undelivered)
        // After cancellation the handler refuses new items.
        assertFalse(h.offer(e[3]))
    }

    @Test
    fun failureClosesChannelHandsOnUndeliveredAndRethrows() = runBlocking {
        take = false
        (0..2).forEach { h.offer(e[it]) }
        val failure = runCatching { BluetoothScanHandler.dispatchBatches(h) }.exceptionOrNull()
        assertEquals("boom", failure?.message)
        // All four items, including the one passed to channel.l before the throw, end up
        // undelivered.
        assertEquals(e, undelivered)
        assertTrue((h.scanCallback as ArrayDeque<*>).isEmpty())
    }
}
