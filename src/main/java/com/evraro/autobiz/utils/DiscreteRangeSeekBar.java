/*
 * Range slider whose two thumbs snap to evenly spaced steps and are drawn from bitmaps. While a
 * thumb is dragged, onThumbMoved turns the touch x into a value from 0 to 1 and snapToStep moves
 * it to the nearest step end. The result becomes the new minimum or maximum. onDraw paints the
 * track, then a band between the thumbs, then both thumbs, using fields and conversions inherited
 * from RangeSeekBar.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.evraro.autobiz.R;

public class DiscreteRangeSeekBar<T extends Number> extends RangeSeekBar<T> {

    protected Bitmap thumbPressed;
    protected Bitmap thumbNormal;

    /**
     * intervals is the number of steps the range is cut into; the thumbs snap to their ends.
     */
    public DiscreteRangeSeekBar(Context context, int intervals) {
        super(context);
        this.intervals = intervals;
        normalizedStepSize = 1d / intervals;
        // Both bitmaps are decoded once here and reused on every draw. The half sizes let
        // drawThumb center a bitmap on its x position and on the view's vertical middle.
        thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
        thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
        thumbHalfWidth = 0.5f * thumbNormal.getWidth();
        thumbHalfHeight = 0.5f * thumbNormal.getHeight();
        padding = thumbHalfWidth;
    }

    private double snapToStep(double normalizedValue) {
        // Example with 4 intervals (step 0.25) and value 0.6: step 2, lowEnd 0.5, highEnd 0.75.
        // Since 0.1 is less than 0.15, 0.5 is returned. A tie goes to the higher end, and highEnd
        // is capped at 1, so a value of 1 stays 1.
        int stepNumber = (int) Math.floor(normalizedValue / normalizedStepSize);
        double lowEnd = stepNumber*normalizedStepSize;
        double highEnd = Math.min((stepNumber+1)*normalizedStepSize, 1);

        if(normalizedValue - lowEnd < highEnd - normalizedValue) {
            return lowEnd;
        } else {
            return highEnd;
        }
    }

    @Override
    protected void drawThumb(float xPos, boolean pressed, Canvas canvas) {

        canvas.drawBitmap(pressed ? thumbPressed : thumbNormal, xPos - thumbHalfWidth, getHeight() * 0.5f - thumbHalfHeight, paint);
    }

    @Override
    protected void onThumbMoved(MotionEvent event) {
        // The x is read from the pointer whose id is held in activePointerId, not from whichever
        // pointer comes first in the event.
        float x = event.getX(event.findPointerIndex(activePointerId));
        if(Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(snapToStep(screenToNormalized(x)));
        } else if(Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(snapToStep(screenToNormalized(x)));
        }
    }

    private double intervals;
    private double normalizedStepSize;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        final RectF rect = new RectF(padding, (getHeight() - lineHeight) * 0.5f, getWidth() - padding, (getHeight() + lineHeight) * 0.5f);
        Drawable drawable = getResources().getDrawable(R.drawable.slider);
        // The track image spans the full view width and the line height, centered vertically.
        drawable.setBounds(0, (int)((getHeight() - lineHeight) * 0.5f), getWidth(), (int)((getHeight() + lineHeight) * 0.5f));
        drawable.draw(canvas);
        rect.left = normalizedToScreen(normalizedMinValue);
        rect.right = normalizedToScreen(normalizedMaxValue);
        Drawable middle_gradient = getResources().getDrawable(R.drawable.middle_gradient);
        // The band runs from the minimum thumb's screen position to the maximum thumb's, inset 5
        // pixels at top and bottom inside the track's height.
        middle_gradient.setBounds((int)rect.left, (int)((getHeight() - lineHeight) * 0.5f) + 5, (int)rect.right, (int)((getHeight() + lineHeight) * 0.5f) - 5);
        middle_gradient.draw(canvas);
        // Thumbs are drawn last so they sit above the track and the band.
        drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);


    }

}
