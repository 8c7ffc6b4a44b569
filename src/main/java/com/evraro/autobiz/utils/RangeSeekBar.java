/*
 * Draws a horizontal track with a highlighted span between two round thumbs, and lets the user
 * drag either thumb. Positions are kept as normalized doubles. normalizedToScreen maps them to
 * pixels and screenToNormalized maps back, both inset by padding so a thumb at 0 or 1 stays fully
 * inside the view. onTouchEvent picks the thumb under the first pointer on ACTION_DOWN and moves
 * it on each move through onThumbMoved. The two setters clamp the values and redraw.
 */
package com.evraro.autobiz.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range. Both thumbs hold normalized values from 0 to 1, the
 * minimum thumb never passing the maximum one. Subclasses change how a thumb is drawn and how a
 * drag moves it.
 */
public class RangeSeekBar<T extends Number> extends View {

    protected enum Thumb {MIN, MAX}

    private static final int INVALID_POINTER_ID = -1;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set from screen density in the constructor; thumbHalfWidth is also the circle radius and the
     * grab distance for a touch.
     */
    protected float thumbHalfWidth;
    protected float thumbHalfHeight;
    protected float lineHeight;
    /**
     * Equals the thumb radius, so a thumb drawn at either end of the track is not clipped.
     */
    protected float padding;
    protected double normalizedMinValue = 0d;
    protected double normalizedMaxValue = 1d;
    protected Thumb pressedThumb = null;
    protected int activePointerId = INVALID_POINTER_ID;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp: at density 3.0 this is 36 px, giving a 72 px tall view and a 36 px inset.
        thumbHalfWidth = 12 * density;
        thumbHalfHeight = 12 * density;
        lineHeight = 8 * density;
        padding = thumbHalfWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width for EXACTLY or AT_MOST, and falls back to 200 px only when the
        // width is unconstrained.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        // The height is the thumb's diameter, shrunk when the parent offers less.
        int height = (int) (2 * thumbHalfHeight);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The track is lineHeight tall, centred vertically and inset by padding on both sides; the
        // same rect is then narrowed to the selected span and drawn again in blue.
        RectF rect = new RectF(padding, (getHeight() - lineHeight) * 0.5f, getWidth() - padding,
                (getHeight() + lineHeight) * 0.5f);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);
        rect.left = normalizedToScreen(normalizedMinValue);
        rect.right = normalizedToScreen(normalizedMaxValue);
        paint.setColor(Color.rgb(0x33, 0x99, 0xCC));
        canvas.drawRect(rect, paint);
        // Thumbs are drawn last so they sit over the track; the pressed one gets the darker colour
        // in drawThumb.
        drawThumb(normalizedToScreen(normalizedMinValue), Thumb.MIN.equals(pressedThumb), canvas);
        drawThumb(normalizedToScreen(normalizedMaxValue), Thumb.MAX.equals(pressedThumb), canvas);
    }

    protected void drawThumb(float xPos, boolean pressed, Canvas canvas) {
        paint.setColor(pressed ? Color.rgb(0x00, 0x66, 0x99) : Color.rgb(0x33, 0x99, 0xCC));
        canvas.drawCircle(xPos, getHeight() * 0.5f, thumbHalfWidth, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN carries a single pointer, so the last index is 0 and the first
                // finger is the one tracked.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pressedThumb = evalPressedThumb(event.getX(event.findPointerIndex(activePointerId)));
                if (pressedThumb == null) {
                    // A touch that misses both thumbs goes to View's default handling and is not
                    // tracked.
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                invalidate();
                // Applying the DOWN position at once makes the thumb jump to the finger's exact x
                // within its grab radius.
                onThumbMoved(event);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    onThumbMoved(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = null;
                activePointerId = INVALID_POINTER_ID;
                setPressed(false);
                invalidate();
                break;
        }
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }

    /**
     * Moves the pressed thumb to the pointer.
     */
    protected void onThumbMoved(MotionEvent event) {
        // Each setter clamps against the other thumb, so dragging the min thumb past the max thumb
        // stops it at the max value.
        float x = event.getX(event.findPointerIndex(activePointerId));
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    /**
     * The thumb under x, the nearer one when both are, or null.
     */
    private Thumb evalPressedThumb(float x) {
        // A touch within thumbHalfWidth pixels of a thumb's centre counts as a hit on that thumb.
        boolean minPressed = Math.abs(x - normalizedToScreen(normalizedMinValue)) <= thumbHalfWidth;
        boolean maxPressed = Math.abs(x - normalizedToScreen(normalizedMaxValue)) <= thumbHalfWidth;
        if (minPressed && maxPressed) {
            // When both thumbs are hit, a touch in the right half picks MIN and one in the left
            // half picks MAX, so the chosen thumb can move away from its end. With both thumbs at
            // 0.9 on a 1000 px bar, a touch at x 900 picks MIN, which can then move left.
            return x / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minPressed) {
            return Thumb.MIN;
        } else if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    public void setNormalizedMinValue(double value) {
        // Clamped to between 0 and the max value, and never above 1: with max at 0.6, setting 0.8
        // gives 0.6 and setting -0.2 gives 0.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    public void setNormalizedMaxValue(double value) {
        // The mirror of the min setter, clamped to between the min value and 1: with min at 0.3,
        // setting 0.1 gives 0.3.
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    protected float normalizedToScreen(double normalizedCoord) {
        // A linear map: on a 600 px view with 36 px padding, 0.5 lands at 36 + 0.5 × 528 = 300.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    protected double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // Guards a usable width of zero or less, for example before layout, which would otherwise
        // divide by zero; every x then maps to 0.
        if (width <= 2 * padding) {
            return 0d;
        }
        // The inverse of normalizedToScreen, clamped so a finger past either end pins to 0 or 1.
        // On the view above, x 300 gives (300 − 36) / 528 = 0.5.
        double result = (screenCoord - padding) / (width - 2 * padding);
        return Math.min(1d, Math.max(0d, result));
    }
}
