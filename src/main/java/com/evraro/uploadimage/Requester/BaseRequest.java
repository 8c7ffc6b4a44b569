/*
 * Volley string request base that sets one retry policy and sends an apiKey header with every
 * request.
 */
package com.evraro.uploadimage.Requester;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest extends StringRequest {
    public BaseRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // 30000 ms timeout and one retry; the backoff multiplier of 1.0 keeps the retry at 30
        // seconds.
        setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0F));
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("apiKey", "YOUR_API_KEY");
        return header;
    }
}
