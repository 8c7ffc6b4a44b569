/*
 * A SlidingDrawer that sizes itself to its handle and content instead of filling the space the
 * parent offers. The constructors read orientation and top offset from the layout attributes into
 * fields so that onMeasure can use them. onMeasure adds handle, offset and content along the
 * sliding axis and takes the larger of handle and content across it.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

//---------------------------------------------------------
//---------- SlidingDrawer that wraps its content ---------
//---------------------------------------------------------
public class WrappingSlidingDrawer extends SlidingDrawer {

	/**
	 * Pixel gap taken from android:topOffset, 0 when absent; it is added to the stacked size along
	 * the sliding axis.
	 */
	private int mTopOffset;
	/**
	 * True unless android:orientation says horizontal; it picks the axis that onMeasure stacks
	 * along.
	 */
	private boolean mVertical;

	// ---------------------------------------------------------
	// ---------- measuring the Internal and External Dimensions
	// ---------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Both specs need a usable size, because the content is given whatever space is left after
		// the handle and offset.
		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}
		int width, height;

		final View handle = getHandle();
		final View content = getContent();
		// The handle is measured first because its size is subtracted from the room offered to the
		// content.
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// Height spec for the content: e.g. 800px available, a 60px handle and a 20px offset
			// leave at most 720px, keeping the parent's height mode.
			int contentWidthSpec = MeasureSpec.makeMeasureSpec(heightSize
					- handle.getMeasuredHeight() - mTopOffset, heightMode);
			content.measure(widthMeasureSpec, contentWidthSpec);
			// With a 300px content, the drawer becomes 60 + 20 + 300 = 380px tall rather than
			// 800px.
			height = handle.getMeasuredHeight() + mTopOffset
					+ content.getMeasuredHeight();
			width = content.getMeasuredWidth();
			if (handle.getMeasuredWidth() > width) {
				width = handle.getMeasuredWidth();
			}
		} else {
			// Mirrors the vertical case along the width: the content gets the width left after the
			// handle and offset, keeping the parent's width mode.
			int contentHeightSpec = MeasureSpec.makeMeasureSpec(widthSize
					- handle.getMeasuredWidth() - mTopOffset, widthMode);
			content.measure(contentHeightSpec, heightMeasureSpec);
			width = handle.getMeasuredWidth() + mTopOffset
					+ content.getMeasuredWidth();
			height = content.getMeasuredHeight();
			if (handle.getMeasuredHeight() > height) {
				height = handle.getMeasuredHeight();
			}
		}

		// Reports the wrapped size, so the drawer takes only the space its children need.
		setMeasuredDimension(width, height);
	}

	protected WrappingSlidingDrawer() {

		super(null, null);
	}

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.orientation, android.R.attr.topOffset });
		// Indexes 0 and 1 follow the order of the attribute array above; orientation counts as
		// vertical when the attribute is missing.
		mVertical = a.getInt(0, ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
		mTopOffset = a.getDimensionPixelSize(1, 0);
		// Recycling returns the TypedArray for reuse, so it must come after both reads.
		a.recycle();
	}

}
