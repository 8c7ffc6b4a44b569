/*
 * Resolves the deployment base addresses once, at class initialization, and holds the path
 * segments and query parameter names that RestFulMethods joins onto them. buildLeadTaskListUrl
 * builds the lead task list query from a key and a map of optional filters, encoding each value
 * through encodeParamValue. The path and name fields are public and non-final, so reassigning them
 * changes every URL built afterwards.
 */
package com.evraro.autobiz.restwebservice;

import com.evraro.autobiz.utils.DeploymentUrlUtility;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApiUrls {

    public static final String newApiBaseUrl = DeploymentUrlUtility.getRestServerUrl();
    public static final String baseUrl = DeploymentUrlUtility.getRestWebApiUrl();
    public static final String siteBaseUrl = DeploymentUrlUtility.getWebUrl();

    public static final String apiRootUrl = baseUrl;

    public static final String leadUrl = baseUrl + "lead/";

    public static final String leadCountUrl = baseUrl + "TaskListLeadCount/getleadscount/";

    public static String pendingBaseOverride = null;

    public static String stockPath = "Stock";
    public static String pathSeparator = "/";
    public static String changeStockStatusPath = "ChangeStockStatus";
    public static String buyerDataPath = "GetBuyerData";
    public static String statusIdParam = "statusId";
    public static String soldToCustomerIdParam = "SoldToCustomerId";
    public static String platformIdParam = "PlatformId";
    public static String stockIdParam = "stockId";
    public static String keyParam = "Key";
    public static String customerCameFromParam = "CustomerCameFrom";
    private static String EQUAL_OPERATOR = "=";
    private static String AND_OPERATOR = "&";

    /**
     * Builds the lead task list url from the key and every param whose value is not null.
     */
    public static String buildLeadTaskListUrl(String key, HashMap<String, Object> params) {
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();

        // Key always comes first. The remaining pairs follow in HashMap iteration order, which is
        // unspecified, and null values are dropped. For key "a b" and params {page=2, city=null}
        // the result is baseUrl + lead/tasklist?Key=a%20b&page=2.
        String urlParams = keyParam + EQUAL_OPERATOR + encodeParamValue(key);

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() != null) {
                urlParams += AND_OPERATOR + entry.getKey() + EQUAL_OPERATOR + encodeParamValue(entry.getValue());
            }
        }

        URI uri = null;

        try {
            String inputLink = baseUrl + "lead/tasklist?" + urlParams.trim();
            // The key and values are already encoded; spaces left in param names are escaped here.
            inputLink = inputLink.replace(" ", "%20");
            uri = new URI(inputLink);
        } catch (URISyntaxException e) {
            // On a syntax error, uri stays null and the method returns the text "null" instead of
            // throwing.
            e.printStackTrace();
        }

        return String.valueOf(uri);
    }

    private static String encodeParamValue(Object value) {
        try {
            // URLEncoder writes a space as +, which is rewritten to %20. A literal + in the value
            // is already %2B, so it is unaffected.
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
