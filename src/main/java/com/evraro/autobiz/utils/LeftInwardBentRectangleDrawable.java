package com.evraro.autobiz.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable class to draw the image.
 */
public class LeftInwardBentRectangleDrawable extends Drawable {

    private Paint paint;

    public LeftInwardBentRectangleDrawable(int color) {

        paint = new Paint();
        paint.setAntiAlias(true);
        // The paint keeps its default color, and this SRC_ATOP filter recolors the drawn shape to
        // the given color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();
        int height = bounds.height();
        int width = bounds.width();

        Path rectangle = new Path();
        // Coordinates start at (0,0) and the path is then offset by bounds.left/top, so the shape
        // is drawn within its bounds. The right edge bends inward by height/4 at mid-height. For example, width
        // 100 and height 40 put the notch point at (90, 20).
        rectangle.moveTo(0, 0);
        rectangle.lineTo(0, height);
        rectangle.lineTo(width, height);
        rectangle.lineTo(width - (height / 4F), height / 2F);
        rectangle.lineTo(width, 0);
        rectangle.lineTo(0, 0);
        rectangle.offset(bounds.left, bounds.top);
        canvas.drawPath(rectangle, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // This replaces the constructor's tint filter.
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the notch area is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
