package com.mitalio.pick;

/**
 * One picked image: its file path, as handed back by the multiple-pick screen.
 */
public class CustomGallery {

	public String path;
	public String sdcardPath;
}
