/*
 * Groups two constants with a nested PhotoResponse holder of status, photo and message strings.
 */
package com.evraro.photos;

public class HTTPWebService {

    private final static String TAG = "HTTPWebService";
	private final static int _1KB = 1024;

    public static class PhotoResponse {
        private String StatusId;
        private String PhotoId;
        private String Message;
    }
}
