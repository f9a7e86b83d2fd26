/*
 * Stand-in for the list library's callback that applies update ops to the list view; its four
 * methods are defined by ui.recycler.RecyclerUpdateHelper.
 */
package widget

import androidx.recyclerview.widget.RecyclerView
import ui.recycler.UpdateOp

abstract class UpdateCallback(@JvmField val recyclerView: RecyclerView) {
    abstract fun dispatchUpdate(updateOp: UpdateOp)

    abstract fun markItemsChanged(positionStart: Int, itemCount: Int)

    abstract fun offsetPositionsForAdd(positionStart: Int, itemCount: Int)

    abstract fun offsetPositionsForMove(from: Int, to: Int)
}
