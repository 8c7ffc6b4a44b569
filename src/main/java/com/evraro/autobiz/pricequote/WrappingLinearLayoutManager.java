/*
 * Makes a RecyclerView list take the size of its content rather than the space offered. Every
 * adapter item is bound, measured once to refresh its decoration insets and again with specs built
 * from the parent's, and then recycled. The layout axis adds up these sizes and the first item
 * alone sets the cross-axis size. A parent size given as EXACTLY wins on its axis. The helper
 * hands each result back through one shared two-slot array instead of returning it.
 */
package com.evraro.autobiz.pricequote;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sizes the list from its children rather than from the space offered. onMeasure sums child sizes along
 * one axis and takes the first child's size on the other axis, then passes the result to
 * setMeasuredDimension(width, height).
 */
public class WrappingLinearLayoutManager extends LinearLayoutManager {


    /**
     * Protected, so only subclasses or same-package code can create it; the base class gets a null
     * context and keeps its default orientation.
     */
    protected WrappingLinearLayoutManager() {
        super(null);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure below instead of running its own
        // auto-measure pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = 0;
        int height = 0;

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        // Every adapter position is measured, not only the visible ones, so measuring cost grows
        // with getItemCount(); with no items both sizes stay 0 unless a spec is EXACTLY.
        for (int i = 0; i < getItemCount(); i++) {

            if (getOrientation() == 0) {
                // Orientation 0 is LinearLayoutManager.HORIZONTAL: child widths are unbounded and
                // summed, so children 100, 120 and 80 px wide give a width of 300.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, mMeasuredDimension);
                width += mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
                height += mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }

        }
        // Only EXACTLY replaces the sum; under AT_MOST or UNSPECIFIED the summed size is used as
        // is, even when it exceeds the offered size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        setMeasuredDimension(width, height);

    }


    /**
     * Scratch output for measureChild: slot 0 is width and slot 1 is height, both including
     * margins, overwritten on every call.
     */
    private int[] mMeasuredDimension = new int[2];
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View child = recycler.getViewForPosition(position);

        // A GONE child adds nothing on either axis.
        if (child.getVisibility() == View.GONE) {
            measuredDimension[0] = 0;
            measuredDimension[1] = 0;
            return;
        }


        // This first pass also refreshes the child's item-decoration insets, which the decoration
        // getters below read.
        super.measureChildWithMargins(child, 0, 0);

        // Get the LayoutParams for the view with correct margins
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        // getChildMeasureSpec subtracts padding and decoration space from the parent spec; margins
        // are not subtracted there but are added to the result afterwards.
        int widthUsed = getPaddingLeft() + getPaddingRight() + getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        int heightUsed = getPaddingTop() + getPaddingBottom() + getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, widthUsed, lp.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, heightUsed, lp.height);

        child.measure(childWidthSpec, childHeightSpec);

        measuredDimension[0] = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(child) + lp.bottomMargin + lp.topMargin;

        // Returns the measured view to the recycler's pool so layout can reuse it.
        recycler.recycleView(child);
    }

}
