/*
 * e moves a cached holder into the pool and j drops a holder from scrap; both change the lists in
 * place.
 */
package ui.recycler;

import java.util.ArrayList;

/**
 * 列表的回收器：scrap 为暂时拆下的 holder，c 为缓存的 holder，pool 为已回收待复用的 holder。
 */
public final class Recycler {
    public final ArrayList<ViewHolder> scrap = new ArrayList<>();
    public final ArrayList<ViewHolder> c = new ArrayList<>();
    public final ArrayList<ViewHolder> pool = new ArrayList<>();

    /** Moves cached holder index to the pool. */
    public void e(int index) {
        // index must lie within c, or remove throws IndexOutOfBoundsException.
        pool.add(c.remove(index));
    }

    /** Takes the holder out of the scrap. */
    public void j(ViewHolder holder) {
        // Removes by equality; a holder not in scrap leaves it unchanged.
        scrap.remove(holder);
    }
}
