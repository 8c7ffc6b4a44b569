/*
 * Backs a ListView of active customers in which each row can be expanded to show a car row under
 * the customer name. Views are recycled through a ViewHolder stored as the view's tag, and each
 * holder owns a Listener that getView repoints to the current position every time. Expansion is
 * remembered per position in expandedPositions: the icon listener updates it, and getView reads it
 * to rebuild or hide the car area.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.TDActiveCustomerData;

import java.util.List;

public class TDActiveCustomerListAdapter extends BaseAdapter
{
    Context context;
    List<TDActiveCustomerData> cars;
    LayoutInflater inflater;
    /**
     * Refers only to the holder from the most recent getView call; each row's own holder lives in
     * its view's tag.
     */
    ViewHolder holder;
    /**
     * Positions currently expanded; a missing key reads as false, so rows start collapsed.
     */
    SparseBooleanArray expandedPositions = new SparseBooleanArray();

    public TDActiveCustomerListAdapter(Context context, List<TDActiveCustomerData> cars)
    {
        this.context = context;
        this.cars = cars;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return cars.size();
    }

    @Override
    public TDActiveCustomerData getItem(int position)
    {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids equal positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.td_cust_item_layout, parent, false);
            holder = new ViewHolder(view, new Listener());
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();


        // The recycled holder's listener is repointed here so that clicks act on the position this
        // view now shows.
        holder.listener.setData(holder, position, view);


        holder.nameView.setText(cars.get(position).getCustomerName());

        // Expansion state is kept per item position, so a recycled view is rebuilt for its item.
        holder.isExpanded = expandedPositions.get(position);
        // Always cleared first so a recycled view never keeps another item's car row; an expanded
        // row then gets exactly one fresh row.
        holder.carsLayout.removeAllViews();
        if (holder.isExpanded)
        {
            addCarRow(holder);
            holder.collapseIcon.setVisibility(View.VISIBLE);
            holder.dropDownIcon.setVisibility(View.GONE);
            holder.carsLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.collapseIcon.setVisibility(View.GONE);
            holder.dropDownIcon.setVisibility(View.VISIBLE);
            holder.carsLayout.setVisibility(View.GONE);
        }
        return view;
    }

    class Listener implements View.OnClickListener
    {
        ViewHolder holder;
        View view;
        int position;

        void setData(ViewHolder holder, int position, View view)
        {
            this.holder = holder;
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View view)
        {
            // A visible drop-down means the row is collapsed. Expanding adds one car row and
            // records the position; collapsing clears the row and deletes the position.
            if (holder.dropDownIcon.isShown())
            {
                holder.dropDownIcon.setVisibility(View.GONE);
                holder.collapseIcon.setVisibility(View.VISIBLE);
                holder.carsLayout.setVisibility(View.VISIBLE);
                addCarRow(holder);
                holder.isExpanded = true;
                expandedPositions.put(position, true);
                // Also tags the row view itself with true under the llCars id.
                this.view.setTag(R.id.llCars, true);
            }
            else
            {
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.collapseIcon.setVisibility(View.GONE);
                holder.carsLayout.removeAllViews();
                holder.carsLayout.setVisibility(View.GONE);
                holder.isExpanded = false;
                expandedPositions.delete(position);
            }
        }

    }

    /**
     * Builds one horizontal row made of an unlabelled radio button and the text "CarName".
     */
    void addCarRow(ViewHolder holder)
    {
        LinearLayout carRow = new LinearLayout(context);
        carRow.setOrientation(LinearLayout.HORIZONTAL);
        RadioButton carButton = new RadioButton(context);
        carRow.addView(carButton);
        TextView carName = new TextView(context);
        carName.setText("CarName");
        carRow.addView(carName);
        holder.carsLayout.addView(carRow);
    }

    class ViewHolder
    {
        Listener listener;
        TextView nameView;
        ImageView dropDownIcon;
        ImageView collapseIcon;
        LinearLayout carsLayout;
        boolean isExpanded;

        public ViewHolder(View v, Listener listener)
        {
            Log.e("View Holder ", "new view");
            this.listener = listener;
            nameView = (TextView) v.findViewById(R.id.txtCustName);
            dropDownIcon = (ImageView) v.findViewById(R.id.imgDropDown);
            collapseIcon = (ImageView) v.findViewById(R.id.imgCollapse);
            carsLayout = (LinearLayout) v.findViewById(R.id.llCars);
            // Both icons share one listener, which picks the direction from whichever icon is
            // visible.
            dropDownIcon.setOnClickListener(listener);
            collapseIcon.setOnClickListener(listener);
            isExpanded = false;

        }
    }
}
