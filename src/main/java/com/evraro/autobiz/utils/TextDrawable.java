/*
 * Draws a rectangle filled with one colour, with a white text centred on it and sized from the
 * bounds at each draw. The private constructor puts the fill colour on the shape's own paint and
 * keeps a separate centred, anti-aliased paint for the text, and draw() paints the rectangle
 * before the text. Instances come only from the builder, whose create() returns itself so
 * create().build(text, color) chains.
 */
package com.evraro.autobiz.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * A filled rectangle in one colour with a short text (such as an initial) drawn in white at its
 * centre. Made through builder().create().build(text, color).
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint;

    private TextDrawable(String text, int color) {
        super(new RectShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The text size is half the shorter side, so bounds of 96 x 64 give a 32 px text.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2F);
        // ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the middle of the glyphs, not the baseline, on the centre line.
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2F;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
    }

    public static IBuilder builder() {
        return new Builder();
    }

    public interface IBuilder {
        IBuilder create();

        TextDrawable build(String text, int color);
    }

    private static class Builder implements IBuilder {
        @Override
        public IBuilder create() {
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
