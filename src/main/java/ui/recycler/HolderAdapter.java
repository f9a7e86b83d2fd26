/*
 * Abstract adapter base in which subclasses create and bind ViewHolders and report the item count,
 * getItemId returns -1 unless overridden, and hasStableIds starts false.
 */
package ui.recycler;

import android.view.ViewGroup;

/**
 * RecyclerView的数据适配器，由实现类为item提供自己的ViewHolder
 */
public abstract class HolderAdapter {

    public final AdapterDataObservable holderPool = new AdapterDataObservable();
    public boolean hasStableIds = false;

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder holder, int position);

    public abstract int getItemCount();

    public long getItemId(int position) {
        return -1L;
    }

}
