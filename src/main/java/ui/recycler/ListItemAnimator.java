/*
 * Every queued holder's item view is animated through its ViewPropertyAnimator; the three lists
 * are public, and animateMove is the only method shown that fills one.
 */
package ui.recycler;

import android.view.View;

import java.util.ArrayList;

/**
 * item 动画器：移动、添加、移除先排队，runPendingAnimations 时一起执行。
 */
public class ListItemAnimator {
    public final ArrayList<ViewHolder> pendingMoves = new ArrayList<>();
    public final ArrayList<ViewHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<ViewHolder> pendingRemovals = new ArrayList<>();

    /**
     * The view already sits at (toX, toY); it is translated back to (fromX, fromY) and queued to
     * move. Returns false, queuing nothing, when the two are the same.
     */
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Cancelling first keeps a running animation from overriding the translation set below.
        resetAnimation(holder);
        if (fromX == toX && fromY == toY) {
            return false;
        }
        // E.g. from (0, 100) to (0, 300): translationY −200 shows the view at its old spot, then
        // runPendingAnimations slides it to 0.
        holder.a.setTranslationX(fromX - toX);
        holder.a.setTranslationY(fromY - toY);
        pendingMoves.add(holder);
        return true;
    }

    public void resetAnimation(ViewHolder holder) {
        holder.a.animate().cancel();
    }

    /** Moves slide back into place, additions fade in, removals fade out. */
    public void runPendingAnimations() {
        for (ViewHolder holder : pendingMoves) {
            holder.a.animate().translationX(0f).translationY(0f);
        }
        for (ViewHolder holder : pendingAdditions) {
            holder.a.animate().alpha(1f);
        }
        for (ViewHolder holder : pendingRemovals) {
            holder.a.animate().alpha(0f);
        }
        // Cleared only after every animation has started, so each holder is animated once per run.
        pendingMoves.clear();
        pendingAdditions.clear();
        pendingRemovals.clear();
    }
}
