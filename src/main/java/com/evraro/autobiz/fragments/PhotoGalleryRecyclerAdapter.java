/*
 * Binds each IData in a shared photo list to a thumbnail row and tracks the checked and default
 * rows through string flags stored on each item. Checking allows one row at a time: "isChkd" holds
 * "CKD" or "NCKD", and checkedIndex mirrors the checked position for markDeleted and
 * setDefaultImage. Deleted items stay in the list, flagged "isDel" and moved to the end, where
 * binding hides their layout.
 */
package com.evraro.autobiz.fragments;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.interfaces.IData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

class PhotoGalleryRecyclerAdapter extends RecyclerView.Adapter<PhotoGalleryViewHolder> {

    private Context mContext;
    private List<IData> mPhotos;
    /**
     * Position of the last bound item whose "default" is "Y"; updated only while binding, -1 until
     * then.
     */
    private int defaultImg;
    /**
     * Position of the checked item, or -1 when none is checked.
     */
    private int checkedIndex;

    public PhotoGalleryRecyclerAdapter(Context context, List<IData> photos) {
        defaultImg = -1;
        checkedIndex = -1;
        mContext = context;
        // Kept by reference, so it is the same list the fragment adds to.
        mPhotos = photos;
    }

    public void toggleChecked(ImageView view, int viewPosition) {
        // a position one past the end refers to the last item
        if (mPhotos.size() == viewPosition) {
            viewPosition = viewPosition - 1;
        }
        if (mPhotos.size() > 0) {
            IData data = mPhotos.get(viewPosition);
            // The flag is first written when a row is bound, so an item never bound cannot be
            // checked.
            if (!data.contain("isChkd")) {
                return;
            }
            if ("CKD".equals(data.getProperty("isChkd"))) {
                data.setProperty("isChkd", "NCKD");
                if (view != null) {
                    view.setImageResource(R.drawable.unchecked);
                }
                checkedIndex = -1;
            } else if ("NCKD".equals(data.getProperty("isChkd"))) {
                // Clears any other check so at most one item holds "CKD".
                for (int i = 0; i < mPhotos.size(); i++) {
                    IData dataOld = mPhotos.get(i);
                    if ("CKD".equals(dataOld.getProperty("isChkd"))) {
                        dataOld.setProperty("isChkd", "NCKD");
                    }
                }
                data.setProperty("isChkd", "CKD");
                checkedIndex = viewPosition;
            }
        }
        // Notifies even when nothing changed; the rebind redraws every check icon.
        notifyDataSetChanged();
    }



    @Override
    public PhotoGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_picture_grid, parent, false);
        PhotoGalleryViewHolder holder = new PhotoGalleryViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoGalleryViewHolder holder, int position) {
        IData data = mPhotos.get(position);
        holder.position = position;
        holder.photoCheckBox.setVisibility(View.VISIBLE);
        // Deleted items keep their slot, but their layout is GONE.
        holder.photoLayout.setVisibility(!"Y".equals(data.getProperty("isDel")) ? View.VISIBLE : View.GONE);
        // Only file-backed items get a border, an image and a check state.
        if(data.contain("propFile")) {
            if ("Y".equals(data.getProperty("default"))) {
                holder.photoImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_sel_image_resource));
                defaultImg = position;
            } else {
                holder.photoImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_image_resource));
            }
            File file = (File)data.getProperty("propFile");
            Picasso picasso = Picasso.with(mContext);
            // Picasso loads the file off the main thread and scales it to 250 by 250 px.
            picasso.load(Uri.fromFile(file))
                    .resize(250, 250)
                    .into(holder.photoImage);
            if ("CKD".equalsIgnoreCase((String) data.getProperty("isChkd"))) {
                holder.photoCheckBox.setImageResource(R.drawable.checked);
            } else {
                // Any value other than "CKD", in any case, is reset to "NCKD", so every bound file
                // item carries the flag that toggleChecked needs.
                data.setProperty("isChkd", "NCKD");
                holder.photoCheckBox.setImageResource(R.drawable.unchecked);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    public void markDeleted(int viewPosition) {
        if (viewPosition >= 0 && viewPosition < mPhotos.size()) {
            IData data = mPhotos.get(viewPosition);
            // Example: deleting position 0 of [A, B, C] leaves [B, C, A] with A flagged, so the
            // list size does not change.
            mPhotos.remove(viewPosition);
            data.setProperty("isDel", "Y");
            data.setProperty("isMod", "Y");
            data.setProperty("isChkd", "NCKD");//not checked
            mPhotos.add(data);
            checkedIndex = -1;
            // The deleted item is now unchecked. The item that now sits at viewPosition is
            // toggled; if it was checked it is unchecked without touching the null view.
            toggleChecked(null, viewPosition);
            notifyDataSetChanged();
        }
    }

    public int getCheckedIndex(){
        return checkedIndex;
    }
    public void setDefaultImage() {
        // Requires a checked item. Every previous default loses its flag.
        if (defaultImg < mPhotos.size() && checkedIndex > -1) {
            for (int i = 0; i < mPhotos.size(); i++) {
                if ("Y".equals(mPhotos.get(i).getProperty("default"))) {
                    mPhotos.get(i).setProperty("default", null);
                }
            }
            IData data = mPhotos.get(checkedIndex);
            data.setProperty("default", "Y");
            data.setProperty("isMod", "Y");
            notifyDataSetChanged();
        }
    }

    
}
