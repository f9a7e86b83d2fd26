/*
 * Drives BluetoothScanHandler over rv, whose LogLM records each dispatched op as a string, and
 * checks the log, the holders and the op pool. The file's own comments name command 1 an add, 2 a
 * remove and 8 a move.
 */
package app.bluetooth

import androidx.core.util.Pools
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.recycler.*

@RunWith(RobolectricTestRunner::class)
class UpdateOpQueueTest {
    private fun op(cmd: Int, start: Int, count: Int) = UpdateOp().also { it.cmd = cmd; it.positionStart = start; it.itemCount = count }
    private val rv = list(0, 1, 2, 3, 4, 5)
    // JUnit builds a new instance for each test, so every test starts with a fresh rv and an empty
    // log.
    private val log = (rv.j0 as LogLM).log

    @Test fun splitsRemoveAgainstPostponedAdd() {
        val add = op(1, 3, 1)
        // Items 1-2 go as one run; the added item 3, pulled down to 1, maps to 0 before the add.
        BluetoothScanHandler(Pools.SimplePool<UpdateOp>(30), null, arrayListOf(add), RecyclerUpdateHelper(rv)).splitAndDispatch(op(2, 1, 3))
        assertEquals(listOf("U1,2", "U0,1"), log)
        // The postponed add started at 3, and removing positions 1 and 2 below it pulls it down to
        // 3 - 2 = 1.
        assertEquals(listOf(3, 1), listOf(rv.X0.c, add.positionStart))
        assertEquals(listOf(0, 0, 0, 0, 1, 2), rv.holders().map { it.c })
    }

    @Test fun consumesQueuesInOrder() {
        val pool = Pools.SimplePool<UpdateOp>(30)
        val ops = listOf(op(1, 2, 2), op(2, 0, 1), op(4, 0, 1), op(8, 0, 2))
        val queue = BluetoothScanHandler(pool, ArrayList(ops), arrayListOf(op(4, 0, 1), op(8, 1, 3)), RecyclerUpdateHelper(rv))
        queue.consumePostponedUpdates()
        // The postponed list is dispatched first, then the second list, each in its own order.
        assertEquals(listOf("V0,1", "T1,3", "R2,2", "U0,1", "V0,1", "T0,2"), log)
        assertEquals(listOf(-1, 2, 3, 4, 5, 6), rv.holders().map { it.c })
        assertEquals(listOf(8, 1026), rv.holders().take(2).map { it.flags })
        assertEquals(1, rv.X0.c)
        assertFalse(queue.hasPendingUpdates())
        // SimplePool hands objects back last in, first out, so getting ops reversed shows those
        // four were the last released, in order.
        assertEquals(ops.reversed(), List(4) { pool.acquire() })
    }

    @Test fun tracesPositionsThroughPostponedOps() {
        val q = BluetoothScanHandler(adapter = arrayListOf(op(2, 2, 3), op(1, 3, 2), op(8, 0, 4)))
        // Position 3 lies inside the remove of 2..4 and gives -1. Position 6 drops to 3 after that
        // remove, rises to 5 past the add of two at 3, and the move from 0 to 4 leaves 5 alone.
        assertEquals(listOf(-1, 5), listOf(q.positionAfterPostponed(3, 0), q.positionAfterPostponed(6, 0)))
        // The add's 3 and 4 end at 2 and 3 after the move, whose target is 4.
        assertEquals(listOf(false, true, true, true, false), (1..5).map { q.hasPendingChangeAt(it) })
    }
}
