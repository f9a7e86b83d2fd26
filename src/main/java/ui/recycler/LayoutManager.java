/*
 * Base for list layout managers; recyclerView is set from outside, and until then v reports no
 * children.
 */
package ui.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的布局管理器：默认两个方向都不滚动；R/U/V/T 在 item 添加、移除、更新、移动后调用，
 * 默认不做任何事，由子类按需处理。
 */
public class LayoutManager {
    public RecyclerView recyclerView;

    /** Scrolls horizontally. */
    public boolean d() {
        return false;
    }

    /** Scrolls vertically. */
    public boolean e() {
        return false;
    }

    public int v() {
        // 0 while detached, so loops over the children run zero times.
        return recyclerView == null ? 0 : recyclerView.getChildCount();
    }

    public View u(int index) {
        // Needs an attached list; an index outside 0..v()-1 makes getChildAt return null.
        return recyclerView.getChildAt(index);
    }

    /** Items added. */
    public void R(int positionStart, int itemCount) {
    }

    /** Items removed. */
    public void U(int positionStart, int itemCount) {
    }

    /** Items changed. */
    public void V(int positionStart, int itemCount) {
    }

    /** Item moved. */
    public void T(int from, int to) {
    }
}
