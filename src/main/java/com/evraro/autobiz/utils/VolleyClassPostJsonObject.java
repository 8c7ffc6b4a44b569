package com.evraro.autobiz.utils;

import com.android.volley.toolbox.JsonObjectRequest;

/**
 * A JsonObjectRequest subclass that adds no members of its own.
 */
public class VolleyClassPostJsonObject extends JsonObjectRequest {
}
