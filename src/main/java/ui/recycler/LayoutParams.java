/*
 * Ties each child view to its ViewHolder; both dimensions are WRAP_CONTENT and c starts false.
 */
package ui.recycler;

import android.view.ViewGroup;

/**
 * 列表子 view 的布局参数：holder 为该 view 的 ViewHolder，c 表示其装饰边距需要重新计算。
 */
public class LayoutParams extends ViewGroup.LayoutParams {
    public final ViewHolder holder;
    public boolean c;

    public LayoutParams(ViewHolder holder) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        this.holder = holder;
    }
}
