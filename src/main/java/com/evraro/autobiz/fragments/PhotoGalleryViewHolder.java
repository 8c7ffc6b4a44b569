/*
 * Holds the views of one photo grid item, looked up once when the holder is built so binding can
 * reach them without repeated lookups.
 */
package com.evraro.autobiz.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

class PhotoGalleryViewHolder extends RecyclerView.ViewHolder {

     RelativeLayout photoLayout;
     ImageView photoImage, photoCheckBox;
     /**
      * Not assigned here; whatever binds the holder has to set it.
      */
     int position;

    public PhotoGalleryViewHolder(View itemView) {
        super(itemView);
        photoImage = (ImageView) itemView.findViewById(R.id.ivPhoto);
        photoCheckBox = (ImageView) itemView.findViewById(R.id.ivPhotoCB);
        photoLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhoto);
    }
}
