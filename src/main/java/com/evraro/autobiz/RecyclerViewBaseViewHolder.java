package com.evraro.autobiz;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base class for RecyclerView view holders that enforces data binding in a
 * consistent/decoupled manner. Also supports setting item click listeners.
 *
 */
public abstract class RecyclerViewBaseViewHolder<T>
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnLongClickListener,
        RVObserver {

    /**
     * The item bound last; it is handed to the listener on click.
     */
    protected T item;
    private RecyclerViewItemClickListener listener;
    private RVObservable observable;

    /**
     * Stores the item bound to this holder
     */
    protected final void bind(T item, int position) {
        this.item = item;
    }

    /**
     * Registers with the adapter during construction, so o must not be null.
     */
    protected RecyclerViewBaseViewHolder(View itemView, RVObservable o) {
        super(itemView);

        observable = o;
        // Registering here lets the adapter pass its click listener to this holder right after
        // creation.
        observable.addObserver(this);
    }

    @Override
    public final void setItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fires only for views that have this holder set as their click listener.
     */
    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (listener != null) {
            return listener.onItemLongClick(v, item);
        }
        // With no listener, the long click is not consumed.
        return false;
    }
}
