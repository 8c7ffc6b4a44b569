/*
 * Makes a ViewPager size its height from its first child plus the current page's content.
 * onMeasure measures normally once, reads child 0's height and the current fragment's natural
 * height from measureViewHeight, adds 50dp, and measures again with that sum as an upper bound.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class AutoResizeViewPager extends ViewPager {

    protected AutoResizeViewPager() {
        super(null);
    }

    public AutoResizeViewPager(Context context) {
        super(context);
    }

    public AutoResizeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measuring with UNSPECIFIED in both directions lets the view report its natural height with
     * no limit; a null view counts as 0.
     */
    public int measureViewHeight(View v) {
        if(v == null) {
            return 0;
        } else {
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            return v.getMeasuredHeight();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass gives child 0 a measured height and sets getMeasuredWidth before either
        // is read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Any failure, such as no child, no adapter or a page that is not a Fragment, is caught,
        // and the first-pass measurement stays.
        try {
            // Only an AT_MOST parent height pins the width to the first pass's width as EXACTLY;
            // otherwise the incoming width spec is reused.
            boolean wrapHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            View child = getChildAt(0);
            int maximumWidth = getMeasuredWidth();
            int maximumHeight = child.getMeasuredHeight();
            int divHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            final Object objectFragment = getAdapter().instantiateItem(this,
                    getCurrentItem());
            Fragment currentFragment = ((Fragment) objectFragment);
            View bottomTest = currentFragment.getView();
            final int wMeasureSpec = wrapHeight
                    ? MeasureSpec.makeMeasureSpec(maximumWidth, MeasureSpec.EXACTLY)
                    : widthMeasureSpec;
            // first child height + current page's content height + 50dp
            int childTotalHeight = divHeight
                    + measureViewHeight(bottomTest)
                    + maximumHeight;
            // Example: at density 2.0, 50dp is 100px, so child 0 at 300px and a page view at 400px
            // give an 800px cap.
            final int hMeasureSpec = MeasureSpec.makeMeasureSpec(
                    childTotalHeight, MeasureSpec.AT_MOST);
            super.onMeasure(wMeasureSpec, hMeasureSpec);
        }

        catch (Exception ex){
        }

    }

}
