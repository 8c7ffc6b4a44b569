/*
 * Feeds an AdapterView with one row per ImageModel, showing the picture loaded from a local file
 * through Universal Image Loader. Selected models are drawn dimmed with a tick. Rows are recycled
 * through a ViewHolder kept in each view's tag. getSelectedPaths walks the same list and returns,
 * in list order, the paths of the models flagged as selected.
 */
package com.mitalio.pick;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends BaseAdapter {

	List<ImageModel> items;
	LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Leaves items and the inflater null, so getCount and getView need the two-argument
	 * constructor.
	 */
	public ImageSelectorAdapter(){}

	public ImageSelectorAdapter(Context context, List<ImageModel> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		// Width and height both come from the same gallery_image_size dimension, so every
		// thumbnail is resized to a square whatever its aspect ratio.
		options = ImageUtils.createDisplayOptions(context.getResources().getDimensionPixelSize(R.dimen.gallery_image_size),
				context.getResources().getDimensionPixelSize(R.dimen.gallery_image_size));

	}

	/**
	 * Returns the paths of the selected images.
	 * 
	 * @return list of selected image paths
	 */
	public ArrayList<String> getSelectedPaths()
	{
		ArrayList<String> selectionList = new ArrayList<String>();

		for(int i=0;i < getCount();i++)
		{
			ImageModel item = (ImageModel)getItem(i);

			if(item.isSelected()){
                selectionList.add(item.getPath());
			}
		}
		
		return selectionList;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public ImageModel getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids hold only while the list is not reordered.
		return position;
	}
	
	class ViewHolder {
		TextView folderName;
		ImageView folderImage;
		ImageView greenTick;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ImageModel item = getItem(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.image_folder_item, null, false);
			holder = new ViewHolder();
			holder.folderName = (TextView)convertView.findViewById(R.id.folderName);
			// The folder label is hidden once, when the view is inflated; recycled views keep that
			// state.
			holder.folderName.setVisibility(View.GONE);
			holder.folderImage = (ImageView)convertView.findViewById(R.id.folderImage);
			holder.greenTick = (ImageView)convertView.findViewById(R.id.greenTick);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		final int sdk = android.os.Build.VERSION.SDK_INT;
		// Selected images are drawn at alpha 100 of 255 (about 39% opacity) behind the tick.
		// Unselected ones are set back to 255 because a recycled view may still be dimmed.
		if(item.isSelected()){
			holder.greenTick.setVisibility(View.VISIBLE);
			if(sdk >= Build.VERSION_CODES.JELLY_BEAN) 
	    	{
				((ImageView)convertView.findViewById(R.id.folderImage)).setImageAlpha(100);
	    	}else
	    	{
				((ImageView)convertView.findViewById(R.id.folderImage)).setAlpha(100);
	    	}
		}else{
            holder.greenTick.setVisibility(View.GONE);
            if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
            {
				((ImageView)convertView.findViewById(R.id.folderImage)).setImageAlpha(255);
            }else
            {
				((ImageView)convertView.findViewById(R.id.folderImage)).setAlpha(255);
            }
        }
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), holder.folderImage,options);
        return convertView;
	}
}
