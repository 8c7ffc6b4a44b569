/*
 * Builds endpoint URLs for the dealer REST API and sends HTTP requests to them with Apache
 * HttpClient. The URL helpers join ApiUrls base addresses, fixed paths and query text. Many of
 * them read the session key or dealer id from the ApplicationTradingCars singleton at call time,
 * so they follow the current login. The execute and post methods take a full URL and an integer
 * method code, open a new DefaultHttpClient on each call and return the response body as a string.
 * changeStockStatus joins both halves: it reads the shared customerCameFrom and soldToCustomerId
 * fields, builds form fields and posts them through executeFormRequest.
 */
package com.evraro.autobiz.restwebservice;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.fragments.LeadNotificationFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestFulMethods {

    public static final String getLeadDataUrl = ApiUrls.baseUrl + "GetLeadData";
    public static final String addPriceQuoteUrl = ApiUrls.baseUrl + "pricequote/addpricequote/";
    /**
     * changeStockStatus reads this and soldToCustomerId, so callers set them before calling it.
     * They keep their values for later calls until reassigned.
     */
    public static String customerCameFrom = "";
    public static long soldToCustomerId = 0;

    public static String redeemRewardPointsUrl() {
        return ApiUrls.baseUrl + "premiercircle/redeemreqsave/";
    }

    public static String notificationAcknowledgementUrl() {
        return ApiUrls.baseUrl + "pushNotification/acknowledgement/";
    }

    /**
     * cityId is sent under the modelId query name. Arguments are appended without URL encoding, so
     * callers must pass URL-safe text.
     */
    public static String componentsValueUrl(int versionId, int cityId) {
        return ApiUrls.baseUrl + "pricequote/componentsvalue?key=" + ApplicationTradingCars.getInstance().getKey() +
                "&versionId=" + versionId + "&modelId=" + cityId;
    }

    public static String leadAssignmentLoadUrl(int userId, String fromDate, String toDate) {
        return ApiUrls.baseUrl + "lead/leadassignmentload?key=" + ApplicationTradingCars.getInstance().getKey() +
                "&userId=" + userId + "&fromDate=" + fromDate + "&toDate=" + toDate;
    }

    public static String versionDetailsUrl(String versionId) {
        return "https://www.autosite.example/api/VersionDetails?versionId=" + versionId;
    }

    /**
     * tokenId is sent as scheduledOn and applicationId as leadId.
     */
    public static String userAvailabilityUrl(String tokenId, int applicationId) {
        return ApiUrls.baseUrl + "vc/useravaibility?key=" + ApplicationTradingCars.getInstance().getKey() +
                "&scheduledOn=" + tokenId + "&leadId=" + applicationId;
    }

    /**
     * Sends jsonData as an application/json body. Code 2 builds a POST with an explicit UTF-8
     * body; code 3 builds a PUT whose StringEntity uses its default character set. Only these two
     * codes send a request.
     */
    public static String executeJsonRequest(String path, int requestMethod, String jsonData) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        HttpEntityEnclosingRequestBase httpRequest = null;

        // 2 = POST, 1 = GET, 3 = PUT
        if (requestMethod == 2) {
            httpRequest = new HttpPost(path);
            ((HttpPost) httpRequest).setEntity(new StringEntity(jsonData.toString(), "UTF-8"));
            httpRequest.setHeader("Content-type", "application/json");
            response = httpClient.execute(httpRequest);
        } else if (requestMethod == 1) {

        } else if (requestMethod == 3) {
            httpRequest = new HttpPut(path);
            ((HttpPut) httpRequest).setEntity(new StringEntity(jsonData.toString()));
            httpRequest.setHeader("Content-type", "application/json");
            response = httpClient.execute(httpRequest);
        }

        // The status line is not checked, so an error body is returned just like a successful one.
        String result = EntityUtils.toString(response.getEntity());
        return result;
    }

    /**
     * Sends name/value pairs as a form-encoded POST body (code 2) or as a query string appended to
     * path (code 1). An I/O failure propagates as IOException to the caller.
     */
    public static String executeFormRequest(String path, int requestMethod, List<NameValuePair> params) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        HttpUriRequest httpRequest = null;

        // 2 = POST, 1 = GET
        if (requestMethod == 2) {
            httpRequest = new HttpPost(path);
            JSONObject jsonParams = new JSONObject();

            for (NameValuePair nameValuePair : params) {
                try {
                    jsonParams.put(nameValuePair.getName(), nameValuePair.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // UrlEncodedFormEntity sends the pairs as application/x-www-form-urlencoded.
            if (params != null) {
                ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(params));
            }

            response = httpClient.execute(httpRequest);
        } else if (requestMethod == 1) {
            if (params != null) {
                // URLEncodedUtils.format joins pairs with & and escapes each name and value. For
                // example, [(stockId,"12"),(q,"a b")] turns path into path?stockId=12&q=a+b.
                path = path + "?" + URLEncodedUtils.format(params, "utf-8");
            }
            httpRequest = new HttpGet(path);
            response = httpClient.execute(httpRequest);
        }

        int code;
        // The body is read before the status is checked, so the entity is consumed on every
        // outcome.
        String result = EntityUtils.toString(response.getEntity());

        code = response.getStatusLine().getStatusCode();

        // Only an exact 200 counts as success. 201, 204 or any error code yields an empty string,
        // so callers cannot tell a failed request from an empty body.
        if (code == 200) {
            return result;
        }
        return "";
    }

    /**
     * Turns each inner list into one JSON object and wraps them as an array under baseArrayName.
     * For params [[(id,1),(st,2)],[(id,3)]] and name "items", the body is
     * {"items":[{"id":"1","st":"2"},{"id":"3"}]}. Values stay strings because NameValuePair values
     * are strings. Only code 2 sends a request, and the body is returned whatever the status.
     */
    public static String postJsonArrayRequest(String path, int requestMethod, List<List<NameValuePair>> params, String baseArrayName) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;

        // only POST (2) is supported
        if (requestMethod == 2) {
            HttpPost httpPost = new HttpPost(path);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            //Retrieving individual values from 2-D List and creating JSONObjects
            for (List<NameValuePair> innerList : params) {
                JSONObject jsonSubObject = new JSONObject();
                for (NameValuePair nameValuePair : innerList) {
                    try {
                        // If a name repeats within one inner list, put overwrites the earlier
                        // value, so the last pair wins.
                        jsonSubObject.put(nameValuePair.getName(), nameValuePair.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonArray.put(jsonSubObject);
            }

            try {
                // A null baseArrayName makes put throw JSONException. The exception is only
                // printed, so the posted body becomes {}.
                jsonObject.put(baseArrayName, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            httpPost.setEntity(new StringEntity(jsonObject.toString()));
            httpPost.setHeader("Content-type", "application/json");
            response = httpClient.execute(httpPost);
        }

        String result = EntityUtils.toString(response.getEntity());
        return result;
    }

    /**
     * The dealer id from the singleton is sent as BranchId, while the branchId argument goes in as
     * LeadDispositionId.
     */
    public static String leadDispositionUrl(String branchId, String leadInquiryTypeId) {
        return ApiUrls.baseUrl + "LeadDisposition?BranchId=" + ApplicationTradingCars.getInstance().getDealerId() +
                "&Key=" + ApplicationTradingCars.getInstance().getKey() + "&LeadDispositionId=" +
                branchId + "&LeadInquiryTypeId=" + leadInquiryTypeId;
    }

    /**
     * modelId and reportingUsersList are sent with empty values. The key comes from the argument
     * rather than from the singleton.
     */
    public static String lostLeadDetailsUrl(String key, String fromDate, String toDate) {
        return ApiUrls.baseUrl + "lead/lostleaddetails?key=" + key + "&fromDate=" + fromDate +
                "&toDate=" + toDate + "&modelId=&reportingUsersList=";
    }

    /**
     * actionIds travels under the single actionId name and may hold several ids in one value.
     */
    public static String rewardPointTransactionsUrl(String fromDate, String toDate, String numOfRecords, String actionIds) {
        return ApiUrls.baseUrl + "premiercircle/FetchRewardPointTransactions?key=" + ApplicationTradingCars.getInstance().getKey()
                + "&fromDate=" + fromDate + "&toDate=" + toDate + "&actionId=" + actionIds + "&numOfRecords=" + numOfRecords;
    }

    /**
     * Yields newApiBaseUrl followed by Stock/ChangeStockStatus/. It is built from the mutable
     * ApiUrls path fields, so changing those fields changes this URL.
     */
    public static String changeStockStatusUrl() {
        return ApiUrls.newApiBaseUrl + ApiUrls.stockPath + ApiUrls.pathSeparator + ApiUrls.changeStockStatusPath + ApiUrls.pathSeparator;
    }

    public static String compareCarVersionsUrl(String versionMakeModelYear) {
        return "https://www.autosite.example/api/CompareCarVersions/?modelId=" + versionMakeModelYear;
    }

    /**
     * Posts jsonData as JSON and maps status codes to strings. 204 gives "No Content" and 400
     * gives "Some Error Occured". Any other code, including server errors, returns the raw body.
     * Unlike the other request methods, it shuts down the client's connection manager on every
     * branch.
     */
    public static String postJsonWithStatus(String path, int requestMethod, String jsonData) throws IOException {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;

        // only POST (2) is supported
        if (requestMethod == 2) {
            HttpPost httpPost = new HttpPost(path);
            httpPost.setEntity(new StringEntity(jsonData.toString()));
            httpPost.setHeader("Content-type", "application/json");
            response = httpClient.execute(httpPost);
        }

        int code = response.getStatusLine().getStatusCode();
        if (code == 204) {
            httpClient.getConnectionManager().shutdown();
            return "No Content";
        } else if (code == 400) {
            httpClient.getConnectionManager().shutdown();
            return "Some Error Occured";
        } else {
            // The body must be read before shutdown, because shutting down the connection manager
            // closes the connection the entity streams from.
            String result = EntityUtils.toString(response.getEntity());
            httpClient.getConnectionManager().shutdown();
            return result;
        }

    }

    /**
     * Uses the same parameter mapping as leadDispositionUrl, aimed at the LeadSubDisposition
     * endpoint.
     */
    public static String leadSubDispositionUrl(String branchId, String leadInquiryTypeId) {
        return ApiUrls.baseUrl + "LeadSubDisposition?BranchId=" + ApplicationTradingCars.getInstance().getDealerId() +
                "&Key=" + ApplicationTradingCars.getInstance().getKey() + "&LeadDispositionId=" + branchId +
                "&LeadInquiryTypeId=" + leadInquiryTypeId;
    }

    /**
     * Segments are joined with / in argument order, so swapping arguments changes the resource
     * addressed.
     */
    public static String bookingUrl(String dealerId, String inquiryTypeId, String inquiryId, String bookingDetail) {
        return ApiUrls.baseUrl + "booking/" + dealerId + "/" + inquiryTypeId + "/" + inquiryId + "/" + bookingDetail;
    }

    public static String testDriveCarUrl() {
        return ApiUrls.baseUrl + "testdrive/tdcar/";
    }

    public static String stockCountUrl(String dealerId) {
        return ApiUrls.baseUrl + "StockInfo/GetStockCount?dealerid=" + dealerId;
    }

    /**
     * Both ids go into one comma-separated vids value.
     */
    public static String compareCarDetailsUrl(String versionId1, String versionSpecId1) {
        return "https://www.autosite.example/webapi/CompareCar/GetCompareCarDetails/?vids=" + versionId1 + "," + versionSpecId1;
    }

    /**
     * ApiUrls.leadUrl already ends in lead/, so the path becomes lead/GetLeadReportCounts.
     */
    public static String leadReportCountsUrl(String key, String fromDate, String toDate, String inquiryType) {
        return ApiUrls.leadUrl + "GetLeadReportCounts?key=" + key + "&fromdate=" + fromDate + "&todate=" + toDate + "&inquiryType=" + inquiryType;
    }

    public static String bikeWaleTncUrl() {
        return ApiUrls.siteBaseUrl + "premiercircle/Motositetnc.aspx?key=" + ApplicationTradingCars.getInstance().getKey();
    }

    public static String availableTestDriveCarUrl(String callId) {
        return ApiUrls.baseUrl + "testdrive/tdcar/availabletdcar?key=" + ApplicationTradingCars.getInstance().getKey() + "&tdCalendarId=" + callId;
    }

    /**
     * callId is sent as notificationid and id as notificationType.
     */
    public static String deleteWebNotifyUrl(String callId, String id) {
        return ApiUrls.baseUrl + "DeleteWebNotify?notificationid=" + callId + "&notificationType=" +
                id + "&key=" + ApplicationTradingCars.getInstance().getKey();
    }

    public static String bookingBaseUrl() {
        return ApiUrls.baseUrl + "booking/";
    }

    public static String stockEligibilityUrl(String stockId) {
        return ApiUrls.baseUrl + "stock/eligibility?stockIds=" + stockId + "&branchId=" + ApplicationTradingCars.getInstance().getDealerId();
    }

    public static String oldRewardsTransactionUrl(String fromDate, String toDate) {
        return ApiUrls.baseUrl + "premiercircle/oldrewardspointstransaction?fromDate=" + fromDate +
                "&toDate=" + toDate + "&key=" + ApplicationTradingCars.getInstance().getKey();
    }
    /**
     * Has the same shape as changeStockStatusUrl, with GetBuyerData as the last segment.
     */
    public static String buyerDataUrl() {
        return ApiUrls.newApiBaseUrl + ApiUrls.stockPath + ApiUrls.pathSeparator + ApiUrls.buyerDataPath + ApiUrls.pathSeparator;
    }

    public static String testDriveCarListUrl(String key) {
        return ApiUrls.baseUrl + "testdrive/tdcar/tdcarslist?key=" + key;
    }

    public static String stockPerformanceUrl(String key, String isBestPerformance) {
        return ApiUrls.baseUrl + "stockPerformance?" + "key=" + key + "&isBestPerformance=" + isBestPerformance;
    }

    public static String dispositionUrl() {
        return ApiUrls.baseUrl + "inquiries/disposition/";
    }

    /**
     * The last segment is always the literal 0.
     */
    public static String firebaseLeadsUrl(String leadId, String customerId) {
        return ApiUrls.baseUrl + "firebase/leads/" + leadId + "/" + customerId + "/0";
    }

    public static String evraRoTncUrl() {
        return ApiUrls.siteBaseUrl + "premiercircle/autositetnc.aspx?key=" + ApplicationTradingCars.getInstance().getKey();
    }

    public static String removeTestDriveCarUrl(String key, String tdCarId) {
        return ApiUrls.baseUrl + "testdrive/tdcar/removetdcar?key=" + key + "&tdCarId=" + tdCarId;
    }

    public static String closedLeadDetailsUrl() {
        return ApiUrls.leadUrl + "closedLeadDetails";
    }

    /**
     * Builds on the site base URL, not the API base. identity and roomName are appended without
     * encoding.
     */
    public static String videoCallTokenUrl(String identity, String roomName) {
        return ApiUrls.siteBaseUrl + "vc/token?identity=" + (identity) + "&roomName=" + roomName;
    }

    public static String corporateListUrl() {
        return ApiUrls.baseUrl + "GetCorporateList";
    }

    /**
     * Posts six form fields to changeStockStatusUrl through executeFormRequest with code 2. The
     * fields are Key from the singleton, CustomerCameFrom and SoldToCustomerId from the shared
     * static fields, the given stockId and statusId, and a fixed PlatformId of "2". Returns the
     * body on status 200 and an empty string on any other status. Returns null on an IOException,
     * because the exception is only printed.
     */
    public static String changeStockStatus(String statusId, String stockId) {
        List<NameValuePair> changeStockStatusDataList = new ArrayList<NameValuePair>();
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.keyParam, String.valueOf(ApplicationTradingCars.getInstance().getKey())));
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.customerCameFromParam, String.valueOf(customerCameFrom)));
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.stockIdParam, String.valueOf(stockId)));
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.statusIdParam, String.valueOf(statusId)));
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.soldToCustomerIdParam, String.valueOf(soldToCustomerId)));
        changeStockStatusDataList.add(new BasicNameValuePair(ApiUrls.platformIdParam, "2"));
        String result = null;
        try {
            result = executeFormRequest(changeStockStatusUrl(),
                    2,
                    changeStockStatusDataList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String corporateListWithKeyUrl() {
        return ApiUrls.baseUrl + "GetCorporateList" + "?Key=" + ApplicationTradingCars.getInstance().getKey();
    }

    /**
     * lid is sent as the rid query value after a path ending in the room name.
     */
    public static String videoCallNotifyUrl(String roomName, String lid) {
        return ApiUrls.siteBaseUrl + "/vc/notify/2/" + roomName + "/?rid=" + lid;
    }

    public static String updateAssignLeadsUrl() {
        return ApiUrls.baseUrl + "newcarinquiries/updateassignleads" + "/";
    }

    public static String newCarInquiriesPutUrl() {
        return ApiUrls.newApiBaseUrl + "NewCarInquiries/Put" + "/";
    }

    public static String employeePerformanceUrl() {
        return ApiUrls.baseUrl + "EmpPerformance/FetchEmpPerformance/";
    }

    public static String fcmSaveTokenUrl() {
        return ApiUrls.baseUrl + "fcm/savetoken/";
    }

    public static String webNotifyCountUrl() {
        return ApiUrls.baseUrl + "GetWebNotifyCount/?topdata=0&type=0&key=" +
                ApplicationTradingCars.getInstance().getKey();
    }

    /**
     * topdata is read from LeadNotificationFragment.currentPage at the moment of the call, so the
     * URL follows whatever page is current. webNotifyCountUrl instead fixes topdata and type at 0.
     */
    public static String unreadWebNotifyCountUrl() {
        return ApiUrls.baseUrl + "GetWebNotifyCount/?topdata=" + LeadNotificationFragment.currentPage + "&type=1&key=" +
                ApplicationTradingCars.getInstance().getKey();
    }

    public static String rewardPointsAvailableUrl() {
        return ApiUrls.baseUrl + "premiercircle/getavailableandexpirepoints?key=" +
                ApplicationTradingCars.getInstance().getKey();
    }

    public static String authenticateUserUrl() {
        return ApiUrls.baseUrl + "authenticateuser/v19_1_1/";
    }

    public static String inquirySourceUrl() {
        return ApiUrls.baseUrl + "InquirySource?key=" + ApplicationTradingCars.getInstance().getKey();
    }

    public static String stateWiseCitiesUrl() {
        return ApiUrls.baseUrl + "/statewisecities?key=" + ApplicationTradingCars.getInstance().getKey();
    }

    public static String updateAssignLeadsPathUrl() {
        return ApiUrls.baseUrl + "newcarinquiries" + ApiUrls.pathSeparator + "updateassignleads" + ApiUrls.pathSeparator;
    }

    public static String dealerReportUrl(){
        return ApiUrls.baseUrl + "/dealerReport/";
    }

    public static String tdCarInquiriesUrl(){
        return ApiUrls.baseUrl + "newcarinquiries" + "/" + "gettdcarinquiries";
    }

    public static String rewardPointsActionsUrl() {
        // Identifies the caller by the application id from the singleton rather than by the
        // session key.
        return ApiUrls.baseUrl + "MastersData/GetRewardPointsActions?applicationId=" + ApplicationTradingCars.getInstance().getApplicationId();
    }

    public static String unassignedInquiriesUrl() {
        // apiRootUrl holds the same value as baseUrl, so this yields baseUrl followed by
        // /UnassignedAndInvalidInquiries/GetUserListForDealer/.
        return ApiUrls.apiRootUrl + ApiUrls.pathSeparator + "UnassignedAndInvalidInquiries" + ApiUrls.pathSeparator
                + "GetUserListForDealer" + ApiUrls.pathSeparator;
    }
}
