/*
 * Holds only its helper, fixed at construction, and adds no scroll handling of its own.
 */
package ui.recycler;

/**
 * CenterSnapHelper 的滚动监听器，持有它所属的停靠助手。
 */
public final class SnapScrollListener {
    public final CenterSnapHelper helper;

    public SnapScrollListener(CenterSnapHelper helper) {
        this.helper = helper;
    }
}
