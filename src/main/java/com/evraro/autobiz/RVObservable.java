/*
 * Lets a view holder register as observer with its adapter, as RecyclerViewBaseViewHolder does in
 * its constructor.
 */
package com.evraro.autobiz;

public interface RVObservable {
    void addObserver(RVObserver observer);
}
