/*
 * A Volley string request that can carry its own form parameters and headers, and that adds itself
 * to the queue reached through the application singleton. When either map is null, its getter
 * falls back to the StringRequest default.
 */
package com.evraro.autobiz.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evraro.autobiz.ApplicationTradingCars;

import java.util.Map;

public class VolleyClass extends StringRequest{
	private Map<String,String> params, headers;
	public VolleyClass(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params, Map<String, String> headers) {
		super(method, url, listener, errorListener);
		this.params = params;
		this.headers = headers;
	}
	/**
	 * Leaves params and headers null, so both getters return the StringRequest defaults.
	 */
	public VolleyClass(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads params only for methods that send a body, such as POST or PUT.
		return params != null ? params : super.getParams();
	}
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}
	/**
	 * Hands this request to the queue obtained from ApplicationTradingCars.getInstance(); the
	 * response then reaches the listener given in the constructor.
	 */
	public void addToRequestQueue(){
		ApplicationTradingCars.getInstance().addToRequestQueue(this);
	}
}
