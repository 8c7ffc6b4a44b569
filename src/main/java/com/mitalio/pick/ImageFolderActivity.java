/*
 * Lets the user pick images folder by folder and returns their paths to the caller. onCreate
 * builds, in code, a three-column grid above a Done button, loads the folder-to-paths map from
 * ImageUtils and shows the folders. Tapping a folder swaps the grid's adapter and click listener
 * to that folder's images, and back swaps them to the folders again. imageAdapter tells the two
 * views apart: it is null while folders show and set while images show. Done returns the
 * selections of the folder open at that moment, or an empty list from the folder view.
 */
package com.mitalio.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evraro.autobiz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the media store's image folders; a folder opens its images, a tap selects or clears one
 * (at most AppConstants.maxSelection), and the "Done" button returns the selected paths as "all_path".
 */
public class ImageFolderActivity extends Activity {

	private GridView gridView;
	private HashMap<String, ArrayList<String>> folders;
	private List<String> folderNames;
	private ImageSelectorAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gridView = new GridView(this);
		gridView.setNumColumns(3);
		Button done = new Button(this);
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("all_path", imageAdapter != null ? imageAdapter.getSelectedPaths() : new ArrayList<String>());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 gives the grid all the height the button leaves.
		content.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		content.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(content);
		folders = ImageUtils.getFolderImagePaths(this);
		// The names are copied into a list once so that a grid position maps to a folder; the
		// list's order follows the map's key set.
		folderNames = new ArrayList<String>(folders.keySet());
		showFolders();
	}

	private void showFolders() {
		// Clearing imageAdapter marks the folder view, which the Done button and onBackPressed
		// both check.
		imageAdapter = null;
		gridView.setAdapter(new FolderAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes folderNames, the same list FolderAdapter reads, so cell and
				// folder match.
				showImages(folders.get(folderNames.get(position)));
			}
		});
	}

	private void showImages(ArrayList<String> paths) {
		List<ImageModel> items = new ArrayList<ImageModel>();
		for (String path : paths) {
			ImageModel item = new ImageModel();
			item.setPath(path);
			items.add(item);
		}
		// A new adapter is built on each open, so selections made in an earlier visit to a folder
		// are not carried over.
		imageAdapter = new ImageSelectorAdapter(this, items);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageModel item = imageAdapter.getItem(position);
				// Only new selections are refused at the cap, and clearing a selected image still
				// works: if the cap were 5 with 5 selected, tapping an unselected image shows the
				// toast and changes nothing.
				if (!item.isSelected() && imageAdapter.getSelectedPaths().size() >= AppConstants.maxSelection) {
					Toast.makeText(ImageFolderActivity.this, "At most " + AppConstants.maxSelection + " images", Toast.LENGTH_SHORT).show();
					return;
				}
				item.setSelected(!item.isSelected());
				// Redraws the grid so the changed selection state shows.
				imageAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (imageAdapter != null) {
			// Back from the images returns to the folder list and drops the image adapter with its
			// selections.
			showFolders();
		} else {
			super.onBackPressed();
		}
	}

	private class FolderAdapter extends BaseAdapter {

		/**
		 * Built once per adapter, sized to the gallery image size in both dimensions.
		 */
		private final DisplayImageOptions options = ImageUtils.createDisplayOptions(
				getResources().getDimensionPixelSize(R.dimen.gallery_image_size),
				getResources().getDimensionPixelSize(R.dimen.gallery_image_size));

		@Override
		public int getCount() {
			return folderNames.size();
		}

		@Override
		public String getItem(int position) {
			return folderNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageFolderActivity.this).inflate(R.layout.image_folder_item, parent, false);
			}
			String name = getItem(position);
			ArrayList<String> paths = folders.get(name);
			((TextView) convertView.findViewById(R.id.folderName)).setText(name + " (" + paths.size() + ")");
			// Folder cells never show the selection tick.
			convertView.findViewById(R.id.greenTick).setVisibility(View.GONE);
			// The folder's first image is its cover, so every folder in the map needs at least one
			// path.
			ImageLoader.getInstance().displayImage("file://" + paths.get(0), (ImageView) convertView.findViewById(R.id.folderImage), options);
			return convertView;
		}
	}
}
