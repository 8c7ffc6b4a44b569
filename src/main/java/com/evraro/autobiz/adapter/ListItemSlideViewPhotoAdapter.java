/*
 * Feeds a ViewPager one inflated page per photo URL. instantiateItem inflates the page, starts the
 * image load with its progress bar, wires the click listener and adds the page to the container.
 * destroyItem removes the page again. The page view itself is the key object, so isViewFromObject
 * compares by identity.
 */
package com.evraro.autobiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.evraro.autobiz.R;
import com.mitalio.pick.ImageUtils;

/**
 * One page per photo URL of the stock details. A tap on a page goes to the given listener as a
 * click on R.id.layout_photo_pager_demo.
 */
public class ListItemSlideViewPhotoAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener mPagerItemClickListener;
    private String[] mPhotoUrls;

    public ListItemSlideViewPhotoAdapter(Context context, View.OnClickListener pagerItemClickListener, String[] photoUrls) {
        mLayoutInflater = LayoutInflater.from(context);
        mPagerItemClickListener = pagerItemClickListener;
        mPhotoUrls = photoUrls;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of a NullPointerException.
        return mPhotoUrls != null ? mPhotoUrls.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_current_stock_photo, container, false);
        // Every page gets this same id, which is how the shared listener recognises a photo tap;
        // the id does not say which photo was tapped.
        itemView.setId(R.id.layout_photo_pager_demo);
        ImageUtils.displayImage(mPhotoUrls[position], (ImageView) itemView.findViewById(R.id.photo),
                (ProgressBar) itemView.findViewById(R.id.progress));
        itemView.setOnClickListener(mPagerItemClickListener);
        // The pager expects instantiateItem to attach the view itself; the returned view is what
        // destroyItem later receives as object.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
