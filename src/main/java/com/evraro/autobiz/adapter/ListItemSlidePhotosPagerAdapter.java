/*
 * Supplies a ViewPager with one page per photo URL and loads each image through ImageUtils with a
 * progress bar. When a click listener is supplied, tapping a page opens a dialog that shows the
 * same URL full size and closes only with the back key. Each page is keyed by its own view:
 * instantiateItem returns the view and isViewFromObject compares by identity.
 */
package com.evraro.autobiz.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.evraro.autobiz.R;
import com.mitalio.pick.ImageUtils;

import java.util.List;

public class ListItemSlidePhotosPagerAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private View.OnClickListener mPagerItemClickListener;
    private Context mContext;
    private List<String> mListPhotoUrls;

    public ListItemSlidePhotosPagerAdapter(Context context, List<String> photosUrlList, View.OnClickListener pagerItemClickListener) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mListPhotoUrls = photosUrlList;
        mPagerItemClickListener = pagerItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mListPhotoUrls != null ? mListPhotoUrls.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly below,
        // before it is returned.
        View itemView = mLayoutInflater.inflate(R.layout.layout_current_stock_photo, container, false);

        ImageView picImageView = (ImageView) itemView.findViewById(R.id.photo);
        ProgressBar loaderProgressBar = (ProgressBar) itemView.findViewById(R.id.progress);

        ImageUtils.displayImage(mListPhotoUrls.get(position), picImageView, loaderProgressBar);

        // The supplied listener only decides whether tapping a page opens the preview dialog.
        if (mPagerItemClickListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(mContext, R.style.Base_Theme_AppCompat_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Touching outside the dialog does not close it; the key listener below is the
                    // only way out.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.preview_image);

                    ImageView ivPreviewImage = (ImageView) dialog.findViewById(R.id.iv_preview_image);

                    ImageUtils.displayImage(mListPhotoUrls.get(position), (ImageView) ivPreviewImage.findViewById(R.id.iv_preview_image), null);

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            // Returning true consumes every key, so only the back key has an
                            // effect, and it dismisses the dialog.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                            }
                            return true;
                        }
                    });

                    dialog.show();
                }
            });
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root to be a RelativeLayout; any other root throws
        // ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

}
