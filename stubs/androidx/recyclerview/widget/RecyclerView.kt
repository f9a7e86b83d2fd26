/*
 * Stand-in for the list library's RecyclerView, with the short member names the app's list code
 * calls. Children carry their ViewHolder in ui.recycler.LayoutParams; the layout manager (j0), the
 * recycler (W) and the item animator (F0) are the app's own ui.recycler parts. Layout itself is
 * left to whoever places the children.
 */
package androidx.recyclerview.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ui.recycler.LayoutManager
import ui.recycler.ListItemAnimator
import ui.recycler.Recycler
import ui.recycler.ViewHolder

class RecyclerView(context: Context) : ViewGroup(context) {

    /** Child helper: U() and T(i) count and give every child, hidden ones too; Y holds the hidden views. */
    inner class ChildHelper {
        @JvmField val Y = ArrayList<View>()

        fun U(): Int = childCount

        fun T(i: Int): View = getChildAt(i)
    }

    /** Layout state: f = structure changed, c = removed items not yet laid out. */
    class State {
        @JvmField var f = false
        @JvmField var c = 0
    }

    @JvmField var j0: LayoutManager? = null
    @JvmField val c0 = ChildHelper()
    @JvmField val W = Recycler()
    @JvmField val X0 = State()
    /** Items added or removed since the last layout. */
    @JvmField var a1 = false
    /** Items changed since the last layout. */
    @JvmField var b1 = false
    @JvmField var F0: ListItemAnimator? = null
    private var animationsPosted = false

    fun getLayoutManager(): LayoutManager? = j0

    /**
     * Only sets j0 and links the new manager back, unlike RecyclerView, which also detaches the
     * old manager and requests a layout.
     */
    fun setLayoutManager(layout: LayoutManager?) {
        j0 = layout
        layout?.recyclerView = this
    }

    /** Holders from positionStart + itemCount on move down by itemCount; those in the range are flagged removed (8) and put at positionStart - 1. */
    fun O(positionStart: Int, itemCount: Int, applyToPreLayout: Boolean) {
        for (i in 0 until c0.U()) {
            val holder = I(c0.T(i)) ?: continue
            if (holder.o()) continue
            if (holder.c >= positionStart + itemCount) {
                holder.l(-itemCount, applyToPreLayout)
                X0.f = true
            } else if (holder.c >= positionStart) {
                holder.a(8)
                holder.l(-itemCount, applyToPreLayout)
                holder.c = positionStart - 1
                X0.f = true
            }
        }
        requestLayout()
    }

    /** Posts one run of the item animator's pending animations. */
    fun S() {
        if (animationsPosted) return
        animationsPosted = true
        Handler(Looper.getMainLooper()).post {
            animationsPosted = false
            F0?.runPendingAnimations()
        }
    }

    /** Keeps the holder's view as a hidden child while it animates, adding it if it is not a child. */
    fun f(holder: ViewHolder) {
        if (holder.a.parent !== this) addView(holder.a)
        c0.Y.add(holder.a)
    }

    /** Scrolls by moving every child by (-dx, -dy). */
    fun Z(dx: Int, dy: Int, withNestedScroll: Boolean) {
        for (i in 0 until childCount) {
            getChildAt(i).offsetLeftAndRight(-dx)
            getChildAt(i).offsetTopAndBottom(-dy)
        }
    }

    /**
     * Places no children, unlike RecyclerView, whose layout pass has the layout manager lay them
     * out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    companion object {
        /** The ViewHolder kept on the view's LayoutParams, or null. */
        @JvmStatic
        fun I(view: View): ViewHolder? = (view.layoutParams as? ui.recycler.LayoutParams)?.holder
    }
}
