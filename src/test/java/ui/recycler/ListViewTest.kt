package ui.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowLooper
import ui.recycler.CenterSnapHelper.distanceToCenter
import ui.recycler.CenterSnapHelper.findCenterView
import widget.ItemHolderInfo as Info

class LogLM(val h: Boolean = false, val v: Boolean = false) : LayoutManager() {
    val log = ArrayList<String>()
    override fun d() = h
    override fun e() = v
    override fun R(s: Int, c: Int) { log += "R$s,$c" }
    override fun U(s: Int, c: Int) { log += "U$s,$c" }
    override fun V(s: Int, c: Int) { log += "V$s,$c" }
    override fun T(s: Int, c: Int) { log += "T$s,$c" }
}

fun holder(pos: Int) = ViewHolder(View(getApplication())).apply { c = pos }

// A 300x300 list whose children hold holders at the given positions.
fun list(vararg pos: Int, lm: LayoutManager = LogLM()) = RecyclerView(getApplication()).apply {
    setLayoutManager(lm)
    pos.forEach { val h = holder(it); addView(h.a, LayoutParams(h)) }
    layout(0, 0, 300, 300)
}

fun RecyclerView.holders() = (0 until childCount).map { RecyclerView.I(getChildAt(it))!! }

@RunWith(RobolectricTestRunner::class)
class ListViewTest {
    @Test fun dispatchesAndFinds() {
        val rv = list(0, 2, 2, 3, 4)
        val helper = RecyclerUpdateHelper(rv)
        // Of cmd 1, 2, 4, 8 and 3, the first four reach R, U, V and T with positionStart and
        // itemCount, and 3 reaches none.
        for (t in listOf(1, 2, 4, 8, 3)) helper.dispatchUpdate(UpdateOp().apply { cmd = t; positionStart = t; itemCount = 9 })
        assertEquals(listOf("R1,9", "U2,9", "V4,9", "T8,9"), (rv.j0 as LogLM).log)
        val hs = rv.holders()
        hs[3].a(8)
        rv.c0.Y += listOf(hs[1].a, hs[4].a)
        // Position 2 has two holders and hs[1]'s view is hidden, so hs[2] is found. The only
        // holder at 3 is flagged by a(8) and the only holder at 4 is hidden, so both give null.
        assertSame(hs[2], helper.findViewHolderForPosition(2))
        assertNull(helper.findViewHolderForPosition(3) ?: helper.findViewHolderForPosition(4))
    }

    @Test fun marksAndOffsets() {
        val rv = list(0, 1, 2, 3)
        rv.holders()[2].a(128)
        val cached = listOf(holder(1), holder(5), holder(2))
        rv.W.c += cached
        val helper = RecyclerUpdateHelper(rv)
        // Over positions 1 and 2, the holder at 1 gets flags 1026 (1024 | 2) and LayoutParams c
        // true, while the 128-flagged holder at 2 is left alone. The cached holders at 1 and 2 go
        // to W.pool with flags 2, and the one at 5 stays in W.c unflagged.
        helper.markItemsChanged(1, 2)
        assertEquals(listOf(0 to false, 1026 to true, 128 to false, 0 to false),
            rv.holders().map { it.flags to (it.a.layoutParams as LayoutParams).c })
        assertEquals(listOf(2, 2, 0), rv.W.pool.map { it.flags } + rv.W.c.single().flags)
        // Inserting 3 at 1 moves the holders at 1 and 3 to 4 and 6 and skips the 128-flagged one.
        // The moved holder still reads pre-layout position 1, and the cached one at 5 reads 8.
        helper.offsetPositionsForAdd(1, 3)
        assertEquals(listOf(0, 4, 2, 6, 1, 8), rv.holders().map { it.c } + rv.holders()[1].preLayoutPosition + cached[1].preLayoutPosition)
        assertTrue(rv.b1 && rv.X0.f && rv.a1)

        val moved = list(0, 1, 2, 3, 4, 5, 6)
        moved.W.c += listOf(holder(5), holder(3))
        // Moving 2 to 5 puts the holder at 2 on 5 and pulls 3, 4 and 5 back by one, cached holders
        // too (5 to 4, 3 to 2); the reverse move restores them all.
        RecyclerUpdateHelper(moved).offsetPositionsForMove(2, 5)
        assertEquals(listOf(0, 1, 5, 2, 3, 4, 6, 4, 2), (moved.holders() + moved.W.c).map { it.c })
        RecyclerUpdateHelper(moved).offsetPositionsForMove(5, 2)
        assertEquals(listOf(0, 1, 2, 3, 4, 5, 6, 5, 3), (moved.holders() + moved.W.c).map { it.c })
    }

    @Test fun animatesAndRemoves() {
        val rv = list(0, 1, 2)
        val anim = ListItemAnimator().also { rv.F0 = it }
        val helper = RecyclerUpdateHelper(rv)
        val (h0, h1, h2) = rv.holders()
        // With no pre-layout info, h0 is queued as an addition with alpha 0 and flags 16, and h2's
        // differing infos queue it as a move.
        helper.animateAppearance(h0, null, Info(5, 5))
        helper.animateAppearance(h2, Info(0, 40), Info(0, 10))
        assertEquals(0f to 16, h0.a.alpha to h0.flags)
        val gone = holder(7).also { rv.W.scrap += it; it.a(8) }
        // A null post info queues gone as a removal, takes it out of W.scrap and keeps its view
        // among the hidden views in c0.Y.
        helper.animateChange(gone, Info(9, 9), null)
        helper.animateChange(h1, Info(0, 0), Info(50, 20))
        assertEquals(listOf(h0, gone, h2, h1), anim.pendingAdditions + anim.pendingRemovals + anim.pendingMoves)
        assertTrue(rv.W.scrap.isEmpty() && gone.a in rv.c0.Y)
        assertEquals(50 to 20, h1.a.left to h1.a.top)
        // Idling the main looper runs the posted pending animations, which empties pendingMoves.
        ShadowLooper.idleMainLooper()
        assertTrue(anim.pendingMoves.isEmpty())
        helper.removeChildAt(1)
        assertEquals(listOf(h0.a, h2.a, gone.a), (0 until rv.childCount).map { rv.getChildAt(it) })
    }

    private fun views(lm: LogLM, vararg lt: Int) = list(0, 1, 2, lm = lm).holders().mapIndexed { i, h ->
        h.a.apply { layout(lt[2 * i], lt[2 * i + 1], lt[2 * i] + 100, lt[2 * i + 1] + 100) }
    }

    @Test fun centersChildren() {
        val lm = LogLM(h = true)
        val (v0, v1) = views(lm, 0, 0, 100, 0, 200, 0)
        lm.recyclerView.setPadding(0, 0, 99, 0)
        val snap = CenterSnapHelper()
        val helper = snap.getHorizontalHelper(lm)
        // Container centre 201 / 2 = 100: a tie at distance 50 keeps the earlier child.
        assertEquals(listOf(-50, 50), listOf(v0, v1).map { distanceToCenter(it, helper) })
        assertSame(v0, findCenterView(lm, helper))
        assertNull(findCenterView(LogLM(), helper))
        assertSame(helper, snap.getHorizontalHelper(lm))
        assertNotSame(helper, snap.getHorizontalHelper(LogLM()))
        // Both axes scroll: the vertical helper picks the child.
        val both = LogLM(h = true, v = true)
        val v = views(both, 0, 0, 0, 110, 0, 200)[1]
        snap.recyclerView = both.recyclerView
        // On y, child centres 50, 160 and 250 against a container centre of 150 make the child at
        // top 110 nearest; on x its centre 50 lies 100 before 150. Snapping moves it by (+100,
        // -10) to left 100, top 100.
        snap.snapToCenterView()
        assertEquals(100 to 100, v.left to v.top)
    }
}
