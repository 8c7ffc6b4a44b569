/*
 * Mutable holder for one image request: the target view, its URL, and the progress bar that is
 * hidden when loading ends.
 */
package com.evraro.autobiz.imageloader;

import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageData
{
    public ImageView imageView;
    public String url;
    public ProgressBar progressBar;

    public ImageData()
    {

    }

}
