/*
 * Holds no state; every snap distance comes from a subclass's override.
 */
package ui.recycler;

import android.view.View;

/**
 * 列表停靠助手的基类：子类给出让目标 view 停靠所需滚动的距离 {x, y}。
 */
public abstract class SnapHelperBase {

    public abstract int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView);
}
