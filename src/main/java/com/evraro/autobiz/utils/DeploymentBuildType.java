package com.evraro.autobiz.utils;

/**
 * Stores the deploying server(live,staging or web) for the web and the soap apis
 */
public class DeploymentBuildType {
    /**
     * Used as keys into the DeploymentUrlUtility maps; a getter asking for an unregistered value
     * gets null.
     */
    public static final int LIVE = 0;
    public static final int STAGING = 1;
    public static final int WEB_PC = 3;
    public static final String URL = "URL";
    public static final String URL_UPLOAD = "URL_UPLOAD";
    public static final String SERVER_URL = "SERVER_URL";
    public static final String SERVER_URL1 = "SERVER_URL1";

    public DeploymentBuildType() {
    }
}
