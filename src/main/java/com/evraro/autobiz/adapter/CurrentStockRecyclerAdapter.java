/*
 * Feeds stock records into CurrentStockViewHolder rows of a RecyclerView. Each bind copies ids,
 * status, booking, title, counts, a built description and a one-photo list from a
 * GetStocksRowObject into the holder. Every holder created shares the same context and menu click
 * listener. setStockList swaps the backing list and clearStockList empties it in place, and both
 * then refresh the whole list.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;

import java.util.ArrayList;
import java.util.List;

public class CurrentStockRecyclerAdapter extends RecyclerView.Adapter<CurrentStockViewHolder> {
    /**
     * Held as Object, but every element is cast to GetStocksRowObject on bind, so only those
     * should be stored.
     */
    private ArrayList<Object> mStockList;
    private Context mContext;
    private CurrentStockViewHolder.ItemClickListener mItemMenuClickListener;

    public CurrentStockRecyclerAdapter(Context context, ArrayList<Object> stockList, CurrentStockViewHolder.ItemClickListener itemMenuClickListener) {
        this.mContext = context;
        this.mStockList = stockList;
        this.mItemMenuClickListener = itemMenuClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Delegates to RecyclerView.Adapter, whose default returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(CurrentStockViewHolder currentStockViewHolder, int i) {
        GetStocksRowObject stocksRowObject = (GetStocksRowObject) mStockList.get(i);
        currentStockViewHolder.setStockId(stocksRowObject.getStockId());
        currentStockViewHolder.setStatus(stocksRowObject.getStatus());
        currentStockViewHolder.setProfileId(stocksRowObject.getProfileId());
        currentStockViewHolder.setStockName(stocksRowObject.getStockName());
        currentStockViewHolder.setBooked(stocksRowObject.isIsBooked());
        currentStockViewHolder.setStatusInfo(stocksRowObject.getStatusId(), stocksRowObject.getFeatured(), stocksRowObject.isSychronizedCW());
        currentStockViewHolder.setToolbarTitle(stocksRowObject.getCarName());
        // The view count is turned into text by concatenating it with an empty string.
        currentStockViewHolder.setViewerCount(stocksRowObject.getStockViews() + "");
        currentStockViewHolder.setLeadCount(stocksRowObject.getMyInq());
        // The holder builds the description text from the record and the context, and it is set
        // together with the make year.
        currentStockViewHolder.setStockDetails(currentStockViewHolder.buildStockDescription(mContext, stocksRowObject), stocksRowObject.getMakeYear());

        // The holder takes a list of photos; only the record's single car image is supplied.
        List<String> photos = new ArrayList<>();
        photos.add(stocksRowObject.getCarImage());
        currentStockViewHolder.setPhotos(photos);
        // These four setters receive null on every bind.
        currentStockViewHolder.setCarType(null);
        currentStockViewHolder.setPicCount(null);
        currentStockViewHolder.setProgressVisibility(null);
        currentStockViewHolder.setFuelType(null);


    }

    public void setStockList(ArrayList<Object> mStockList) {
        this.mStockList = mStockList;
        notifyDataSetChanged();
    }

    /**
     * Clears the list object itself rather than replacing it, so a list handed in by the caller is
     * emptied too; a null list is skipped, but the refresh still runs.
     */
    public void clearStockList() {
        if (mStockList != null) {
            mStockList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return (mStockList == null) ? 0 : mStockList.size();
    }

    @Override
    public CurrentStockViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_current_stock, viewGroup, false);
        return new CurrentStockViewHolder(mContext, view, mItemMenuClickListener);
    }

}
