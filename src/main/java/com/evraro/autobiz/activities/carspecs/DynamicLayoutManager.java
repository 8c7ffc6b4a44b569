/*
 * Extends LinearLayoutManager to size the RecyclerView from its children along the layout
 * orientation, measuring every item itself in onMeasure instead of using auto-measure. The first
 * pass that yields a positive width and height is cached, and each later measure reports that
 * cached size. Vertical scrolling is turned off.
 */
package com.evraro.autobiz.activities.carspecs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DynamicLayoutManager extends LinearLayoutManager{

	private boolean status;
	private int[] mMeasuredDimension = new int[2];
	private int widthPrev = 0;
	private int heightPrev = 0;

	public DynamicLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		// Auto-measure is off here, and isAutoMeasureEnabled also returns false, so RecyclerView
		// calls the onMeasure override below.
		setAutoMeasureEnabled(false);
	}



	/**
	 * Measures one child into measuredDimension, margins included. Any failure is only logged,
	 * leaving the array with zeros.
	 */
	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
							  int heightSpec, int[] measuredDimension) {

		measuredDimension[0] = 0;
		measuredDimension[1] = 0;
		try {
			View view = recycler.getViewForPosition(position);
			// The view is bound to its position before it is measured, so its size reflects that
			// item's content. It is recycled afterwards.
			recycler.bindViewToPosition(view,position);
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				// The RecyclerView's padding is subtracted from the available space, and the
				// child's LayoutParams width or height picks the spec. For example, MATCH_PARENT
				// under an EXACTLY parent spec gets exactly the remaining size.
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
						getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
						getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				recycler.recycleView(view);
			}
		}  catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isAutoMeasureEnabled() { return false; }

	@Override
	public boolean canScrollVertically() {

		return false;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

		if(!status)
		{

			final int widthMode = View.MeasureSpec.getMode(widthSpec);
			final int heightMode = View.MeasureSpec.getMode(heightSpec);

			int width = 0;
			int height = 0;

			// Sizes add up along the orientation, and the cross size comes from item 0 only. For
			// example, vertical items 40, 60 and 50 high give a height of 150 and take their width
			// from the first item. With no items both sizes stay 0, so nothing is cached and the
			// next pass measures again.
			for (int i = 0; i < getItemCount(); i++) {
				if (getOrientation() == RecyclerView.HORIZONTAL) {
					measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, mMeasuredDimension);
					width = width + mMeasuredDimension[0];
					if (i == 0) {
						height = mMeasuredDimension[1];
					}
				} else {
					measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
					height = height + mMeasuredDimension[1];
					if (i == 0) {
						width = mMeasuredDimension[0];
					}
				}

			}
			widthPrev = width;
			heightPrev = height;
			// Measure only once; later passes reuse the cached size
			if(width>0 && height>0)
				status = true;
			setMeasuredDimension(width, height);

		}
		else {
			setMeasuredDimension(widthPrev,heightPrev);
		}
	}

}
