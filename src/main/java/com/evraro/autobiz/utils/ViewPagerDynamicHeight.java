/*
 * A ViewPager whose height follows one chosen page. Callers pass that page's view to
 * setCurrentView, and each measure pass then sizes the pager to that view's natural height. Until
 * a view is set, it measures like a plain ViewPager.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerDynamicHeight extends ViewPager{

    private View mCurrentView;

    public ViewPagerDynamicHeight(Context context) {
        super(context);
    }

    public ViewPagerDynamicHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the view; the pager's height changes on the next measure pass.
     */
    public void setCurrentView(View mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An UNSPECIFIED height lets the page report its full content height instead of being
        // capped by the pager's own spec.
        mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int childHeight = mCurrentView.getMeasuredHeight();
        // EXACTLY pins the pager to that height; e.g. a page measuring 480px makes the pager 480px
        // tall whatever height the parent offered.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(childHeight > 0 ? childHeight : 0, MeasureSpec.EXACTLY));
    }

}
