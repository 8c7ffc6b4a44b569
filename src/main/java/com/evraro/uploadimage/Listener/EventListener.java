/*
 * Callbacks that ImageUploader calls: text from reportFailure and outcomes from
 * dispatchUploadResult.
 */
package com.evraro.uploadimage.Listener;

public interface EventListener {
    void onMessage(String message, String type);

    void onUploadResult(String error, String type, String imageUrl,
                        boolean status, String url);
}
