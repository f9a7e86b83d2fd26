/*
 * Tracks an item view's current position c and a saved pre-layout position, plus bit flags set by
 * a and n.
 */
package ui.recycler;

import android.view.View;

/**
 * 列表中一个item的视图及其位置和状态标志（2 已更新、8 已移除、16 不可回收、128 被忽略、1024 整体更新）。
 */
public class ViewHolder {
    public final View a;
    /**
     * -1 means no position yet.
     */
    public int c = -1;
    public int preLayoutPosition = -1;
    public int flags;

    public ViewHolder(View itemView) {
        a = itemView;
    }

    /** Removed from the list (flag 8). */
    public boolean h() {
        return (flags & 8) != 0;
    }

    /** Ignored by the list (flag 128). */
    public boolean o() {
        return (flags & 128) != 0;
    }

    public void a(int flag) {
        flags |= flag;
    }

    /** Shifts the position by offset; the pre-layout position follows only when applyToPreLayout. */
    public void l(int offset, boolean applyToPreLayout) {
        // The pre-layout position is saved on the first shift only. E.g. with c = 5, l(2, false)
        // gives pre 5 and c 7, while l(2, true) gives 7 and 7.
        if (preLayoutPosition == -1) {
            preLayoutPosition = c;
        }
        if (applyToPreLayout) {
            preLayoutPosition += offset;
        }
        c += offset;
    }

    /** Not recyclable sets flag 16, recyclable clears it. */
    public void n(boolean recyclable) {
        flags = recyclable ? flags & ~16 : flags | 16;
    }
}
