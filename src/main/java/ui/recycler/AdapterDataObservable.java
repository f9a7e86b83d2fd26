package ui.recycler;

import android.database.Observable;

/**
 * 适配器数据变化的观察者列表（注册与注销由 android.database.Observable 提供）。
 */
public class AdapterDataObservable extends Observable<Runnable> {
}
