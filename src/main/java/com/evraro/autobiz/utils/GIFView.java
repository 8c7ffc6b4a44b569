/*
 * Plays an animated GIF resource scaled to the display size. loadMovie decodes the resource into a
 * Movie when the view is built and again on setGIFResource. onDraw picks the frame from the time
 * since the first draw, scales it to the display, and calls invalidate so drawing repeats and the
 * animation keeps running.
 */
package com.evraro.autobiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.evraro.autobiz.R;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends View {


    public Movie movie;
    public long startTime;
    /**
     * onDraw casts this to Activity to read the display size. With any other context the cast
     * throws, the catch logs it, and nothing is drawn.
     */
    Context context;
    private int gifId;
    public GIFView(Context context) {
        super(context);
        this.context = context;
        loadMovie();
    }
    private void loadMovie() {


        Resources r = getContext().getResources();
        // Decodes the resource set through setGIFResource, or the default animation if none is set.
        InputStream is = r.openRawResource(gifId != 0 ? gifId : R.raw.autobizanimationsmall);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                // The finally block closes the stream even when decoding throws.
                is.close();
            } catch (IOException e) {
                Log.e(GIFView.class.getName(), "Could not close resource stream", e);
            }
        }
    }




    public int getGIFResource() {
        return this.gifId;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawColor(Color.TRANSPARENT);
            super.onDraw(canvas);
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {   // first time
                startTime = now;
            }
            if (movie != null) {

                int duration = movie.duration();
                // Time wraps over the movie's length: with a 1200 ms movie, 3000 ms after the
                // first draw shows the frame at 600 ms.
                int relTime = (int) ((now - startTime) % duration);

                movie.setTime(relTime);

                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);


                int width = size.x;
                int height = size.y;

                // Width and height are scaled separately to the whole display, not the view, so
                // the image stretches when the aspect ratios differ. A 270 by 480 movie on a 1080
                // by 1920 display is scaled by 4 on both axes.
                float scaleWidth = ((float) width/(1*movie.width()));
                float scaleHeight = ((float) height/(1*movie.height()));


                canvas.scale(scaleWidth, scaleHeight);
                movie.draw(canvas, 0, 0);
                Log.d(GIFView.class.getName(), "Device height :" + getHeight() + ", Device Width :" + getWidth());
                Log.d(GIFView.class.getName(), "Gif height :" + movie.height() + ", Movie Width :" + movie.width());
                this.invalidate();
            }
        }
        catch(Exception ex)
        {
            Log.e("Exception","Exception Occured");
        }
    }
    public void setGIFResource(int resId) {
        // startTime is not reset, so the new movie starts at the current elapsed time modulo its
        // own length.
        this.gifId = resId;
        loadMovie();
    }



}
