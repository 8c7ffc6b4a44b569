package com.evraro.autobiz.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evraro.autobiz.R;

/**
 * Class for implementing gesture detector.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private Context mCtx;
    private ListView list;

    public MyGestureDetector(Context context, ListView list) {
        mCtx = context;
        this.list = list;
    }

    /**
     * Method to hide items present in list view.
     */
    private boolean hideItemAt(int position) {
        View view = (View) list.getChildAt(position - list.getFirstVisiblePosition());
        // Returning false lets onFling fall through to the default handling.
        if (view != null) {
            view.setVisibility(View.GONE);
            LayoutInflater inflate = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inflated = inflate.inflate(R.layout.item_list_view_stocks2, null);
            inflated.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Method to hide touched item.
     */
    private boolean hideItemAtTouch(MotionEvent event) {
        // When no row is under the point, pointToPosition returns -1. getChildAt then gets a
        // negative index and gives null, so nothing is hidden.
        int position = list.pointToPosition((int) event.getX(), (int) event.getY());
        return hideItemAt(position);
    }

    /**
     * Method to handle horizontal fling gestures.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean hide = false;
        // Flings that drift more than 250 px vertically are not treated as horizontal swipes.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }
        // Either direction counts as a swipe when it covers more than 120 px horizontally at over
        // 200 px/s.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // The row is chosen from the touch-down point e1, not where the fling ended.
            hide = hideItemAtTouch(e1);
            if (hide) {
                return true;
            }
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            hide = hideItemAtTouch(e1);
            if (hide) {
                return true;
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
