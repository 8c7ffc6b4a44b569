/*
 * Holds one image's file path and whether it is selected; the adapter reads both to draw rows and
 * collect the chosen paths.
 */
package com.mitalio.pick;

public class ImageModel {


	String path;
    boolean selected;

	public ImageModel() {}

	public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
