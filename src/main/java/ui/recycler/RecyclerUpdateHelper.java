/*
 * Applies adapter changes to a RecyclerView's holders. Changes arrive as UpdateOp commands or
 * position ranges. Each range method makes two passes: first over the children reached through c0,
 * then over the cached holders in recyclerView.W.c, so attached and cached holders see the same
 * change. The offset methods end by calling requestLayout and setting a1. The animation methods
 * pass holders to the ListItemAnimator held in F0 and call S() when something was scheduled.
 */
package ui.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import widget.UpdateCallback;

public final class RecyclerUpdateHelper extends UpdateCallback {

    public RecyclerUpdateHelper(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Op types 1, 2, 4 and 8 each forward (positionStart, itemCount) to a different j0 method. Any
     * other value is silently ignored.
     */
    public void dispatchUpdate(UpdateOp updateOp) {
        // 按更新操作的类型转发给 LayoutManager 对应的回调
        switch (updateOp.cmd) {
            case 1:
                recyclerView.j0.R(updateOp.positionStart, updateOp.itemCount);
                return;
            case 2:
                recyclerView.j0.U(updateOp.positionStart, updateOp.itemCount);
                return;
            case 4:
                recyclerView.j0.V(updateOp.positionStart, updateOp.itemCount);
                return;
            case 8:
                recyclerView.j0.T(updateOp.positionStart, updateOp.itemCount);
                return;
        }
    }

    public ViewHolder findViewHolderForPosition(int targetPosition) {
        // Only children reached through c0 are searched; cached holders are never returned.
        final int childCount = recyclerView.c0.U();
        ViewHolder candidate = null;
        for (int i = 0; i < childCount; i++) {
            final View view = recyclerView.c0.T(i);
            final ViewHolder holder = RecyclerView.I(view);
            // Holders for which h() is true are skipped.
            if (holder == null || holder.h()) {
                continue;
            }
            if (holder.c == targetPosition) {
                // Prefer a holder whose view is not hidden; a hidden match is only
                // remembered while scanning goes on.
                candidate = holder;
                // A match whose view is not in c0.Y ends the scan at once; a match in that set is
                // kept and scanning goes on.
                if (!recyclerView.c0.Y.contains(holder.a)) {
                    break;
                }
            }
        }
        // A kept match whose view is in c0.Y is still rejected here, so the result is null when
        // every match lies in that set.
        return (candidate != null && !recyclerView.c0.Y.contains(candidate.a)) ? candidate : null;
    }

    public void markItemsChanged(int positionStart, int itemCount) {
        final int childCount = recyclerView.c0.U();
        // The range is half-open: positionStart=3 and itemCount=2 give positionEnd=5, so holders
        // with c equal to 3 or 4 are affected but not 5.
        final int positionEnd = positionStart + itemCount;

        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.c0.T(i);
            final ViewHolder holder = RecyclerView.I(child);
            if (holder == null || holder.o()) {
                continue;
            }
            if (holder.c >= positionStart && holder.c < positionEnd) {
                // Attached holders get both flag values, 2 and 1024, and their LayoutParams c is
                // set to true.
                holder.a(2);
                holder.a(1024);
                ((LayoutParams) child.getLayoutParams()).c = true;
            }
        }

        // 同样要修改缓存中的item
        Recycler recycler = recyclerView.W;
        final ArrayList<ViewHolder> cachedScraps = recycler.c;
        // The cache is walked from the end, so if recycler.e(i) removes entry i the lower indices
        // still to be visited do not shift.
        for (int i = cachedScraps.size() - 1; i >= 0; i--) {
            final ViewHolder holder = cachedScraps.get(i);
            if (holder != null) {
                final int position = holder.c;
                if (position >= positionStart && position < positionEnd) {
                    holder.a(2);
                    recycler.e(i);
                }
            }
        }
        // b1 is set even when no holder fell inside the range.
        recyclerView.b1 = true;
    }

    /**
     * Every holder whose c is at or after positionStart receives l(itemCount, ...). For an insert
     * at 4, holders with c of 4 or 7 are offset and a holder with c of 3 is not. Attached holders
     * pass false and set X0.f, while cached holders pass true.
     */
    public void offsetPositionsForAdd(int positionStart, int itemCount) {
        final int childCount = recyclerView.c0.U();
        for (int i = 0; i < childCount; i++) {
            final ViewHolder holder = RecyclerView.I(
                    recyclerView.c0.T(i));
            // Attached holders for which o() is true are skipped; the cache loop has no such
            // check.
            if (holder != null && !holder.o() && holder.c >= positionStart) {
                holder.l(itemCount, false);
                recyclerView.X0.f = true;
            }
        }

        // 修改缓存中item的位置
        final ArrayList<ViewHolder> cachedScraps = recyclerView.W.c;
        for (int i = 0, size = cachedScraps.size(); i < size; i++) {
            final ViewHolder holder = cachedScraps.get(i);
            if (holder != null && holder.c >= positionStart) {
                holder.l(itemCount, true);
            }
        }
        recyclerView.requestLayout();
        recyclerView.a1 = true;
    }

    /**
     * The affected window is the inclusive range from min(from, to) to max(from, to). The moved
     * holder receives l(to - from) and the others in the window receive -1 for a forward move or
     * +1 for a backward move. Example: from=2, to=5 gives 3 for the holder at 2 and -1 for holders
     * at 3 to 5; from=5, to=2 gives -3 for the holder at 5 and +1 for holders at 2 to 4.
     */
    public void offsetPositionsForMove(int from, int to) {
        final int childCount = recyclerView.c0.U();
        int start, end, inBetweenOffset;
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            start = to;
            end = from;
            inBetweenOffset = 1;
        }
        for (int i = 0; i < childCount; i++) {
            final ViewHolder holder = RecyclerView.I(recyclerView.c0.T(i));
            if (holder == null) {
                continue;
            }
            if (holder.c >= start && holder.c <= end) {
                if (holder.c == from) {
                    holder.l(to - from, false);
                } else {
                    holder.l(inBetweenOffset, false);
                }
                recyclerView.X0.f = true;
            }
        }
        // 同样要修改缓存中的item位置
        ArrayList<ViewHolder> cachedScraps = recyclerView.W.c;
        // The bounds are recomputed the same way for the cache pass. Unlike the first loop, this
        // pass does not set X0.f.
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            start = to;
            end = from;
            inBetweenOffset = 1;
        }
        for (int i = 0, size = cachedScraps.size(); i < size; i++) {
            ViewHolder holder = cachedScraps.get(i);
            if (holder == null || holder.c < start || holder.c > end) {
                continue;
            }
            if (holder.c == from) {
                holder.l(to - from, false);
            } else {
                holder.l(inBetweenOffset, false);
            }
        }
        recyclerView.requestLayout();
        recyclerView.a1 = true;
    }

    /**
     * 清除子 view 的动画后将其从 RecyclerView 中移除。
     *
     * @param index the index of the child to remove
     */
    public void removeChildAt(int index) {
        final ViewGroup vg = recyclerView;
        final View child = vg.getChildAt(index);
        if (child != null) {
            RecyclerView.I(child);
            // The view's animation is cleared before removeViewAt so that the detached view does
            // not keep running it.
            child.clearAnimation();
        }
        vg.removeViewAt(index);
    }

    /**
     * 为出现在布局中的item安排动画
     *
     * @param holder     出现的item
     * @param preInfo    该item布局前记录的位置，可为 null
     * @param postInfo   该item布局后记录的位置
     */
    public void animateAppearance(ViewHolder holder, widget.ItemHolderInfo preInfo, widget.ItemHolderInfo postInfo) {
        // 安排动画
        holder.n(false);

        boolean scheduled = false;
        ListItemAnimator animator = (ListItemAnimator) recyclerView.F0;
        // A move is chosen only when preInfo exists and its a or b differs from postInfo. For
        // example, pre (0,100) and post (0,220) animate a move, while a null preInfo leads to a
        // fade-in from alpha 0 through pendingAdditions.
        if (preInfo != null && (preInfo.a != postInfo.a || preInfo.b != postInfo.b)) {
            // 位置发生了变化，执行从旧位置到新位置的移动动画
            scheduled = animator.animateMove(holder, preInfo.a, preInfo.b, postInfo.a, postInfo.b);
        } else {
            // 没有旧位置或位置未变：透明度置 0 后加入待执行的添加动画
            animator.resetAnimation(holder);
            holder.a.setAlpha(0f);
            animator.pendingAdditions.add(holder);
            scheduled = true;
        }
        if (scheduled) {
            // For a move, S() runs only if animateMove reported that it scheduled something; the
            // add path always counts as scheduled.
            recyclerView.S();
        }
    }

    /**
     * 为旧item安排动画：位置有变化时执行移动动画，否则交给动画器的待处理列表
     *
     * @param holder old item
     *
     * @param preInfo  布局前记录的位置
     *
     * @param postInfo 布局后记录的位置，可为 null
     */
    public void animateChange(ViewHolder holder, widget.ItemHolderInfo preInfo, widget.ItemHolderInfo postInfo) {

        // Before animating, the holder is passed to W.j and to recyclerView.f, and n(false) is
        // called on it, as in animateAppearance.
        recyclerView.W.j(holder);
        recyclerView.f(holder);
        holder.n(false);

        boolean scheduled = false;
        ListItemAnimator animator = (ListItemAnimator) recyclerView.F0;
        int oldL = preInfo.a;
        int oldT = preInfo.b;
        final View oldItemView = holder.a;
        // When postInfo is null, the view's current getLeft and getTop are used as the new
        // position, so a move is detected only if the view already differs from preInfo.
        final int newL = postInfo == null ? oldItemView.getLeft() : postInfo.a;
        final int newT = postInfo == null ? oldItemView.getTop() : postInfo.b;
        // Holders for which h() is true never take the move path; they and unmoved holders are
        // queued in pendingRemovals instead.
        if (!holder.h() && (oldL != newL || oldT != newT)) {
            // The view is first laid out at the new position with its width and height unchanged,
            // then the move is animated from the old coordinates; for example, pre (0,0) and post
            // (0,80) lay it out at top 80 and animate from 0.
            oldItemView.layout(newL, newT, newL + oldItemView.getWidth(), newT + oldItemView.getHeight());
            scheduled = animator.animateMove(holder, oldL, oldT, newL, newT);
        } else {
            // 不移动时加入动画器的待处理列表
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
            scheduled = true;
        }
        if (scheduled) {
            recyclerView.S();
        }
    }

}
