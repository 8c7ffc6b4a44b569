package com.evraro.autobiz;

import android.view.View;

/**
 * @param <T> Type of item that was clicked.
 *
 */
public interface RecyclerViewItemClickListener<T> {

    public void onItemClick(View v, T item);

    /**
     * Return true to consume the long click.
     */
    public boolean onItemLongClick(View v, T item);
}
