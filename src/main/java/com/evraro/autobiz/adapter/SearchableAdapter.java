/*
 * Backs an auto-complete drop-down. mOriginalData holds every name and mFilteredData the names now
 * shown, and every row method reads only the filtered list. The filter builds a new match list
 * from the originals, and publishResults swaps that list in and notifies the view. setOriginalData
 * points both fields at the new data, so all names show until the next filter runs.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drop-down of the car names found by a search; the filter keeps the names that contain the typed
 * text, ignoring case.
 */
public class SearchableAdapter extends BaseAdapter implements Filterable {
    private final LayoutInflater mInflater;
    private List<String> mOriginalData;
    private List<String> mFilteredData;
    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint becomes "", which every name contains, so clearing the text shows
            // the whole list. Both sides are lowercased with the default locale, so "civ" matches
            // "Honda Civic".
            String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
            List<String> matches = new ArrayList<>();
            // Runs on the filter's worker thread against the originals as they stand then; a null
            // entry in the list throws NullPointerException here.
            for (String item : mOriginalData) {
                if (item.toLowerCase(Locale.getDefault()).contains(text)) {
                    matches.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; only the shown list is replaced, and the originals stay
            // untouched for the next filter.
            mFilteredData = (List<String>) results.values;
            notifyDataSetChanged();
        }
    };

    public SearchableAdapter(Context context, ArrayList<String> data) {
        mInflater = LayoutInflater.from(context);
        mOriginalData = data;
        // Both fields start as the same list, so every name shows before any typing.
        mFilteredData = data;
    }

    public void setOriginalData(ArrayList<String> data) {
        mOriginalData = data;
        mFilteredData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_dropdown_item_1line is a single TextView, which is why the row itself is cast
            // to TextView below.
            convertView = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(mFilteredData.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
