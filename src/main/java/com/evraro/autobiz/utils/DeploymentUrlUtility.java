/*
 * Holds base URLs for the SOAP, REST and web endpoints per deployment server. A static initializer
 * fills per-server string maps and files each one under its DeploymentBuildType number (LIVE,
 * STAGING, WEB_PC) in one table per API kind. Each getter looks up the LIVE entry of its table and
 * then a key name, so the returned URL follows both the server constant in the getter and the key
 * strings used at insertion. A key that was never put returns null rather than throwing.
 */
package com.evraro.autobiz.utils;

import java.util.HashMap;

/**
 * Utility class for deployment urls for the web and soap apis
 */

public class DeploymentUrlUtility {
    /**
     * Outer key is the DeploymentBuildType server number; the value maps key names to URLs for
     * that server.
     */
    private static HashMap<Integer,HashMap<String,String>> SoapDeploymentUrls= new HashMap<>();
    private static HashMap<Integer,HashMap<String,String>> RestDeploymentUrls= new HashMap<>();
    private static HashMap<Integer,HashMap<String,String>> WebDeploymentUrls = new HashMap<>();

    /**
     * SOAP maps hold URL, ENQ_URL, URL_UPLOAD and CAR_LIST_URL.
     */
    private static HashMap<String,String> soapLiveUrl = new HashMap<>();
    private static HashMap<String,String> soapStagingUrl = new HashMap<>();
    private static HashMap<String,String> soapWebUrl = new HashMap<>();

    /**
     * REST maps hold SERVER_URL and SERVER_URL1.
     */
    private static HashMap<String,String> restLiveUrl= new HashMap<>();
    private static HashMap<String,String> restStagingUrl= new HashMap<>();
    private static HashMap<String,String> restWebUrl= new HashMap<>();

    /**
     * Web maps hold a single "URL" entry.
     */
    private static HashMap<String,String> webLiveUrl = new HashMap<>();
    private static HashMap<String,String> webStagingUrl = new HashMap<>();
    private static HashMap<String,String> webLocalUrl = new HashMap<>();

    static {
        soapLiveUrl.put(DeploymentBuildType.URL, "https://www.dealerportal.example/wsapis/tcapi.asmx");
        soapLiveUrl.put("ENQ_URL", "https://www.dealerportal.example/wsapis/tcapi_inquiry.asmx");
        // The literal "URL_UPLOAD" matches the DeploymentBuildType.URL_UPLOAD constant, which is
        // how getUploadUrl finds it.
        soapLiveUrl.put("URL_UPLOAD", "https://www.dealerportal.example/webapi/UploadPhoto/photo/");
        soapLiveUrl.put("CAR_LIST_URL", "https://www.dealerportal.example/wsapis/tcapi_inquiry.asmx");

        soapStagingUrl.put(DeploymentBuildType.URL,"https://stg-5.dealerportal.example/wsapis/tcapi.asmx");
        soapStagingUrl.put("ENQ_URL","https://stg-5.dealerportal.example/wsapis/tcapi_inquiry.asmx");
        soapStagingUrl.put("URL_UPLOAD","https://stg-5.dealerportal.example/webapi/UploadPhoto/photo/");
        soapStagingUrl.put("CAR_LIST_URL","https://stg-5.dealerportal.example/wsapis/tcapi_inquiry.asmx");


        soapWebUrl.put(DeploymentBuildType.URL,"http://172.16.2.221:100/wsapis/TCAPI.ASMX");
        soapWebUrl.put("ENQ_URL","http://172.16.2.221:100/WSAPIS/tcapi_inquiry.asmx");
        soapWebUrl.put("URL_UPLOAD","http://172.16.2.221:100/webapi/UploadPhoto/photo/");
        soapWebUrl.put("CAR_LIST_URL","http://172.16.2.221:100/wsapis/tcapi_inquiry.asmx");

        restLiveUrl.put(DeploymentBuildType.SERVER_URL,"https://www.dealerportal.example/api/");
        restLiveUrl.put(DeploymentBuildType.SERVER_URL1,"https://www.dealerportal.example/webapi/");

        restStagingUrl.put(DeploymentBuildType.SERVER_URL,"https://stg-1.dealerportal.example/api/");
        restStagingUrl.put(DeploymentBuildType.SERVER_URL1,"https://stg-1.dealerportal.example/webapi/");


        restWebUrl.put(DeploymentBuildType.SERVER_URL,"http://172.16.2.221:100/api/");
        restWebUrl.put(DeploymentBuildType.SERVER_URL1,"http://172.16.2.221:100/webapi/");

        // The literal "URL" equals DeploymentBuildType.URL, the key getWebUrl reads.
        webLiveUrl.put("URL","https://www.dealerportal.example/");
        webStagingUrl.put("URL","https://stg-6.dealerportal.example/");
        webLocalUrl.put("URL","http://172.16.2.221:100/");

        // The outer tables store the inner maps themselves, so the server number chosen here
        // decides what the getters' lookups reach.
        SoapDeploymentUrls.put(DeploymentBuildType.LIVE,soapLiveUrl);
        SoapDeploymentUrls.put(DeploymentBuildType.STAGING,soapStagingUrl);
        SoapDeploymentUrls.put(DeploymentBuildType.WEB_PC,soapWebUrl);

        RestDeploymentUrls.put(DeploymentBuildType.LIVE,restLiveUrl);
        RestDeploymentUrls.put(DeploymentBuildType.STAGING,restStagingUrl);
        RestDeploymentUrls.put(DeploymentBuildType.WEB_PC,restWebUrl);

        WebDeploymentUrls.put(DeploymentBuildType.STAGING,webStagingUrl);
        WebDeploymentUrls.put(DeploymentBuildType.LIVE,webLiveUrl);
        WebDeploymentUrls.put(DeploymentBuildType.WEB_PC,webLocalUrl);
    }

    /**
     * Returns the LIVE REST "api" base; getRestWebApiUrl returns the "webapi" base through
     * SERVER_URL1.
     */
    public static String getRestServerUrl(){
        return RestDeploymentUrls.get(DeploymentBuildType.LIVE).get(DeploymentBuildType.SERVER_URL);
    }

    public static String getRestWebApiUrl(){
        return RestDeploymentUrls.get(DeploymentBuildType.LIVE).get(DeploymentBuildType.SERVER_URL1);
    }

    public static String getCarListUrl(){
        return SoapDeploymentUrls.get(DeploymentBuildType.LIVE).get("CAR_LIST_URL");
    }

    public static String getEnquiryUrl(){
        return SoapDeploymentUrls.get(DeploymentBuildType.LIVE).get("ENQ_URL");
    }

    public static String getSoapUrl(){
        return SoapDeploymentUrls.get(DeploymentBuildType.LIVE).get(DeploymentBuildType.URL);
    }

    public static String getUploadUrl(){
        return SoapDeploymentUrls.get(DeploymentBuildType.LIVE).get(DeploymentBuildType.URL_UPLOAD);
    }

    public static String getWebUrl(){ return WebDeploymentUrls.get(DeploymentBuildType.LIVE).get("URL"); }

}
