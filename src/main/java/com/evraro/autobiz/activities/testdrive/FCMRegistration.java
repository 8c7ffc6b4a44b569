/*
 * Registers this device's push token with the backend. registerFcmToken builds a form from the
 * application key, the stored registration id, the Firebase instance id and a fixed topics flag.
 * It posts the form through a Volley request whose success and error callbacks do nothing, so the
 * outcome is never reported back.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

public class FCMRegistration {

    public Context context = null;
    public FCMRegistration(Context context)
    {
        this.context = context;
    }


    protected String getRegistrationId() {

        // Returns an empty string when no registration id has been saved.
        SharedPreferences myPreferences = context.getSharedPreferences("mySharedPreferen", Context.MODE_PRIVATE);
        return myPreferences.getString("registrationId", "");
    }



    /**
     * Wraps the request setup so callers pass only method, URL, callbacks and form fields; the
     * request is queued at once.
     */
    void sendPost(int httpMethod, String myUrl, Response.Listener<String> onSuccess, Response.ErrorListener onError, HashMap<String, String> postParams) {

        VolleyClassPost volleyClassMETHOD = new VolleyClassPost(httpMethod, myUrl, onSuccess, onError, postParams, null);
        volleyClassMETHOD.addToRequestQueue();

    }


    public void registerFcmToken(boolean isDeviceRegistered) {

        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("Key", ApplicationTradingCars.getInstance().getKey());

        // A device that is not registered sends an empty token instead of the stored id.
        postParams.put("FCMToken", isDeviceRegistered? getRegistrationId(): "");

        String instanceId = String.valueOf(FirebaseInstanceId.getInstance().getId());
        postParams.put("FCMInstanceId", instanceId);

        postParams.put("RegisteredTopics", "1");

        sendPost(com.android.volley.Request.Method.POST, RestFulMethods.fcmSaveTokenUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }, postParams);

    }


}
