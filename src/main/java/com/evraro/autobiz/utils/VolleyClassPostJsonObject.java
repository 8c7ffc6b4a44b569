/*
 * A JsonObjectRequest that only forwards its arguments; the given JSONObject is sent as the body
 * and the response is parsed into a JSONObject for the listener.
 */
package com.evraro.autobiz.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class VolleyClassPostJsonObject extends JsonObjectRequest {
    public VolleyClassPostJsonObject(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
