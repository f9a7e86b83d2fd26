/*
 * Snaps a RecyclerView so that the child whose centre is nearest the container centre is aligned
 * with it. snapToCenterView picks the axis, finds that child with findCenterView, asks
 * calculateDistanceToFinalSnap for the offset on each axis and scrolls by it through Z. The
 * orientation helpers are cached for the current layout manager and are rebuilt when the layout
 * manager changes.
 */
package ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import shared.OrientationHelper;

public final class CenterSnapHelper extends SnapHelperBase {

    /**
     * Returns {x, y} in pixels. An axis whose layout-manager check is false (d() for x, e() for y)
     * gets 0.
     */
    public final int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
        int[] distances = new int[2];

        if (layoutManager.d()) {
            distances[0] = distanceToCenter(targetView,
                    getHorizontalHelper(layoutManager));
        } else {
            distances[0] = 0;
        }
        if (layoutManager.e()) {
            distances[1] = distanceToCenter(targetView,
                    getVerticalHelper(layoutManager));
        } else {
            distances[1] = 0;
        }
        return distances;
    }

    /**
     * Signed offset of the child's centre from the container's centre, with halves rounded down.
     * Example: e=100 and c=50 give 125, k=0 and l=300 give 150, so the result is -25; a negative
     * value means the child centre lies before the container centre.
     */
    public static int distanceToCenter(View targetView, OrientationHelper helper) {
        int childStart = helper.e(targetView);
        int childCenter = childStart + (helper.c(targetView) / 2);
        int containerCenter = helper.k()
                + (helper.l() / 2);
        return childCenter - containerCenter;
    }

    /**
     * Linear scan over the layout manager's children, counted by v() and fetched with u(i); it
     * returns null when there are none. On a tie the earlier child stays, because only a strictly
     * smaller distance replaces it.
     */
    public static View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.v();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int containerCenter = helper.k()
                + (helper.l() / 2);
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.u(i);
            int childStart = helper.e(child);
            int childCenter = childStart + (helper.c(child) / 2);
            int absDistance = Math.abs(childCenter - containerCenter);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    public RecyclerView recyclerView;
    public AxisOrientationHelper verticalHelper;
    public AxisOrientationHelper horizontalHelper;
    public final SnapScrollListener scrollListener = new SnapScrollListener(this);

    // The helper is rebuilt whenever the layout manager changes; orientation 0 is horizontal.
    public final OrientationHelper getHorizontalHelper(LayoutManager layoutManager) {
        // A helper is reused only while it was built for this same layout manager instance.
        if (horizontalHelper == null || horizontalHelper.b != layoutManager) {
            horizontalHelper = new AxisOrientationHelper(layoutManager, 0);
        }
        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.b != layoutManager) {
            verticalHelper = new AxisOrientationHelper(layoutManager, 1);
        }
        return verticalHelper;
    }

    public final void snapToCenterView() {
        if (recyclerView == null) return;
        LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View snapView;
        // Vertical is chosen when both checks are true, but calculateDistanceToFinalSnap still
        // fills in both offsets.
        if (layoutManager.e()) {
            snapView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.d()) {
            snapView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            snapView = null;
        }
        if (snapView == null) return;
        int[] distances = calculateDistanceToFinalSnap(layoutManager, snapView);
        // The scroll call is skipped when the chosen child is already centred on both axes.
        if (distances[0] != 0 || distances[1] != 0) {
            recyclerView.Z(distances[0], distances[1], false);
        }
    }
}
