/*
 * Adapts one LayoutManager to OrientationHelper by picking x or y values from child views and from
 * the list's padding; orientation is fixed at construction.
 */
package ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import shared.OrientationHelper;

/**
 * 沿一个方向（0 水平，1 垂直）测量子 view 及列表内容区域，b 为所属的 LayoutManager。
 */
public final class AxisOrientationHelper extends OrientationHelper {
    public final LayoutManager b;
    private final int orientation;

    public AxisOrientationHelper(LayoutManager layoutManager, int orientation) {
        this.b = layoutManager;
        this.orientation = orientation;
    }

    @Override
    public int e(View view) {
        // Any orientation other than 0 counts as vertical; positions are relative to the parent
        // and ignore margins.
        return orientation == 0 ? view.getLeft() : view.getTop();
    }

    @Override
    public int c(View view) {
        return orientation == 0 ? view.getWidth() : view.getHeight();
    }

    /** Start of the area inside the list's padding. */
    @Override
    public int k() {
        // Needs an attached layout manager; recyclerView is read on each call, not cached.
        RecyclerView list = b.recyclerView;
        return orientation == 0 ? list.getPaddingLeft() : list.getPaddingTop();
    }

    /** Size of the area inside the list's padding. */
    @Override
    public int l() {
        RecyclerView list = b.recyclerView;
        // E.g. width 1080 with paddings 16 and 24 gives 1040.
        return orientation == 0
                ? list.getWidth() - list.getPaddingLeft() - list.getPaddingRight()
                : list.getHeight() - list.getPaddingTop() - list.getPaddingBottom();
    }
}
