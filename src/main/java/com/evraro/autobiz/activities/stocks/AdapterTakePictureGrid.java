/*
 * Grid adapter that shows an "add picture" cell first and then one cell per IData item of the
 * caller's list, so grid position p shows mList.get(p-1). Each bind reads item properties: "isDel"
 * hides the cell's contents, "propFile" is the image file loaded with Picasso, "default" picks the
 * highlighted background, and "isChkd" holds the check state as "CKD" or "NCKD". Tapping a check
 * icon writes "isChkd" straight into the shared items, keeping at most one item checked, then
 * calls notifyDataSetChanged so every cell redraws from those properties. The list is held by
 * reference, so the caller sees these property changes.
 */
package com.evraro.autobiz.activities.stocks;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evraro.autobiz.R;
import com.evraro.interfaces.IData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterTakePictureGrid extends BaseAdapter {

    private int IMAGE_WIDTH;
    private int IMAGE_HEIGHT;
    private int CHECKBOX_DIMENSION;
    private int IMAGE_PADDING;

    /**
     * Child views of one cell, kept as the view's tag so a recycled view skips findViewById;
     * position is rewritten on every bind.
     */
    public static class ViewHolder {
        int position;
        ImageView photo;
        ImageView checkBox;
        RelativeLayout container;
    }

    private int checkedIndex; //to enforce only one image can be checked at a time
    /**
     * List index, not grid position, of the most recently bound item whose "default" is "Y"; it
     * starts at 0 and changes only while cells are bound.
     */
    private int defaultImg;
    private Context mContext;
    private LayoutInflater mInflator;
    private int listCount;
    private ArrayList<IData> mList;

    public AdapterTakePictureGrid(Context context, ArrayList<IData> imagesList, int count) {
        super();
        mContext = context;
        mInflator = LayoutInflater.from(context);
        mList = imagesList;
        defaultImg = 0;
        listCount = count;
    }

    // one extra cell at position 0 for the "add picture" button
    @Override
    public int getCount() {
        // For example, 3 items give 4 cells, and an empty list still gives the add cell.
        return mList.size() + 1;
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated view needs its children looked up; a recycled one carries its
        // holder in the tag set at the end of this method.
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.item_picture_grid, null);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.ivPhotoCB);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlPhoto);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;

        if (position == 0) {
            // A recycled image cell may still have a pending Picasso load, which would otherwise
            // overwrite the plus sign.
            Picasso.with(mContext).cancelRequest(holder.photo);
            holder.photo.setImageResource(R.drawable.grid_plus_sign);
            holder.checkBox.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_image_resource));
        }
        else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Position 0 is the add cell, so grid position 3 shows mList.get(2).
            final IData item = mList.get(position-1);
            // A deleted item still takes a grid cell with its contents hidden; the else branch
            // restores visibility for recycled cells.
            if("Y".equals(item.getProperty("isDel"))) {
                holder.container.setVisibility(View.GONE);
            }else{
                holder.container.setVisibility(View.VISIBLE);
            }
            if(item.contain("propFile")) {
                if ("Y".equals(item.getProperty("default"))) {
                    holder.photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_sel_image_resource));
                    // Set as a side effect of drawing, so it reflects only the cells bound so far.
                    defaultImg = position - 1;
                }
                else {
                    holder.photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_image_resource));
                }
                File f = (File) item.getProperty("propFile");

                Picasso.with(mContext)
                        .load(Uri.fromFile(f))
                        .resize(250 , 250)
                        .into(holder.photo);
                //------------chk button-----------------

                if(!"CKD".equals(item.getProperty("isChkd"))) {
                    // Any other value, including a missing one, becomes "NCKD", so the click
                    // handler below always meets one of its two states.
                    item.setProperty("isChkd", "NCKD");
                }

                if ("CKD".equals(item.getProperty("isChkd"))) {
                    holder.checkBox.setImageResource(R.drawable.checked);
                }
                else {
                    holder.checkBox.setImageResource(R.drawable.unchecked);
                }
                // The listener captures this bind's position and is replaced on every bind, so a
                // recycled cell never toggles a previous item.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    final IData item = mList.get(position-1);
                    if(item.contain("isChkd")) {
                        if ("CKD".equals(item.getProperty("isChkd"))) {
                            item.setProperty("isChkd", "NCKD");
                            ((ImageView)v).setImageResource(R.drawable.unchecked);
                            checkedIndex = -1;
                        } else if ("NCKD".equals(item.getProperty("isChkd"))) {
                            // Unchecks every other item first; tapping item 2 while item 0 is
                            // "CKD" leaves only item 2 checked.
                            for (int i = 0; i < mList.size(); i++) {
                                IData other = mList.get(i);
                                if ("CKD".equals(other.getProperty("isChkd"))) {
                                    other.setProperty("isChkd", "NCKD");
                                }
                            }
                            item.setProperty("isChkd", "CKD");
                            checkedIndex = position-1;
                        }
                        // Redraws all cells, repainting each icon from "isChkd", including the
                        // item that lost its check.
                        notifyDataSetChanged();
                    }
                    }
                });

            }
            else {
                // An item without a file gets an empty cell: any pending load is cancelled and the
                // click handler removed, so a recycled cell keeps nothing of its previous item.
                Picasso.with(mContext).cancelRequest(holder.photo);
                holder.photo.setImageDrawable(null);
                holder.checkBox.setImageResource(R.drawable.unchecked);
                holder.checkBox.setOnClickListener(null);
            }
        }
        convertView.setTag(holder);
        return convertView;
    }

}
