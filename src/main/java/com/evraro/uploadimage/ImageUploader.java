/*
 * Holds one process-wide uploader that keeps the caller's Context and EventListener, owns a lazily
 * built Volley queue and starts uploads. initialize must run before getRequestQueue, since the
 * queue is built from the stored Context. reportFailure and dispatchUploadResult forward to
 * whichever listener was set last and do nothing when none is set.
 */
package com.evraro.uploadimage;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evraro.uploadimage.Listener.EventListener;
import com.evraro.uploadimage.operations.RequestForToken;

import java.io.File;

public class ImageUploader {
    public static final String TAG = "ImageUploader";

    private EventListener mEventListener;
    private Context mContext;
    private static ImageUploader mInstance;
    private RequestQueue mRequestQueue;

    private ImageUploader() {

    }

    /**
     * Created on first call and reused afterwards; the private constructor leaves this as the only
     * way to get an instance.
     */
    public static ImageUploader getInstance() {
        if (mInstance == null) {
            mInstance = new ImageUploader();
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Builds the queue from the stored Context's application context; before initialize,
            // mContext is null and this throws NullPointerException.
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }

    public void reportFailure(int errorCode, String response, String type) {
        if (mEventListener != null) {
            // Codes 10, 11 and 12 prefix the response with the failed attempt, so 11 with
            // "timeout" sends "SECOND FAILED: timeout"; other codes pass the response through.
            switch (errorCode) {
                case 10:
                    mEventListener.onMessage(
                            "FIRST FAILED: " + response, type);
                    break;
                case 11:
                    mEventListener.onMessage(
                            "SECOND FAILED: " + response, type);
                    break;
                case 12:
                    mEventListener.onMessage(
                            "THIRD FAILED: " + response, type);
                    break;
                default:
                    mEventListener.onMessage(response, type);
                    break;
            }
        }
    }

    public void initialize(Context ctx, EventListener eventListener) {
        this.mContext = ctx;
        this.mEventListener = eventListener;
    }

    public <T> void addToQueue(Request<T> request) {
        // Tagging every queued request with TAG lets RequestQueue.cancelAll(TAG) reach them as one
        // group.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public void uploadImage(String imageUrl, File f, String path,
                            String userId, String ownerId, String videoId, String videoName, String videoTitle,
                            String description) {
        // A missing Context or listener only prints a stack trace; the request is still built and
        // executed.
        if (mContext == null || mEventListener == null) {
            try {
                throw new Exception("Initialize Image Uploader First ");
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        RequestForToken request = new RequestForToken(imageUrl, path, userId, f, ownerId, videoId, videoName, videoTitle, description);
        request.execute();
    }

    /** The listener of the last initialize: a request made now keeps it for its own result. */
    public EventListener getEventListener() {
        return mEventListener;
    }

    public void dispatchUploadResult(String error, String type, String imageUrl, boolean status, String url) {
        if (mEventListener != null) {
            mEventListener.onUploadResult(error, type, imageUrl, status, url);
        }
    }

}
