package com.evraro.autobiz;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Abstract base class for RecyclerView adapters that enforces view holder creation with data binder
 * in a consistent/decoupled manner.
 *
 */
public abstract class RecyclerViewBaseAdapter<T, VH
        extends RecyclerViewBaseViewHolder>
        extends RecyclerView.Adapter<VH>
        implements RVObservable {

    protected List<T> items;
    /**
     * Only one observer is kept. Each new holder replaces the previous one, so the listener
     * reaches the holder registered last.
     */
    private RVObserver observer;
    private RecyclerViewItemClickListener listener;

    /**
     * Override to create a VH for the specified view type
     */
    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Override to store the VH and bind position
     */
    public abstract void bindItem(VH holder, int position);

    /**
     * @see {@link RecyclerViewItemClickListener#onItemClick(View, Object)}
     */
    public void setItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
        // If an observer is already registered, the listener is pushed to it at once.
        notifyListenerAttached();
    }

    /**
     * Sets items for the recycler view.
     */
    public void setItems(List<T> items) {
        this.items = items;
        // Refreshes the whole list. Null items are allowed and skip the item binding.
        notifyDataSetChanged();
    }

    @Override
    public final void addObserver(RVObserver observer) {
        this.observer = observer;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder registers itself as observer in its constructor, so at this point it is the
        // current observer and receives the listener.
        VH holder = createItemViewHolder(parent, viewType);
        notifyListenerAttached();
        return holder;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // With no items set, holders get no item, but bindItem still runs.
        if (items != null) {
            holder.bind(items.get(position), position);
        }
        bindItem(holder, position);
    }

    public final void notifyListenerAttached() {
        // Nothing is passed on until both an observer and a listener exist.
        if (observer != null && listener != null) {
            observer.setItemClickListener(listener);
        }
    }
}
