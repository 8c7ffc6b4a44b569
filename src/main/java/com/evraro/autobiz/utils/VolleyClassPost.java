/*
 * A Volley string request that takes form parameters and headers in its constructor and queues
 * itself through the application singleton. Unlike VolleyClass, it returns the params map exactly
 * as given, while headers still fall back to the default when null.
 */
package com.evraro.autobiz.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evraro.autobiz.ApplicationTradingCars;

import java.util.Map;

public class VolleyClassPost extends StringRequest{
	private Map<String, String> params, headers;
	
	public VolleyClassPost(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Map<String, String> params, Map<String, String> headers) {
        super(method, url, listener, errorListener); 
        this.params = params;
        this.headers = headers;
    }
    
    public void addToRequestQueue(){
    	ApplicationTradingCars.getInstance().addToRequestQueue(this);
    }
    
    @Override
    protected Map<String, String> getParams() 
    { 
            // With no fallback, a null or empty map here makes Volley send the request without a
            // form body.
            return params; 
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
            return headers != null ? headers : super.getHeaders();
    }
	
}
