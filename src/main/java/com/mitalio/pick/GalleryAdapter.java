package com.mitalio.pick;

import java.util.ArrayList;

/**
 * Holds the images picked on the multiple-pick screen; clear() empties it.
 */
public class GalleryAdapter {

	ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	public void clear() {
		data.clear();
	}
}
