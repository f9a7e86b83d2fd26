/*
 * Stand-in for the list library's OrientationHelper: measures children and the list along one
 * axis. e(view) child start, c(view) child size, k() list start, l() list size.
 */
package shared

import android.view.View

abstract class OrientationHelper {
    abstract fun e(view: View): Int

    abstract fun c(view: View): Int

    abstract fun k(): Int

    abstract fun l(): Int
}
