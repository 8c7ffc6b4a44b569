package com.evraro.webservice;

import android.content.Context;

import com.evraro.interfaces.IWebService;
import com.evraro.soapwebservice.SoapWebService;

/**
 * The SOAP entry point the screens use. Every call is handed to SoapWebService; the context the
 * accessors take is not needed, since the endpoints come from ServiceUrls.
 */
public class WebService extends SoapWebService {

    private static WebService instance;

    public static synchronized WebService getInstance() {
        if (instance == null) {
            instance = new WebService();
        }
        return instance;
    }

    public static WebService getInstance(Context context) {
        return getInstance();
    }

    public static IWebService getService(Context context) {
        return getInstance();
    }

    public static IWebService getWebService(Context context) {
        return getInstance();
    }
}
