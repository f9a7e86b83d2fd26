/*
 * Stand-in for the list library's callback that applies update ops to the list: a = the list
 * view; a(op), c, d and e hand on to the four methods ui.recycler.RecyclerUpdateHelper defines.
 */
package Z0

import androidx.recyclerview.widget.RecyclerView
import ui.recycler.UpdateOp

abstract class y_2(@JvmField val a: RecyclerView) {
    abstract fun dispatchUpdate(updateOp: UpdateOp)

    abstract fun markItemsChanged(positionStart: Int, itemCount: Int)

    abstract fun offsetPositionsForAdd(positionStart: Int, itemCount: Int)

    abstract fun offsetPositionsForMove(from: Int, to: Int)

    fun a(op: a_2) = dispatchUpdate(op)

    fun c(positionStart: Int, itemCount: Int) = markItemsChanged(positionStart, itemCount)

    fun d(positionStart: Int, itemCount: Int) = offsetPositionsForAdd(positionStart, itemCount)

    fun e(from: Int, to: Int) = offsetPositionsForMove(from, to)
}
