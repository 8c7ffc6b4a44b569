/*
 * Layout manager that sizes its RecyclerView to fit every item rather than the space offered.
 * onMeasure asks the recycler for a view at each adapter position, measures it through
 * measureChild, and sums the sizes along the orientation. It takes the size across that axis from
 * the first item, then lets an exact spec override either total. The shared scratch array
 * mMeasuredDimension carries each child's width and height from measureChild back to onMeasure.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandableLinearLayoutManager extends LinearLayoutManager {

    public ExpandableLinearLayoutManager(Context context) {
        super(context);
    }

    private int[] mMeasuredDimension = new int[2];
    /**
     * If the child cannot be obtained, the array is left at zero. An
     * IndexOutOfBoundsException is swallowed silently; any other exception is logged.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // Zeroing first means a position whose view cannot be fetched adds nothing to the totals.
        measuredDimension[0] = 0;
        measuredDimension[1] = 0;
        try {
            View view = recycler.getViewForPosition(position);

            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Child specs come from the given spec, minus this layout's padding, and the
                // child's own layout width or height, as ViewGroup.getChildMeasureSpec resolves
                // them. Margins are added after measuring.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // The measured view goes back to the recycler so it can be reused when layout
                // runs.
                recycler.recycleView(view);
            }
        } catch (IndexOutOfBoundsException e) {

        } catch (Exception e) {
            Log.e("Exception in Stock", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int width = 0;
        int height = 0;
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Every item is fetched and measured on each pass, so the cost grows with the item count.
        // Example, vertical, with heights 40, 60 and 50 and a first width of 300: height 150,
        // width 300.
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // Only EXACTLY replaces the computed size. Its case falls into the empty AT_MOST and
        // UNSPECIFIED cases, which keep the summed size even when it exceeds an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }
}
