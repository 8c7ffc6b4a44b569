package com.evraro.autobiz.activities.dashboard.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Layout that holds the carousel's ViewPager: its first child when that is a ViewPager,
 * otherwise one it adds itself.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager mPager;

    public PagerContainer(Context context) {
        super(context);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewPager();
    }

    public ViewPager getViewPager() {
        if (mPager == null) {
            if (getChildAt(0) instanceof ViewPager) {
                mPager = (ViewPager) getChildAt(0);
            } else {
                mPager = new ViewPager(getContext());
                mPager.setId(generateViewId());
                addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        return mPager;
    }
}
