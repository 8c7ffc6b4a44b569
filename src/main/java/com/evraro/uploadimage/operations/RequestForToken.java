package com.evraro.uploadimage.operations;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.utils.DeploymentUrlUtility;
import com.evraro.uploadimage.ImageUploader;
import com.evraro.uploadimage.Listener.EventListener;
import com.evraro.uploadimage.Requester.MultipartRequest;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One photo upload: posts the file with the session key and the caller's fields to the upload URL
 * and hands the reply {StatusId, PhotoId, Message} to the ImageUploader listener set for it (StatusId "1" is
 * success; the photo id goes third, userId, the owner the photo belongs to, last).
 */
public class RequestForToken {

    private final String path;
    private final String userId;
    private final File f;
    private final Map<String, String> parts = new HashMap<String, String>();
    // the uploader's listener is set again for each photo: a result goes to the listener of its own photo
    private final EventListener listener = ImageUploader.getInstance().getEventListener();

    public RequestForToken(String imageUrl, String path, String userId, File f, String ownerId, String videoId,
                           String videoName, String videoTitle, String description) {
        this.path = path;
        this.userId = userId;
        this.f = f;
        parts.put("key", String.valueOf(ApplicationTradingCars.getInstance().getKey()));
        parts.put("imageUrl", imageUrl);
        parts.put("path", path);
        parts.put("userId", userId);
        parts.put("ownerId", ownerId);
        parts.put("videoId", videoId);
        parts.put("videoName", videoName);
        parts.put("videoTitle", videoTitle);
        parts.put("description", description);
    }

    public void execute() {
        final ImageUploader uploader = ImageUploader.getInstance();
        uploader.addToQueue(new MultipartRequest(f, parts, Request.Method.POST, DeploymentUrlUtility.getUploadUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reply = new JSONObject(response);
                            boolean status = "1".equals(reply.optString("StatusId"));
                            if (!status) {
                                uploader.reportFailure(11, response, path);
                            }
                            dispatch(reply.optString("Message", null), reply.optString("PhotoId", null), status);
                        } catch (Exception e) {
                            uploader.reportFailure(11, response, path);
                            dispatch(e.getMessage(), null, false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                uploader.reportFailure(10, String.valueOf(error), path);
                dispatch(String.valueOf(error), null, false);
            }
        }));
    }

    private void dispatch(String error, String photoId, boolean status) {
        if (listener != null) {
            listener.onUploadResult(error, path, photoId, status, userId);
        }
    }
}
