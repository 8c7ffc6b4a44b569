package com.evraro.autobiz.activities.enquiry;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Pins the pager to its current laid-out width and height.
 */
class FragmentEnquiryDetails$2 implements ViewTreeObserver.OnGlobalLayoutListener {
    FragmentEnquiryDetails fragment;


    @Override
    public void onGlobalLayout() { LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int distance = fragment.pager.getWidth();
        int height=fragment.pager.getHeight();

        params.width = distance;
        params.height=height;
        fragment.pager.setLayoutParams(params);



        // Removed after the first layout pass, so it runs once.
        fragment.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);}

}
