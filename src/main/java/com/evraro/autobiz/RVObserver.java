/*
 * Receives the item click listener that the observed adapter pushes to it.
 */
package com.evraro.autobiz;

public interface RVObserver {
    void setItemClickListener(RecyclerViewItemClickListener listener);
}
