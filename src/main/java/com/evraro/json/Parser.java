/*
 * Turns JSON response text into model objects, lists and maps in two ways: by walking org.json
 * objects and copying named keys into setters, or by binding each element of a named array to a
 * class with Gson. Every method is static, and parseAssignedLeadInfo is the only one that is
 * synchronized; the methods share no state beyond the log TAG. Most methods catch JSON errors and
 * return a fallback instead of throwing. Single-value readers give null, and several table readers
 * give null for the whole table. The others return an empty or partly filled object or collection,
 * so callers must check for both null and missing fields. Many responses keep their data inside a
 * nested "response" object or a named array such as "Table".
 */
package com.evraro.json;

import android.util.Log;

import com.evraro.autobiz.activities.carcomparison.CarComparisonVersionDetailsModelClass;
import com.evraro.autobiz.activities.carcomparison.CompareCarColorsModelClass;
import com.evraro.autobiz.activities.carcomparison.CompareCarDetailsModelClass;
import com.evraro.autobiz.activities.carcomparison.FeaturesComparisonModelClass;
import com.evraro.autobiz.activities.carcomparison.GeneralComparisonModelClass;
import com.evraro.autobiz.activities.carspecs.FeaturesData;
import com.evraro.autobiz.activities.dashboard.EmpPerformanceResponse;
import com.evraro.autobiz.activities.dashboard.LeadReportResponse;
import com.evraro.autobiz.activities.dashboard.LeadSummaryResponse;
import com.evraro.autobiz.activities.dashboard.StockReportResponse;
import com.evraro.autobiz.activities.enquiry.BookingResponseObject;
import com.evraro.autobiz.activities.enquiry.ClosedLeadsObject;
import com.evraro.autobiz.activities.enquiry.LeadSource;
import com.evraro.autobiz.activities.enquiry.SubSource;
import com.evraro.autobiz.activities.rewards.PremierCircleEntities;
import com.evraro.autobiz.activities.stocks.StockBuyerDetails;
import com.evraro.autobiz.activities.testdrive.VehicleDetailsObject;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.pushnotifications.AssignedLeadInfoObj;
import com.evraro.autobiz.utils.CityModel;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.TDCustomerChildData;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    private static final String TAG = Parser.class.getSimpleName();
    /**
     * Public and not final, so callers may reassign it; parseFeatureOverview reads the "overview"
     * key as a literal and never consults this field.
     */
    public static String overviewKey = "overview";

    /**
     * Delegates to getJsonString, so a missing "description" key, unparseable text or null input
     * all give null instead of an exception.
     */
    public static String parseDescription(String jsonResponse) {
        return getJsonString(jsonResponse, "description");
    }

    /**
     * Expects the shape {"response": {"status": ...}}. Null input skips parsing, and any
     * JSONException (bad text, missing "response" or missing "status") is swallowed, so both cases
     * return null. getString turns a number or boolean into its text form; the result is meant to
     * be checked with isSuccessStatus.
     */
    public static String parseResponseStatus(String jsonResponse) {
        String status = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                status = jsonObj.getJSONObject("response").getString("status");
                return status;
            }
        } catch (final JSONException e) {

        }
        return status;
    }

    /**
     * Only JSONException is caught and printed here, unlike readJsonString's catch-all. A missing
     * key or a top-level value that is not an object returns null.
     */
    public static String parseStringField(String jsonString, String jsonKey) {
        String returnString = null;
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            returnString = jsonObject.getString(jsonKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Starts at false, and only the "Success" value can change it. A missing or unparseable input
     * keeps the default of false. Boolean.parseBoolean gives true only for "true", in any case; any
     * other text gives false.
     */
    public static boolean parseSuccessStatus(String jsonString) {
        boolean status = false;
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            // getString reads a JSON null as the text "null", so an explicit null and an empty
            // string are both skipped here and leave status false.
            if (!(jsonObject.getString("Success").isEmpty() || jsonObject.getString("Success").equals("null"))) {
                status = Boolean.parseBoolean(jsonObject.getString("Success"));
            }
            // StatusId and SaveId are read after status is already set, so if either key is
            // missing, the JSONException is caught below and the status parsed from Success is
            // still returned.
            if (!(jsonObject.getString("StatusId").isEmpty() || jsonObject.getString("StatusId").equals("null"))) {
                final String temp = jsonObject.getString("StatusId");
            }
            if (!(jsonObject.getString("SaveId").isEmpty() || jsonObject.getString("SaveId").equals("null"))) {
                final String temp = jsonObject.getString("SaveId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Exact, case-sensitive match: "success" gives true, while "Success", "SUCCESS" or the null
     * that parseResponseStatus returns on failure all give false.
     */
    public static boolean isSuccessStatus(String status) {
        return status != null && status.equals("success");
    }

    /**
     * Catches Throwable, so any failure gives null: null input, text that is not a JSON object, or
     * a missing key. getJsonString behaves the same way.
     */
    public static String readJsonString(String jsonStr, String keyStr) {
        String str = null;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            str = jsonObj.getString(keyStr);

        } catch (final Throwable e) {

        }
        return str;
    }

    /**
     * Reads the top-level "title" key through readJsonString; any failure gives null.
     */
    public static String parseTitle(String jsonResponse) {
        return readJsonString(jsonResponse, "title");
    }

    /**
     * Gson binds to whatever class c names, but the result is cast to EnquiryListObject, so c must
     * be that class or a subclass or the cast throws ClassCastException. Malformed JSON throws
     * Gson's JsonSyntaxException, which is not caught here.
     */
    public static EnquiryListObject parseEnquiryObject(String enquiryResponse, Class<?> c) {
        final Gson gson = new Gson();
        return (EnquiryListObject) gson.fromJson(enquiryResponse, c);
    }

    /**
     * Same behaviour as readJsonString: any Throwable, including from null input, gives null.
     */
    public static String getJsonString(String jsonStr, String key) {
        String str = null;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            str = jsonObj.getString(key);
        } catch (final Throwable e) {

        }
        return str;
    }

    /**
     * objJSON must be a String holding a JSON array of vehicle objects, because it is cast before
     * parsing. The loop runs from the last element to the first, so the list comes back in
     * reverse: [A, B, C] gives [C, B, A]. A JSONException on any element stops the loop and keeps
     * the vehicles already built, which are the later array elements. Null input gives an empty
     * list.
     */
    public static ArrayList<VehicleDetailsObject> parseVehicleDetails(Object objJSON) {
        final ArrayList<VehicleDetailsObject> vehicleDetailsList = new ArrayList<VehicleDetailsObject>();
        JSONArray response = null;
        VehicleDetailsObject vehicleRegisterObject;
        if (objJSON != null) {
            try {
                response = new JSONArray((String) objJSON);
                for (int i = response.length() - 1; i > -1; i--) {
                    vehicleRegisterObject = new VehicleDetailsObject();
                    vehicleRegisterObject.setCarName(response.getJSONObject(i).getString("carName"));
                    vehicleRegisterObject.setKilometer(response.getJSONObject(i).getString("kilometer"));
                    vehicleRegisterObject.setMake(response.getJSONObject(i).getString("make"));
                    vehicleRegisterObject.setModel(response.getJSONObject(i).getString("model"));
                    vehicleRegisterObject.setRegistrationNum(response.getJSONObject(i).getString("regNumber"));
                    // getString returns the "version" value as text whether it is a nested object
                    // or a string that holds JSON, and reparsing that text lets VersionId be read
                    // in either case.
                    final JSONObject temp = new JSONObject(response.getJSONObject(i).getString("version"));
                    vehicleRegisterObject.setVersionId(temp.getString("VersionId"));
                    vehicleRegisterObject.setVinNum(response.getJSONObject(i).getString("vinNum"));
                    vehicleRegisterObject.setTdCarId(response.getJSONObject(i).getString("tdCarId"));
                    vehicleDetailsList.add(vehicleRegisterObject);
                }
            } catch (final JSONException e) {

            }
        }
        return vehicleDetailsList;
    }

    /**
     * Each element needs cityId and cityName, and both are kept as text. The JSONException is
     * caught inside, so a bad element ends the loop but the cities before it are still returned,
     * which lets parseStates keep that state.
     */
    public static ArrayList<CityModel> parseCities(JSONArray cities) {
        final ArrayList<CityModel> cityModels = new ArrayList<CityModel>();
        JSONObject obj;
        CityModel cityModel;
        try {
            for (int i = 0; i < cities.length(); i++) {
                cityModel = new CityModel();
                obj = cities.getJSONObject(i);
                cityModel.setCode(obj.getString("cityId"));
                cityModel.setLabel(obj.getString("cityName"));
                cityModels.add(cityModel);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return cityModels;
    }

    /**
     * Parses a top-level array of states, each with stateId, stateName and a nested Cities array
     * that is passed to parseCities. A missing key on one state ends the loop and keeps the states
     * parsed before it; unparseable text gives an empty list.
     */
    public static ArrayList<States> parseStates(String jsonString) {
        final ArrayList<States> statesList = new ArrayList<States>();
        JSONArray statesArray;
        States states;
        JSONObject stateObj;
        try {
            statesArray = new JSONArray(jsonString);
            for (int i = 0; i < statesArray.length(); i++) {
                states = new States();
                stateObj = statesArray.getJSONObject(i);
                states.setStateCode(stateObj.getString("stateId"));
                states.setName(stateObj.getString("stateName"));
                // Errors inside the cities are absorbed by parseCities, but a missing or non-array
                // Cities key throws here and stops the state loop.
                states.setCities(parseCities(stateObj.getJSONArray("Cities")));
                statesList.add(states);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return statesList;
    }

    /**
     * Builds an insertion-ordered map from the trimmed bucketName to leadCount as text. A name
     * that repeats after trimming replaces the count but keeps its first position, so " Hot" and
     * "Hot" become one entry holding the later count. Any failure returns null rather than a
     * partial map.
     */
    public static LinkedHashMap<String, String> parseBucketLeadCounts(String jsonStr) {
        try {
            final JSONArray jsonArray = new JSONArray(jsonStr);
            final LinkedHashMap<String, String> bucketLeadCountMap = new LinkedHashMap<String, String>();
            String id, name;
            for (int i = 0; i < jsonArray.length(); i++) {
                id = jsonArray.getJSONObject(i).getString("bucketName");
                name = jsonArray.getJSONObject(i).getString("leadCount");
                bucketLeadCountMap.put(id.trim(), name);
            }
            return bucketLeadCountMap;
        } catch (final Throwable e) {

        }
        return null;
    }

    /**
     * Expects {"Table": [{"Id": ..., "Name": ...}, ...]} and maps each trimmed Id to its Name in
     * array order. Throwable is caught and null returned, so one bad row discards the whole map;
     * an empty Table gives an empty map.
     */
    public static LinkedHashMap<String, String> parseIdNameMap(String table) {
        try {
            final JSONObject jsonObj = new JSONObject(table);
            final JSONArray jsonArray = jsonObj.getJSONArray("Table");
            if (jsonArray == null)
                return null;
            final LinkedHashMap<String, String> idNameMap = new LinkedHashMap<String, String>();
            String id, name;
            for (int i = 0; i < jsonArray.length(); i++) {
                id = jsonArray.getJSONObject(i).getString("Id");
                name = jsonArray.getJSONObject(i).getString("Name");
                idNameMap.put(id.trim(), name);
            }
            return idNameMap;
        } catch (final Throwable e) {

        }
        return null;
    }

    /**
     * Maps each row's Value text to its integer Id. A HashMap keeps no order, and a repeated Value
     * keeps the Id of the last such row. getInt accepts a JSON number or numeric text; a failure
     * on any row ends the loop and keeps the rows before it.
     */
    public static HashMap<String, Integer> parseValueIdMap(String table) {
        final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        try {
            final JSONArray jsonArray = new JSONArray(table);
            JSONObject obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.getJSONObject(i);
                hashMap.put(obj.getString("Value"), obj.getInt("Id"));
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Null input gives an empty map, never null. Each element is turned back into text and
     * reparsed as an object, so elements must be JSON objects with userId and name. Order follows
     * the array; a repeated userId keeps its first position and the last name.
     */
    public static LinkedHashMap<String, String> parseUserNameMap(String table) {
        String userId, name;
        final LinkedHashMap<String, String> idNameMap = new LinkedHashMap<String, String>();
        try {
            if (table != null) {
                final JSONArray jsonArray = new JSONArray(table);
                final int numUsers = jsonArray.length();
                JSONObject obj;
                for (int i = 0; i < numUsers; i++) {
                    obj = new JSONObject(jsonArray.get(i).toString());
                    userId = obj.getString("userId");
                    name = obj.getString("name");
                    idNameMap.put(userId, name);
                }
            }
        } catch (final JSONException e) {

            e.printStackTrace();
        }
        return idNameMap;
    }

    /**
     * Same pattern as parseResponseStatus but reads response.stockId; null input or any JSON error
     * gives null. The two-argument overload further down reads any key from the same object.
     */
    public static String parseResponseStockId(String jsonResponse) {
        String status = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                status = jsonObj.getJSONObject("response").getString("stockId");
                return status;
            }
        } catch (final JSONException e) {

        }
        return status;
    }

    /**
     * Reads from the nested response object and prefers buyerInquiryId; optString returns null
     * only when that key is absent, and only then is leadId used. For example,
     * {"response":{"leadId":"7"}} gives "7". If neither key is present, getString throws and null
     * is returned.
     */
    public static String parseBuyerInquiryId(String jsonResponse) {
        String inquiryId = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse).getJSONObject("response");
                inquiryId = jsonObj.optString("buyerInquiryId", null);
                if (inquiryId == null)
                    inquiryId = jsonObj.getString("leadId");
                return inquiryId;
            }
        } catch (final JSONException e) {

        }
        return inquiryId;
    }

    /**
     * Reads response.message; null input, a missing key or bad JSON all give null.
     */
    public static String parseMessage(String jsonResponse) {
        String message = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                message = jsonObj.getJSONObject("response").getString("message");
                return message;
            }
        } catch (final JSONException e) {

        }
        return message;
    }

    /**
     * Each count is read as text and converted with Integer.parseInt, so a key may hold a number
     * or numeric text. Fields are filled in the order written. A missing key stops the run and
     * returns the object with the earlier counts set and the later ones unset. A non-numeric value
     * throws NumberFormatException, which this catch does not handle, so it reaches the caller.
     * Null input returns an empty report.
     */
    public static LeadReportResponse parseLeadReport(String leadSummaryStr) {

        final LeadReportResponse leadReportResponse = new LeadReportResponse();
        JSONObject jsonObj;
        if (leadSummaryStr != null) {
            try {
                jsonObj = new JSONObject(leadSummaryStr);
                // Example: input {"thirtyDaysOld":"4"} sets leads30days to 4. The lookup of the
                // missing sixtyDaysOld then throws JSONException, and the report is returned with
                // only that one count filled.
                leadReportResponse.setLeads30days(Integer.parseInt(jsonObj.getString("thirtyDaysOld")));
                leadReportResponse.setLeads60days(Integer.parseInt(jsonObj.getString("sixtyDaysOld")));
                leadReportResponse.setTotalLeads(Integer.parseInt(jsonObj.getString("totalCount")));
                leadReportResponse.setFreshLeads(Integer.parseInt(jsonObj.getString("fresh")));
                leadReportResponse.setActiveLeads(Integer.parseInt(jsonObj.getString("activeLeads")));
                leadReportResponse.setHotLeads(Integer.parseInt(jsonObj.getString("hotCount")));
                leadReportResponse.setWarmLeads(Integer.parseInt(jsonObj.getString("warmCount")));
                leadReportResponse.setNormalLeads(Integer.parseInt(jsonObj.getString("normalCount")));
                leadReportResponse.setEagLeads(Integer.parseInt(jsonObj.getString("notSetCount")));
                leadReportResponse.setNoFoLeads(Integer.parseInt(jsonObj.getString("leadsWithNoFollowUp")));
                leadReportResponse.setLostLeads(Integer.parseInt(jsonObj.getString("lostCount")));
                leadReportResponse.setConvLeads(Integer.parseInt(jsonObj.getString("convertedCount")));
                leadReportResponse.setDiscLeads(Integer.parseInt(jsonObj.getString("discarded")));
                leadReportResponse.setFakeLeads(Integer.parseInt(jsonObj.getString("fakeCount")));
                leadReportResponse.setNotILeads(Integer.parseInt(jsonObj.getString("notInterestedCount")));
                leadReportResponse.setPendLeads(Integer.parseInt(jsonObj.getString("pendingFirstCall")));
                leadReportResponse.setBookings(Integer.parseInt(jsonObj.getString("booked")));
                leadReportResponse.setTestDriLeads(Integer.parseInt(jsonObj.getString("testdrive")));
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return leadReportResponse;
    }

    /**
     * All values are kept as text, so no number conversion can fail here; percentages stay
     * whatever string the server sends. A missing key stops filling at that field and returns the
     * partly filled object; null input returns an empty one.
     */
    public static LeadSummaryResponse parseLeadSummary(String leadSummaryStr) {

        final LeadSummaryResponse leadSummaryResponse = new LeadSummaryResponse();
        JSONObject jsonObj;
        if (leadSummaryStr != null) {
            try {
                jsonObj = new JSONObject(leadSummaryStr);
                leadSummaryResponse.setDealerName(jsonObj.getString("DealerName"));
                leadSummaryResponse.setLeadAssigned(jsonObj.getString("LeadAssigned"));
                leadSummaryResponse.setActiveLeads(jsonObj.getString("ActiveLeads"));
                leadSummaryResponse.setClosedLeads(jsonObj.getString("ClosedLeads"));
                leadSummaryResponse.setBookedCurrMonth(jsonObj.getString("BookedCurrMonth"));
                leadSummaryResponse.setLostToCodealer(jsonObj.getString("LostToCodealer"));
                leadSummaryResponse.setLostToCompetitionBrand(jsonObj.getString("LostToCompetitionBrand"));
                leadSummaryResponse.setBookedPercentageCurrMonth(jsonObj.getString("BookedPercentageCurrMonth"));
                leadSummaryResponse.setLostToCodealerPercentage(jsonObj.getString("lostToCodealerPercentage"));
                leadSummaryResponse.setLostToOtherBrandPercentag(jsonObj.getString("lostToOtherBrandPercentage"));
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return leadSummaryResponse;
    }

    /**
     * Parsing and reading are split into two try blocks. Unparseable text returns the empty report
     * at once, while a missing key in the second block keeps the counts read before it. Values go
     * through Integer.parseInt, so a non-numeric count throws NumberFormatException to the caller.
     */
    public static StockReportResponse parseStockReport(String stockSummaryStr) {
        final StockReportResponse stockReportResponse = new StockReportResponse();

        JSONObject jsonObj = null;
        if (stockSummaryStr != null) {
            try {
                jsonObj = new JSONObject(stockSummaryStr);

            } catch (final JSONException e2) {
                e2.printStackTrace();
                return stockReportResponse;
            }
            try {
                stockReportResponse.setTotalCarsInStock(Integer.parseInt(jsonObj.getString("TotalCarsInStock")));
                stockReportResponse.setCarsWithoutPhotos(Integer.parseInt(jsonObj.getString("CarsWithoutPhotos")));
                stockReportResponse.setCarsWithoutDescription(Integer.parseInt(jsonObj.getString("CarsWithoutDescription")));
                stockReportResponse.setPoorResponsesOnCar(Integer.parseInt(jsonObj.getString("PoorResponsesOnCar")));
                stockReportResponse.setKmsOutOfRange(Integer.parseInt(jsonObj.getString("KmsOutOfRange")));
                stockReportResponse.setOverPricedCar(Integer.parseInt(jsonObj.getString("OverPricedCar")));
                stockReportResponse.setCarWithLessPhotos(Integer.parseInt(jsonObj.getString("CarWithLessPhotos")));
                stockReportResponse.setCarsNotMoving(Integer.parseInt(jsonObj.getString("CarsNotMoving")));
                stockReportResponse.setFeaturedCar(Integer.parseInt(jsonObj.getString("FeaturedCar")));
                stockReportResponse.setStocksUpdatedBeforeOneMonth(Integer.parseInt(jsonObj.getString("StocksUpdatedBeforeOneMonth")));
                stockReportResponse.setStocksOlderThanSixMonths(Integer.parseInt(jsonObj.getString("StocksOlderThanSixMonths")));
                stockReportResponse.setStocksOlderThanOneYear(Integer.parseInt(jsonObj.getString("StocksOlderThanOneYear")));
                stockReportResponse.setNotUploadedToEvraro(Integer.parseInt(jsonObj.getString("NotUploadedToEvraro")));
                stockReportResponse.setCarsNotInspected(Integer.parseInt(jsonObj.getString("CarsNotInspected")));
                stockReportResponse.setCarWarrantyNotRequested(Integer.parseInt(jsonObj.getString("CarWarrantyNotRequested")));

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return stockReportResponse;
    }

    /**
     * Null or empty input gives 0 without logging. Text such as "12a", " 42" with a space, or a
     * value beyond the int range is logged and also gives 0, while "42" gives 42. A returned 0 is
     * therefore either a real zero or a failure.
     */
    public static int parseInteger(String value) {
        int parsedInt = 0;
        try {
            if (value != null && !value.isEmpty()) {
                parsedInt = Integer.parseInt(value);
            }
        } catch (final NumberFormatException e) {
            Log.e(TAG, "ParseInteger", e);
        }

        return parsedInt;

    }

    /**
     * Reads the Table3 array and turns each row into a map through Gson, going from the last row
     * to the first, so rows [r0, r1, r2] come back as [r2, r1, r0]. Gson reads JSON numbers in
     * such untyped maps as Double, so an id of 5 arrives as 5.0. A JSONException keeps the rows
     * added so far.
     */
    public static ArrayList<Map<String, Object>> parseTable3Maps(String response) {
        Map<String, Object> myMap = new LinkedHashMap<String, Object>();

        JSONArray table3 = null;
        final ArrayList<Map<String, Object>> resultArray = new ArrayList<Map<String, Object>>();
        try {
            final JSONObject jObj = new JSONObject(response);
            table3 = jObj.getJSONArray("Table3");
            final Gson gson = new Gson();
            for (int i = table3.length() - 1; i >= 0; i--) {
                // myMap.getClass() is LinkedHashMap, so Gson creates a new map of that type on
                // each pass. Reassigning myMap means each list entry is a separate map that keeps
                // the row's key order.
                myMap = gson.fromJson(table3.getJSONObject(i).toString(), myMap.getClass());
                resultArray.add(myMap);
            }
        } catch (final JSONException e) {
        }
        return resultArray;
    }

    /**
     * Reads the Table array through parseObjectList and casts the list to ArrayList<T> without a
     * check. T must match c, or a ClassCastException appears later where an element is used.
     * Returns null on any failure.
     */
    public static <T> ArrayList<T> parseTableObjects(String jsonStr, Class<?> c) {

        return (ArrayList<T>) (ArrayList) parseObjectList(jsonStr, c, "Table");
    }

    /**
     * Binds each element of the named array to class c with Gson. Any Throwable gives null rather
     * than a partial list: a missing array, a non-object element, or a Gson error on one row. An
     * empty array gives an empty list.
     */
    public static ArrayList<Object> parseObjectList(String jsonStr, Class<?> c, String tableName) {
        String table = null;
        ArrayList<Object> objects = null;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            table = jsonObj.getJSONArray(tableName).toString();

            if (table == null)
                return null;
            objects = new ArrayList<Object>();
            JSONArray jsonArray = null;
            Object obj;
            jsonArray = jsonObj.getJSONArray(tableName);
            for (int i = 0; i < jsonArray.length(); i++) {
                table = jsonArray.getJSONObject(i).toString();
                final Gson gson = new Gson();
                obj = gson.fromJson(table, c);
                if (obj != null)
                    objects.add(obj);
            }
        } catch (final Throwable e) {
            return null;
        }
        return objects;
    }

    /**
     * Reads the TaskData array through parseObjectListTrimmed and, like parseObjectList, returns
     * null on any failure.
     */
    public static ArrayList<Object> parseTaskData(String jsonStr, Class<?> c) {

        return parseObjectListTrimmed(jsonStr, c, "TaskData");
    }

    /**
     * BuyerId is read with getInt and BuyerMobileNo with getLong, so a ten-digit number such as
     * 9000000000, above the int limit of 2147483647, still fits. A failure on any row stops the
     * loop and keeps the buyers parsed before it. Null input gives an empty list.
     */
    public static List<StockBuyerDetails> parseStockBuyers(String response) {
        final List<StockBuyerDetails> stockBuyerList = new ArrayList<StockBuyerDetails>();
        StockBuyerDetails stockBuyerDetail = null;
        if (response != null) {
            try {
                final JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    stockBuyerDetail = new StockBuyerDetails();
                    stockBuyerDetail.setBuyerId(jsonArray.getJSONObject(i).getInt("BuyerId"));
                    stockBuyerDetail.setBuyerName(new String(jsonArray.getJSONObject(i).getString("BuyerName")));
                    stockBuyerDetail.setBuyerMobileNo(jsonArray.getJSONObject(i).getLong("BuyerMobileNo"));
                    stockBuyerDetail.setBuyerEmail(new String(jsonArray.getJSONObject(i).getString("BuyerEmail")));
                    stockBuyerList.add(stockBuyerDetail);
                }
            } catch (final JSONException e) {
            }
        }
        return stockBuyerList;
    }

    /**
     * Works like parseTable3Maps but for any named array and in forward order: rows [r0, r1] give
     * [r0, r1]. Numbers become Double in the maps, and a JSONException keeps the rows added so
     * far.
     */
    public static ArrayList<Map<String, Object>> parseMapList(String data, String tableName) {
        Map<String, Object> myMap = new LinkedHashMap<String, Object>();

        JSONArray jSONArray = null;
        final ArrayList<Map<String, Object>> resultArray = new ArrayList<Map<String, Object>>();
        try {
            final JSONObject jObj = new JSONObject(data);
            jSONArray = jObj.getJSONArray(tableName);
            final Gson gson = new Gson();
            for (int i = 0; i < jSONArray.length(); i++) {
                myMap = gson.fromJson(jSONArray.getJSONObject(i).toString(), myMap.getClass());
                resultArray.add(myMap);

            }
        } catch (final JSONException e) {
        }
        return resultArray;
    }

    /**
     * Matches parseObjectList except that each row's text is trimmed before Gson binds it; any
     * Throwable still gives null for the whole list.
     */
    private static ArrayList<Object> parseObjectListTrimmed(String jsonStr, Class<?> c, String tableName) {
        String table = null;
        ArrayList<Object> objects = null;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            table = jsonObj.getJSONArray(tableName).toString();

            if (table == null)
                return null;
            objects = new ArrayList<Object>();
            JSONArray jsonArray = null;
            Object obj;
            jsonArray = jsonObj.getJSONArray(tableName);
            for (int i = 0; i < jsonArray.length(); i++) {
                table = jsonArray.getJSONObject(i).toString().trim();
                final Gson gson = new Gson();
                obj = gson.fromJson(table, c);
                if (obj != null)
                    objects.add(obj);
            }
        } catch (final Throwable e) {
            return null;
        }
        return objects;
    }

    /**
     * Uses optInt and optString, so a missing id gives 0 and a missing value gives an empty string
     * instead of stopping the loop. Only an element that is not an object throws, which ends the
     * loop with earlier sub-sources kept.
     */
    public static ArrayList<SubSource> parseSubSources(JSONArray subSources) {
        final ArrayList<SubSource> subSourceList = new ArrayList<SubSource>();
        JSONObject subSrcObj;
        SubSource subSource = null;
        try {
            for (int i = 0; i < subSources.length(); i++) {
                subSource = new SubSource();
                subSrcObj = subSources.getJSONObject(i);
                subSource.setId(subSrcObj.optInt("id"));
                subSource.setName(subSrcObj.optString("value"));
                subSourceList.add(subSource);
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return subSourceList;
    }

    /**
     * Each group becomes a LeadSource built from GroupSourceId and GroupSourceName, which are read
     * with opt methods and so give 0 and "" when absent. Unparseable text returns an empty list,
     * and an element that is not an object stops the loop with earlier groups kept.
     */
    public static ArrayList<LeadSource> parseLeadSources(String jsonString) {
        final ArrayList<LeadSource> sourceList = new ArrayList<LeadSource>();
        JSONArray groupSources;
        LeadSource leadSource = null;
        JSONObject leadSrcObj;
        try {
            groupSources = new JSONArray(jsonString);
            for (int i = 0; i < groupSources.length(); i++) {
                leadSource = new LeadSource();
                leadSrcObj = groupSources.getJSONObject(i);
                leadSource.setId(leadSrcObj.optInt("GroupSourceId"));
                leadSource.setName(leadSrcObj.optString("GroupSourceName"));
                // isNull is true for a missing key and for an explicit JSON null, so in those
                // cases the group keeps the model's own sub-source value. A SourceList holding a
                // non-array value still throws below and ends the loop.
                if (!leadSrcObj.isNull("SourceList"))
                    leadSource.setSubSources(parseSubSources(leadSrcObj.getJSONArray("SourceList")));
                sourceList.add(leadSource);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return sourceList;
    }

    /**
     * Copies the Buyer* keys and LeadId onto an ActiveCustomer as text, so a numeric BuyerId or
     * mobile number becomes its string form. Null input gives an empty list, and a JSONException
     * on any row silently returns the customers before it.
     */
    public static ArrayList<ActiveCustomer> parseActiveCustomers(String jsonString) {
        final ArrayList<ActiveCustomer> customers = new ArrayList<ActiveCustomer>();
        JSONArray customerArray;
        ActiveCustomer customer = null;
        if (jsonString != null) {
            try {
                customerArray = new JSONArray(jsonString);

                for (int i = 0; i < customerArray.length(); i++) {
                    customer = new ActiveCustomer();
                    customer.setCustomerId(customerArray.getJSONObject(i).getString("BuyerId"));
                    customer.setCustomerName(customerArray.getJSONObject(i).getString("BuyerName"));
                    customer.setCustomerEmail(customerArray.getJSONObject(i).getString("BuyerEmail"));
                    customer.setCustomerNumber(customerArray.getJSONObject(i).getString("BuyerMobileNo"));
                    customer.setCustomerLeadId(customerArray.getJSONObject(i).getString("LeadId"));
                    customers.add(customer);

                }
            } catch (final JSONException e1) {
            }

        }
        return customers;
    }

    /**
     * static synchronized locks on the Parser class, so two threads cannot run this method at
     * once; the other methods take no lock. Every key must be present: getString throws on a
     * missing one, the catch ends parsing, and later fields stay unset. A value that is empty or
     * reads as "null" (how getString renders a JSON null) is skipped, so that field also stays
     * unset.
     */
    public static synchronized AssignedLeadInfoObj parseAssignedLeadInfo(String jsonString) {
        final AssignedLeadInfoObj assignedLeadInfoObj = new AssignedLeadInfoObj();
        JSONObject dataObj;
        if (jsonString != null) {

            try {
                dataObj = new JSONObject(jsonString);
                if (!(dataObj.getString("ActionComments").isEmpty() || dataObj.getString("ActionComments").equals(
                        "null"))) {
                    assignedLeadInfoObj.setActionComments(dataObj.getString("ActionComments"));
                }
                if (!(dataObj.getString("CallType").isEmpty() || dataObj.getString("CallType").equals("null"))) {
                    assignedLeadInfoObj.setCallType(dataObj.getString("CallType"));
                }
                if (!(dataObj.getString("Count").isEmpty() || dataObj.getString("Count").equals("null"))) {
                    // Count, LeadOwnerId, NotificationId, RecordType and StockId go through
                    // Integer.parseInt with no local catch, so a non-numeric value throws
                    // NumberFormatException out of the method; only RegistrationNo has its own
                    // catch.
                    assignedLeadInfoObj.setCount(Integer.parseInt(dataObj.getString("Count")));
                }
                if (!(dataObj.getString("CustomerId").isEmpty() || dataObj.getString("CustomerId").equals("null"))) {
                    assignedLeadInfoObj.setCustomerId(dataObj.getString("CustomerId"));
                }
                if (!(dataObj.getString("CustomerName").isEmpty() || dataObj.getString("CustomerName").equals("null"))) {
                    assignedLeadInfoObj.setCustomerName(dataObj.getString("CustomerName"));
                }
                if (!(dataObj.getString("Email").isEmpty() || dataObj.getString("Email").equals("null"))) {
                    assignedLeadInfoObj.setEmail(dataObj.getString("Email"));
                }
                if (!(dataObj.getString("ExchangeCar").isEmpty() || dataObj.getString("ExchangeCar").equals("null"))) {
                    assignedLeadInfoObj.setExchangeCar(dataObj.getString("ExchangeCar"));
                }
                if (!(dataObj.getString("ExchangeCarMakeYear").isEmpty() || dataObj.getString("ExchangeCarMakeYear")
                        .equals("null"))) {
                    assignedLeadInfoObj.setExchangeCarMakeYear(dataObj.getString("ExchangeCarMakeYear"));
                }
                if (!(dataObj.getString("InquirySource").isEmpty() || dataObj.getString("InquirySource").equals(
                        "null"))) {
                    assignedLeadInfoObj.setInquirySource(dataObj.getString("InquirySource"));
                }
                if (!(dataObj.getString("InquirySourceId").isEmpty() || dataObj.getString("InquirySourceId").equals(
                        "null"))) {
                    assignedLeadInfoObj.setInquirySourceId(dataObj.getString("InquirySourceId"));
                }
                if (!(dataObj.getString("InquiryStatusId").isEmpty() || dataObj.getString("InquiryStatusId").equals(
                        "null"))) {
                    assignedLeadInfoObj.setInquiryStatusId(dataObj.getString("InquiryStatusId"));
                }
                if (!(dataObj.getString("InquiryType").isEmpty() || dataObj.getString("InquiryType").equals("null"))) {
                    assignedLeadInfoObj.setInquiryType(dataObj.getString("InquiryType"));
                }
                if (!(dataObj.getString("InspectionDate").isEmpty() || dataObj.getString("InspectionDate").equals(
                        "null"))) {
                    assignedLeadInfoObj.setInspectionDate(dataObj.getString("InspectionDate"));
                }
                if (!(dataObj.getString("InterestedIn").isEmpty() || dataObj.getString("InterestedIn").equals("null"))) {
                    assignedLeadInfoObj.setInterestedIn(dataObj.getString("InterestedIn"));
                }
                if (!(dataObj.getString("LatestInquiryDate").isEmpty() || dataObj.getString("LatestInquiryDate")
                        .equals("null"))) {
                    assignedLeadInfoObj.setLatestInquiryDate(dataObj.getString("LatestInquiryDate"));
                }
                if (!(dataObj.getString("LeadId").isEmpty() || dataObj.getString("LeadId").equals("null"))) {
                    assignedLeadInfoObj.setLeadId(dataObj.getString("LeadId"));
                }
                if (!(dataObj.getString("LeadOwnerId").isEmpty() || dataObj.getString("LeadOwnerId").equals("null"))) {
                    assignedLeadInfoObj.setLeadOwnerId(Integer.parseInt(dataObj.getString("LeadOwnerId")));
                }
                if (!(dataObj.getString("LeadStageId").isEmpty() || dataObj.getString("LeadStageId").equals("null"))) {
                    assignedLeadInfoObj.setLeadStageId(dataObj.getString("LeadStageId"));
                }
                if (!(dataObj.getString("Mobile").isEmpty() || dataObj.getString("Mobile").equals("null"))) {
                    assignedLeadInfoObj.setMobile(dataObj.getString("Mobile"));
                }
                if (!(dataObj.getString("NextFollowUpDate").isEmpty() || dataObj.getString("NextFollowUpDate").equals(
                        "null"))) {
                    assignedLeadInfoObj.setNextFollowUpDate(dataObj.getString("NextFollowUpDate"));
                }
                if (!(dataObj.getString("NotificationId").isEmpty() || dataObj.getString("NotificationId").equals(
                        "null"))) {
                    assignedLeadInfoObj.setNotificationId(Integer.parseInt(dataObj.getString("NotificationId")));
                }
                if (!(dataObj.getString("ReadDate").isEmpty() || dataObj.getString("ReadDate").equals("null"))) {
                    assignedLeadInfoObj.setReadDate(dataObj.getString("ReadDate"));
                }
                if (!(dataObj.getString("RecordType").isEmpty() || dataObj.getString("RecordType").equals("null"))) {
                    assignedLeadInfoObj.setRecordType(Integer.parseInt(dataObj.getString("RecordType")));
                }
                if (!(dataObj.getString("RegistrationNo").isEmpty() || dataObj.getString("RegistrationNo").equals(
                        "null"))) {
                    // RegistrationNo is parsed as an int, so a value with letters cannot be stored;
                    // it is logged and the field is left unset while parsing continues.
                    try {
                        assignedLeadInfoObj.setRegistrationNo(Integer.parseInt(dataObj.getString("RegistrationNo")));
                    } catch (final NumberFormatException e) {
                        Log.e(TAG, "RegistrationNo", e);
                    }
                }
                if (!(dataObj.getString("StockMakeModelVariant").isEmpty() || dataObj.getString(
                        "StockMakeModelVariant").equals("null"))) {
                    assignedLeadInfoObj.setStockMakeModelVariant(dataObj.getString("StockMakeModelVariant"));
                }
                if (!(dataObj.getString("StockId").isEmpty() || dataObj.getString("StockId").equals("null"))) {
                    assignedLeadInfoObj.setStockId(Integer.parseInt(dataObj.getString("StockId")));
                }
                if (!(dataObj.getString("UniqueId").isEmpty() || dataObj.getString("UniqueId").equals("null"))) {
                    assignedLeadInfoObj.setUniqueId(dataObj.getString("UniqueId"));
                }
                if (!(dataObj.getString("ActionTakenBy").isEmpty() || dataObj.getString("ActionTakenBy").equals(
                        "null"))) {
                    assignedLeadInfoObj.setActionTakenBy(dataObj.getString("ActionTakenBy"));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return assignedLeadInfoObj;
    }

    /**
     * Works like parseIdNameMap, but each Table row becomes a TDCar holding Id, Name, ModelId and
     * VersionId. The map key is the trimmed Id while setCarId keeps the raw one, so " 12" is
     * stored under "12" with carId " 12". Any failure returns null; a repeated Id keeps its first
     * position and the last row's car.
     */
    public static LinkedHashMap<String, TDCar> parseTDCarMap(String table) {
        try {
            final JSONObject jsonObj = new JSONObject(table);
            final JSONArray jsonArray = jsonObj.getJSONArray("Table");
            if (jsonArray == null)
                return null;
            final LinkedHashMap<String, TDCar> tdCarMap = new LinkedHashMap<String, TDCar>();
            String id;
            int i;
            TDCar tdCar;
            for (i = 0; i < jsonArray.length(); i++) {
                id = jsonArray.getJSONObject(i).getString("Id");
                tdCar = new TDCar();
                tdCar.setCarId(id);
                tdCar.setCarName(jsonArray.getJSONObject(i).getString("Name"));
                tdCar.setCarModelId(jsonArray.getJSONObject(i).getString("ModelId"));
                tdCar.setCarVersionId(jsonArray.getJSONObject(i).getString("VersionId"));
                tdCarMap.put(id.trim(), tdCar);
            }
            return tdCarMap;
        } catch (final Throwable e) {

        }
        return null;
    }

    /**
     * Reads response.customerId; null input or any JSON error gives null.
     */
    public static String parseCustomerId(String jsonResponse) {
        String status = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                status = jsonObj.getJSONObject("response").getString("customerId");
                return status;
            }
        } catch (final JSONException e) {

        }
        return status;
    }

    /**
     * Reads response.leadId with the same null-on-failure rule; unlike parseBuyerInquiryId it does
     * not look for buyerInquiryId first.
     */
    public static String parseLeadId(String jsonResponse) {
        String status = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                status = jsonObj.getJSONObject("response").getString("leadId");
                return status;
            }
        } catch (final JSONException e) {

        }
        return status;
    }

    /**
     * Reads one flat object whose keys are grouped into booking, customer, inquiry, offer and car
     * parts. Every key must exist: a missing one throws JSONException, which ends parsing with the
     * earlier fields set. Values reading "null" or empty are skipped. Integer fields use
     * Integer.parseInt, so a value such as "1500.50", or one above 2147483647, throws
     * NumberFormatException, which is not caught here.
     */
    public static BookingResponseObject parseBookingResponse(String jsonStr) {
        final BookingResponseObject bookingResponseObject = new BookingResponseObject();
        JSONObject jsonObj;
        if (jsonStr != null) {
            try {
                jsonObj = new JSONObject(jsonStr);
                /* Parse Booking Part */
                if (!(jsonObj.getString("BookingId").equals("null") || jsonObj.getString("BookingId").equals(""))) {
                    bookingResponseObject.setBookingId(Integer.parseInt(jsonObj.getString("BookingId")));
                }
                if (!(jsonObj.getString("BookingName").equals("null") || jsonObj.getString("BookingName").equals(""))) {
                    bookingResponseObject.setBookingName(jsonObj.getString("BookingName"));
                }
                if (!(jsonObj.getString("BookingLastName").equals("null") || jsonObj.getString("BookingLastName")
                        .equals(""))) {
                    bookingResponseObject.setBookingLastName(jsonObj.getString("BookingLastName"));
                }
                if (!(jsonObj.getString("BookingMobile").equals("null") || jsonObj.getString("BookingMobile").equals(
                        ""))) {
                    bookingResponseObject.setBookingMobile(jsonObj.getString("BookingMobile"));
                }
                if (!(jsonObj.getString("PromDeliveryDate").equals("null") || jsonObj.getString("PromDeliveryDate")
                        .equals(""))) {
                    bookingResponseObject.setPromDeliveryDate(jsonObj.getString("PromDeliveryDate"));
                }
                if (!(jsonObj.getString("IsLoanRequired").equals("null") || jsonObj.getString("IsLoanRequired")
                        .equals(""))) {
                    // Boolean.valueOf gives true only for "true" in any case; "1", "yes" or any
                    // other non-empty text sets false rather than being skipped.
                    bookingResponseObject.setIsLoanRequired(Boolean.valueOf(jsonObj.getString("IsLoanRequired")));
                }
                if (!(jsonObj.getString("PendingAmount").equals("null") || jsonObj.getString("PendingAmount").equals(
                        ""))) {
                    bookingResponseObject.setPendingAmount(Integer.parseInt(jsonObj.getString("PendingAmount")));
                }
                if (!(jsonObj.getString("PaymentMode").equals("null") || jsonObj.getString("PaymentMode").equals(""))) {
                    bookingResponseObject.setPaymentMode(jsonObj.getString("PaymentMode"));
                }
                if (!(jsonObj.getString("PaymentAmount").equals("null") || jsonObj.getString("PaymentAmount").equals(
                        ""))) {
                    bookingResponseObject.setPaymentAmount(Integer.parseInt(jsonObj.getString("PaymentAmount")));
                }
                if (!(jsonObj.getString("BookingDate").equals("null") || jsonObj.getString("BookingDate").equals(""))) {
                    bookingResponseObject.setBookingDate(jsonObj.getString("BookingDate"));
                }
                if (!(jsonObj.getString("Price").equals("null") || jsonObj.getString("Price").equals(""))) {
                    bookingResponseObject.setPrice(Integer.parseInt(jsonObj.getString("Price")));
                }
                if (!(jsonObj.getString("PlatformId").equals("null") || jsonObj.getString("PlatformId").equals(""))) {
                    bookingResponseObject.setPlatformId(Integer.parseInt(jsonObj.getString("PlatformId")));
                }
                if (!(jsonObj.getString("BranchId").equals("null") || jsonObj.getString("BranchId").equals(""))) {
                    bookingResponseObject.setBranchId(Integer.parseInt(jsonObj.getString("BranchId")));
                }
                if (!(jsonObj.getString("Key").equals("null") || jsonObj.getString("Key").equals(""))) {
                    bookingResponseObject.setKey(Integer.parseInt(jsonObj.getString("Key")));
                }
                if (!(jsonObj.getString("PickupDateTime").equals("null") || jsonObj.getString("PickupDateTime").equals(
                        ""))) {
                    bookingResponseObject.setPickupDateTime(jsonObj.getString("PickupDateTime"));
                }
                if (!(jsonObj.getString("Salutation").equals("null") || jsonObj.getString("Salutation").equals(""))) {
                    bookingResponseObject.setSalutation(jsonObj.getString("Salutation"));
                }
                /* Parse Customer Part */
                if (!(jsonObj.getString("CustomerId").equals("null") || jsonObj.getString("CustomerId").equals(""))) {
                    bookingResponseObject.setCustomerId(Integer.parseInt(jsonObj.getString("CustomerId")));
                }
                if (!(jsonObj.getString("FirstName").equals("null") || jsonObj.getString("FirstName").equals(""))) {
                    bookingResponseObject.setFirstName(jsonObj.getString("FirstName"));
                }
                if (!(jsonObj.getString("LastName").equals("null") || jsonObj.getString("LastName").equals(""))) {
                    bookingResponseObject.setLastName(jsonObj.getString("LastName"));
                }
                if (!(jsonObj.getString("CustEmail").equals("null") || jsonObj.getString("CustEmail").equals(""))) {
                    bookingResponseObject.setCustEmail(jsonObj.getString("CustEmail"));
                }
                if (!(jsonObj.getString("CustMobile").equals("null") || jsonObj.getString("CustMobile").equals(""))) {
                    bookingResponseObject.setCustMobile(jsonObj.getString("CustMobile"));
                }
                if (!(jsonObj.getString("CustomerAddress").equals("null") || jsonObj.getString("CustomerAddress")
                        .equals(""))) {
                    bookingResponseObject.setCustomerAddress(jsonObj.getString("CustomerAddress"));
                }
                /* Parse Inquiry Part */
                if (!(jsonObj.getString("InquiryId").equals("null") || jsonObj.getString("InquiryId").equals(""))) {
                    bookingResponseObject.setInquiryId(Integer.parseInt(jsonObj.getString("InquiryId")));
                }
                if (!(jsonObj.getString("InquiryAddedDate").equals("null") || jsonObj.getString("InquiryAddedDate")
                        .equals(""))) {
                    bookingResponseObject.setInquiryAddedDate(jsonObj.getString("InquiryAddedDate"));
                }
                /* Parse Offer Part */
                if (!(jsonObj.getString("CouponCode").equals("null") || jsonObj.getString("CouponCode").equals(""))) {
                    bookingResponseObject.setCouponCode(jsonObj.getString("CouponCode"));
                }
                if (!(jsonObj.getString("CWOfferId").equals("null") || jsonObj.getString("CWOfferId").equals(""))) {
                    bookingResponseObject.setCWOfferId(Integer.parseInt(jsonObj.getString("CWOfferId")));
                }
                if (!(jsonObj.getString("IsOfferClaimed").equals("null") || jsonObj.getString("IsOfferClaimed")
                        .equals(""))) {
                    bookingResponseObject.setIsOfferClaimed(Boolean.valueOf(jsonObj.getString("IsOfferClaimed")));
                }
                if (!(jsonObj.getString("OfferTitle").equals("null") || jsonObj.getString("OfferTitle").equals(""))) {
                    bookingResponseObject.setOfferTitle(jsonObj.getString("OfferTitle"));
                }
                /* Parse Car Part */
                if (!(jsonObj.getString("vinNum").equals("null") || jsonObj.getString("vinNum").equals(""))) {
                    bookingResponseObject.setVinNum(jsonObj.getString("vinNum"));
                }
                if (!(jsonObj.getString("CarColorId").equals("null") || jsonObj.getString("CarColorId").equals(""))) {
                    bookingResponseObject.setCarColorId(Integer.parseInt(jsonObj.getString("CarColorId")));
                }
                if (!(jsonObj.getString("ModelYear").equals("null") || jsonObj.getString("ModelYear").equals(""))) {
                    bookingResponseObject.setModelYear(Integer.parseInt(jsonObj.getString("ModelYear")));
                }
                if (!(jsonObj.getString("CarName").equals("null") || jsonObj.getString("CarName").equals(""))) {
                    bookingResponseObject.setCarName(jsonObj.getString("CarName"));
                }
                if (!(jsonObj.getString("VersionId").equals("null") || jsonObj.getString("VersionId").equals(""))) {
                    bookingResponseObject.setVersionId(Integer.parseInt(jsonObj.getString("VersionId")));
                }
                if (!(jsonObj.getString("UserId").equals("null") || jsonObj.getString("UserId").equals(""))) {
                    bookingResponseObject.setUserId(Integer.parseInt(jsonObj.getString("UserId")));
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return bookingResponseObject;
    }

    /**
     * Generalizes the one-argument overload by reading any key inside the nested response object.
     * It returns null for null input, a missing key or bad JSON, and parseResponseStockId(json,
     * "stockId") gives the same result as the one-argument form.
     */
    public static String parseResponseStockId(String jsonResponse, String keyStr) {
        String status = null;
        try {
            if (jsonResponse != null) {
                final JSONObject jsonObj = new JSONObject(jsonResponse);
                status = jsonObj.getJSONObject("response").getString(keyStr);
                return status;
            }
        } catch (final JSONException e) {

        }
        return status;
    }

    /**
     * Any Throwable from Gson, such as malformed JSON or a type mismatch, gives null. Gson also
     * returns null for null or empty input, so a null result can mean either a failure or no data.
     */
    public static Object parseObjectOrNull(String jsonResponse, Class<?> c) {
        try {
            return new Gson().fromJson(jsonResponse, c);
        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Builds one entry per row of objRedemptionHistory, storing fields under different names:
     * RedeemedPoints goes to setType, EmailSentOn to setNote and RequestStatus to setRemark. A
     * JSONException or ParseException ends the loop and keeps the rows before it.
     */
    public static ArrayList<PremierCircleEntities.OldTransactionHistory> parseRedemptionHistory(String jsonResponse) {

        final ArrayList<PremierCircleEntities.OldTransactionHistory> redeemedPoints = new ArrayList<PremierCircleEntities.OldTransactionHistory>();

        try {

            final JSONObject historyJson = new JSONObject(jsonResponse);
            final JSONArray transactionsArray = historyJson.getJSONArray("objRedemptionHistory");

            for (int i = 0; i < transactionsArray.length(); i++) {

                final PremierCircleEntities.OldTransactionHistory oldTransactionHistory = new PremierCircleEntities.OldTransactionHistory();

                final JSONObject jsonObj = transactionsArray.getJSONObject(i);

                final String redeemDate = jsonObj.getString("RedeemDate");
                final int redeemPoints = jsonObj.getInt("RedeemedPoints");
                final String redemptionDescription = jsonObj.getString("Description");
                final String emailSentOn = jsonObj.getString("EmailSentOn");
                final String toRedeem = jsonObj.getString("RequestStatus");

                // Only the first ten characters, the yyyy-MM-dd part of a timestamp, are parsed,
                // so any time of day is dropped. A RedeemDate shorter than ten characters makes
                // substring throw StringIndexOutOfBoundsException, which neither catch handles.
                final String newString = redeemDate.substring(0, 10);

                // The pattern is parsed in the device's default time zone, so each Date falls at
                // local midnight of that day.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                final Date datetime = format.parse(newString);

                oldTransactionHistory.setDescription(redemptionDescription);
                oldTransactionHistory.setNote(emailSentOn);
                oldTransactionHistory.setRemark(toRedeem);
                oldTransactionHistory.setDate(datetime);
                oldTransactionHistory.setType(redeemPoints);

                redeemedPoints.add(oldTransactionHistory);

            }

        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return redeemedPoints;
    }

    /**
     * Always returns a summary, with 0 for any count that could not be read. AvailablePoints is
     * stored as earned points and ExpiringPoints as redeemed points. If AvailablePoints is read
     * but ExpiringPoints is missing, the first value is kept and the second stays 0.
     */
    public static PremierCircleEntities.PointsSummary parsePointsSummary(String jsonResponse) {
        int availablePoints = 0;
        int expiringPoints = 0;

        try {

            final JSONObject jsonObj = new JSONObject(jsonResponse);
            availablePoints = jsonObj.getInt("AvailablePoints");
            expiringPoints = jsonObj.getInt("ExpiringPoints");

        } catch (final JSONException e) {
            e.printStackTrace();
        }

        final PremierCircleEntities.PointsSummary pointsSummary = new PremierCircleEntities.PointsSummary();
        pointsSummary.setEarnedPoints(availablePoints);
        pointsSummary.setRedeemedPoints(expiringPoints);
        return pointsSummary;
    }

    /**
     * Maps each RewardedAction to its RewardPoints. A HashMap gives no order, and a repeated
     * action keeps the last row's points. A bad row ends the loop with the earlier rows kept.
     */
    public static HashMap<String, Integer> parseRewardPointsEarned(String jsonResponse) {

        final HashMap<String, Integer> rewardPointsEarned = new HashMap<String, Integer>();

        try {

            final JSONObject historyJson = new JSONObject(jsonResponse);
            final JSONArray rewardPointsArray = historyJson.getJSONArray("objRewardPointsEarnedData");

            for (int i = 0; i < rewardPointsArray.length(); i++) {
                rewardPointsEarned.put(rewardPointsArray.getJSONObject(i).getString("RewardedAction"), rewardPointsArray
                        .getJSONObject(i).getInt("RewardPoints"));
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return rewardPointsEarned;
    }

    /**
     * Most values stay text; only ActionId is read as an int, and it is stored with setType.
     * FinalBalance goes through setReference and Status through setVoucherStatus. Every row must
     * carry every key; the first missing one ends the loop and returns the transactions before it.
     */
    public static ArrayList<PremierCircleEntities.TransactionHistory> parseRewardTransactions(String jsonResponse) {

        final ArrayList<PremierCircleEntities.TransactionHistory> rewardTransactions = new ArrayList<PremierCircleEntities.TransactionHistory>();

        try {

            final JSONObject transactionsJson = new JSONObject(jsonResponse);
            final JSONArray transactionsArray = transactionsJson.getJSONArray("RewardPointsTransactionsData");

            for (int i = 0; i < transactionsArray.length(); i++) {

                final JSONObject jsonObj = transactionsArray.getJSONObject(i);

                final String actionDate = jsonObj.getString("ActionDate");
                final int actionId = jsonObj.getInt("ActionId");
                final String actionName = jsonObj.getString("ActionName");
                final String points = jsonObj.getString("Points");
                final String finalBalance = jsonObj.getString("FinalBalance");
                final String redeemedAmount = jsonObj.getString("RedeemedAmount");
                final String status = jsonObj.getString("Status");
                final String customerName = jsonObj.getString("CustomerName");
                final String Mobile = jsonObj.getString("Mobile");
                final String emailId = jsonObj.getString("Email");

                final PremierCircleEntities.TransactionHistory transactionHistory = new PremierCircleEntities.TransactionHistory();

                transactionHistory.setDate(actionDate);
                transactionHistory.setType(actionId);
                transactionHistory.setTypeName(actionName);
                transactionHistory.setReference(finalBalance);
                transactionHistory.setAmountRedeemed(redeemedAmount);
                transactionHistory.setVoucherStatus(status);
                transactionHistory.setPoints(points);
                transactionHistory.setCustomerName(customerName);
                transactionHistory.setMobile(Mobile);
                transactionHistory.setEmail(emailId);

                rewardTransactions.add(transactionHistory);

            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return rewardTransactions;
    }

    /**
     * The named table is an array of arrays, and each inner array is one row of color objects
     * bound with Gson to C. For example, [[a, b], [c]] gives two lists of sizes 2 and 1, keeping
     * the nesting. Any failure in any row returns null rather than a partial matrix.
     */
    public static List<List<Object>> parseCarColorsMatrix(String responseString, Class<CompareCarColorsModelClass> C,
                                                          String tableName) {
        List<List<Object>> list2D = null;
        JSONArray table = null;
        JSONArray row = null;
        JSONObject obj = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            table = jsonObj.getJSONArray(tableName);
            if (table == null)
                return null;
            list2D = new ArrayList<List<Object>>();
            List<Object> list = null;
            Gson gson = new Gson();
            for (int i = 0; i < table.length(); i++) {
                row = table.getJSONArray(i);
                list = new ArrayList<Object>();
                for (int j = 0; j < row.length(); j++) {
                    obj = row.getJSONObject(j);
                    String strObj = obj.toString();
                    CompareCarColorsModelClass temp = (CompareCarColorsModelClass) gson.fromJson(strObj, C);
                    if (temp != null)
                        list.add(temp);
                }
                list2D.add(list);
            }

        } catch (final Throwable e) {
            return null;
        }

        return list2D;
    }

    /**
     * Binds each object of the named array to CompareCarDetailsModelClass. Any failure, including
     * a missing table, returns null; an empty array gives an empty list.
     */
    public static List<Object> parseCarDetailsList(String responseString, Class<CompareCarDetailsModelClass> C,
                                                   String tableName) {
        List<Object> resultList = null;
        JSONArray table = null;
        JSONObject obj = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            table = jsonObj.getJSONArray(tableName);
            if (table == null)
                return null;
            resultList = new ArrayList<Object>();
            Object temp = null;
            Gson gson = new Gson();
            for (int i = 0; i < table.length(); i++) {
                obj = table.getJSONObject(i);
                String jsonString = obj.toString();
                temp = (CompareCarDetailsModelClass) gson.fromJson(jsonString, C);
                if (temp != null)
                    resultList.add(temp);
            }
            return resultList;

        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Same pattern as parseCarDetailsList with FeaturesComparisonModelClass elements: one bad row
     * returns null for the whole list.
     */
    public static List<Object> parseFeaturesComparisonList(String responseString, Class<FeaturesComparisonModelClass> C,
                                                           String tableName) {
        List<Object> resultList = null;
        JSONArray table = null;
        JSONObject obj = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            table = jsonObj.getJSONArray(tableName);
            if (table == null)
                return null;
            resultList = new ArrayList<Object>();
            Object temp = null;
            Gson gson = new Gson();
            for (int i = 0; i < table.length(); i++) {
                obj = table.getJSONObject(i);
                String jsonString = obj.toString();
                temp = (FeaturesComparisonModelClass) gson.fromJson(jsonString, C);
                if (temp != null)
                    resultList.add(temp);
            }
            return resultList;

        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Same pattern as parseCarDetailsList with GeneralComparisonModelClass elements; any failure
     * gives null and an empty table gives an empty list.
     */
    public static List<Object> parseGeneralComparisonList(String responseString, Class<GeneralComparisonModelClass> C,
                                                          String tableName) {
        List<Object> resultList = null;
        JSONArray table = null;
        JSONObject obj = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            table = jsonObj.getJSONArray(tableName);
            if (table == null)
                return null;
            resultList = new ArrayList<Object>();
            Object temp = null;
            Gson gson = new Gson();
            for (int i = 0; i < table.length(); i++) {
                obj = table.getJSONObject(i);
                String jsonString = obj.toString();
                temp = (GeneralComparisonModelClass) gson.fromJson(jsonString, C);
                if (temp != null)
                    resultList.add(temp);
            }
            return resultList;

        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Same pattern as parseCarDetailsList with CarComparisonVersionDetailsModelClass elements; any
     * failure gives null and an empty table gives an empty list.
     */
    public static List<Object> parseCarComparisonVersions(String responseString,
                                                          Class<CarComparisonVersionDetailsModelClass> C,
                                                          String tableName) {
        List<Object> resultList = null;
        JSONArray table = null;
        JSONObject obj = null;
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            table = jsonObj.getJSONArray(tableName);
            if (table == null)
                return null;
            resultList = new ArrayList<Object>();
            Object temp = null;
            Gson gson = new Gson();
            for (int i = 0; i < table.length(); i++) {
                obj = table.getJSONObject(i);
                String jsonString = obj.toString();
                temp = (CarComparisonVersionDetailsModelClass) gson.fromJson(jsonString, C);
                if (temp != null)
                    resultList.add(temp);
            }
            return resultList;

        } catch (final Throwable e) {
            return null;
        }
    }

    /**
     * Reads only the first entry of overview.categories and turns its categoryData rows into label
     * and value pairs; later categories are ignored. An empty categories array makes
     * getJSONObject(0) throw, which leaves the list empty; any other JSONException keeps the rows
     * parsed before it.
     */
    public static ArrayList<FeaturesData> parseFeatureOverview(String jsonResponse) {
        final ArrayList<FeaturesData> vars = new ArrayList<FeaturesData>();
        try {
            final JSONObject jsonObj = new JSONObject(jsonResponse);
            final JSONObject categories = jsonObj.getJSONObject("overview");
            final JSONArray categoryArray = categories.getJSONArray("categories");
            final JSONObject category0 = categoryArray.getJSONObject(0);
            final JSONArray categoryData = category0.getJSONArray("categoryData");
            FeaturesData var;
            JSONObject data;
            String label;
            String value;
            for (int i = 0; i < categoryData.length(); i++) {
                data = categoryData.getJSONObject(i);
                // label and value are cast from get, so both must be JSON strings. A number or
                // null there throws ClassCastException, which the JSONException catch does not
                // stop; parseColorOptions uses getString and accepts numbers.
                label = (String) data.get("label");
                value = (String) data.get("value");
                var = new FeaturesData();
                var.setValue(value);
                var.setLabel(label);
                vars.add(var);
            }

        } catch (final JSONException e) {
        }

        return vars;
    }

    /**
     * Follows the same path as parseFeatureOverview under colors.categories[0].categoryData, but
     * each row becomes a CompareCarColorsModelClass with its label as the name. getString turns
     * numbers into text, so non-string values are accepted; a JSONException keeps the colors read
     * so far.
     */
    public static List<Object> parseColorOptions(String jsonResponse) {
        final List<Object> names = new ArrayList<Object>();
        try {
            final JSONObject jsonObj = new JSONObject(jsonResponse);
            final JSONObject categories = jsonObj.getJSONObject("colors");
            final JSONArray categoryArray = categories.getJSONArray("categories");
            final JSONArray categoryData = ((JSONObject) categoryArray.get(0)).getJSONArray("categoryData");
            CompareCarColorsModelClass var;
            for (int i = 0; i < categoryData.length(); i++) {
                var = new CompareCarColorsModelClass();
                JSONObject data = (JSONObject) categoryData.get(i);
                String label = data.getString("label");
                String value = data.getString("value");
                var.setName(label);
                var.setValue(value);
                names.add(var);
            }

        } catch (final JSONException e) {
        }
        return names;
    }

    /**
     * Turns each row's LeadDispositionId and LeadDisposition into an id and name pair, both as
     * text. Null input gives an empty list, and a bad row silently stops the loop with earlier
     * rows kept.
     */
    public static ArrayList<CloseLeadDispositionsData> parseCloseLeadDispositions(String json) {
        final ArrayList<CloseLeadDispositionsData> dispositions = new ArrayList<CloseLeadDispositionsData>();
        if (json != null) {
            try {

                final JSONArray jsonArr = new JSONArray(json);
                CloseLeadDispositionsData obj;
                final int numUsers = jsonArr.length();
                for (int i = 0; i < numUsers; i++) {
                    obj = new CloseLeadDispositionsData();
                    obj.setId(jsonArr.getJSONObject(i).getString("LeadDispositionId"));
                    obj.setName(jsonArr.getJSONObject(i).getString("LeadDisposition"));
                    dispositions.add(obj);
                }

            } catch (final JSONException e) {
            }
        }
        return dispositions;
    }

    /**
     * Same as parseCloseLeadDispositions but reads the LeadSubDispositionId and LeadSubDisposition
     * keys into the same data class.
     */
    public static ArrayList<CloseLeadDispositionsData> parseCloseLeadSubDispositions(String json) {
        final ArrayList<CloseLeadDispositionsData> subDispositions = new ArrayList<CloseLeadDispositionsData>();
        if (json != null) {
            try {

                final JSONArray jsonArr = new JSONArray(json);
                CloseLeadDispositionsData obj;
                final int numUsers = jsonArr.length();
                for (int i = 0; i < numUsers; i++) {
                    obj = new CloseLeadDispositionsData();
                    obj.setId(jsonArr.getJSONObject(i).getString("LeadSubDispositionId"));
                    obj.setName(jsonArr.getJSONObject(i).getString("LeadSubDisposition"));
                    subDispositions.add(obj);
                }

            } catch (final JSONException e) {
            }
        }
        return subDispositions;
    }

    /**
     * Reads four text fields per row, with ClosingDate left as an unparsed string. On failure the
     * earlier rows are kept and no error is reported; null input gives an empty list.
     */
    public static List<ClosedLeadsObject> parseClosedLeads(String json) {
        final List<ClosedLeadsObject> lists = new ArrayList<ClosedLeadsObject>();
        if (json != null) {
            try {

                final JSONArray jsonArr = new JSONArray(json);
                ClosedLeadsObject obj;
                final int numUsers = jsonArr.length();
                for (int i = 0; i < numUsers; i++) {
                    obj = new ClosedLeadsObject();
                    obj.setCustomerName(jsonArr.getJSONObject(i).getString("CustomerName"));
                    obj.setCustomerMobile(jsonArr.getJSONObject(i).getString("CustomerMobile"));
                    obj.setClosingDate(jsonArr.getJSONObject(i).getString("ClosingDate"));
                    obj.setClosingReason(jsonArr.getJSONObject(i).getString("ClosingReason"));
                    lists.add(obj);
                }

            } catch (final JSONException e) {
            }
        }
        return lists;
    }

    /**
     * Name, id and level are kept as text. The five counts use getInt, which accepts a number or
     * numeric text such as "3" but throws on other text, ending the loop with the earlier rows
     * kept.
     */
    public static List<EmpPerformanceResponse> parseEmployeePerformance(String json) {
        final List<EmpPerformanceResponse> lists = new ArrayList<EmpPerformanceResponse>();
        if (json != null) {
            try {

                final JSONArray jsonArr = new JSONArray(json);
                EmpPerformanceResponse obj;
                final int numUsers = jsonArr.length();
                for (int i = 0; i < numUsers; i++) {
                    obj = new EmpPerformanceResponse();
                    obj.setEmployeeName(jsonArr.getJSONObject(i).getString("EmployeeName"));
                    obj.setEmployeeId(jsonArr.getJSONObject(i).getString("EmployeeId"));
                    obj.setEmployeelvl(jsonArr.getJSONObject(i).getString("Employeelvl"));
                    obj.setActiveLeadsCnt(jsonArr.getJSONObject(i).getInt("ActiveLeadsCnt"));
                    obj.setBookedLeadsCnt(jsonArr.getJSONObject(i).getInt("BookedLeadsCnt"));
                    obj.setLostLeadsCnt(jsonArr.getJSONObject(i).getInt("LostLeadsCnt"));
                    obj.setPendingLeadsCnt(jsonArr.getJSONObject(i).getInt("PendingLeadsCnt"));
                    obj.setFollowupsDoneLeadsCnt(jsonArr.getJSONObject(i).getInt("FollowupsDoneLeadsCnt"));
                    lists.add(obj);
                }

            } catch (final JSONException e) {
            }
        }
        return lists;
    }

    /**
     * Unlike the bare-array list parsers here, the array sits inside an object under callDetails.
     * CallDuration and TimeOfCall stay as text; null input or a missing callDetails key gives an
     * empty list.
     */
    public static List<CallHistory> parseCallHistory(String json) {
        final List<CallHistory> lists = new ArrayList<CallHistory>();
        if (json != null) {
            try {
                final JSONObject jsonObject = new JSONObject(json);
                final JSONArray jsonArr = jsonObject.getJSONArray("callDetails");
                CallHistory obj;
                for (int i = 0; i < jsonArr.length(); i++) {
                    obj = new CallHistory();
                    obj.setCallDuration(jsonArr.getJSONObject(i).getString("CallDuration"));
                    obj.setPhoneNumber(jsonArr.getJSONObject(i).getString("PhoneNumber"));
                    obj.setTimeOfCall(jsonArr.getJSONObject(i).getString("TimeOfCall"));
                    obj.setLeadName(jsonArr.getJSONObject(i).getString("LeadName"));
                    obj.setLeadId(jsonArr.getJSONObject(i).getString("LeadId"));
                    obj.setCallType(jsonArr.getJSONObject(i).getString("CallType"));
                    obj.setBranchId(jsonArr.getJSONObject(i).getString("BranchId"));
                    lists.add(obj);
                }

            } catch (final JSONException e) {
            }
        }
        return lists;
    }

    /**
     * Expects a bare array. Any Throwable, including a Gson error on one row, stops the loop but
     * still returns the enquiries bound so far, whereas parseObjectList drops everything and
     * returns null. Null input also gives an empty list.
     */
    public static ArrayList<EnquiryListObject> parseEnquiryList(String response) {
        final ArrayList<EnquiryListObject> enquiryList = new ArrayList<EnquiryListObject>();
        Gson gson = null;
        Object obj = null;
        JSONArray table = null;
        try {
            table = new JSONArray(response);
            for (int i = 0; i < table.length(); i++) {
                String temp = table.getJSONObject(i).toString();
                gson = new Gson();
                obj = gson.fromJson(temp, EnquiryListObject.class);
                if (obj != null)
                    enquiryList.add((EnquiryListObject) obj);
            }

        } catch (final Throwable e) {
        }

        return enquiryList;
    }

    /**
     * Flattens features.categories into one list of section names and rows: each category adds its
     * name as a String, then one FeaturesData per categoryData row. For example, [{name Engine,
     * rows a, b}, {name Safety, row c}] gives [Engine, a, b, Safety, c], so callers tell headers
     * from rows by type. A JSONException keeps what was added so far.
     */
    public static List<Object> parseFeatureList(String response) {
        final List<Object> finalList = new ArrayList<Object>();
        JSONObject jsonObject = null;
        JSONArray comparisonArray = null;
        JSONArray categoryArray = null;
        JSONObject comparisonObject = null;
        JSONObject categoryObj = null;
        String sectionName;
        try {
            jsonObject = new JSONObject(response);
            comparisonArray = (jsonObject.getJSONObject("features")).getJSONArray("categories");
            for (int i = 0; i < comparisonArray.length(); i++) {
                comparisonObject = (JSONObject) comparisonArray.get(i);
                categoryArray = comparisonObject.getJSONArray("categoryData");
                sectionName = comparisonObject.getString("name");
                finalList.add(sectionName);
                for (int j = 0; j < categoryArray.length(); j++) {
                    FeaturesData value = new FeaturesData();
                    categoryObj = (JSONObject) categoryArray.get(j);
                    String label = categoryObj.getString("label");
                    String data = categoryObj.getString("value");
                    value.setLabel(label);
                    value.setValue(data);
                    finalList.add(value);
                }
            }
        } catch (final JSONException e) {
        }
        return finalList;
    }

    /**
     * Same flattening as parseFeatureList, under specifications.categories. A category with an
     * empty categoryData still adds its name as a header with no rows after it.
     */
    public static List<Object> parseSpecificationList(String response) {
        final List<Object> finalList = new ArrayList<Object>();
        JSONObject jsonObject = null;
        JSONArray comparisonArray = null;
        JSONArray categoryArray = null;
        JSONObject comparisonObject = null;
        JSONObject categoryObj = null;
        try {
            jsonObject = new JSONObject(response);
            comparisonArray = (jsonObject.getJSONObject("specifications")).getJSONArray("categories");
            for (int i = 0; i < comparisonArray.length(); i++) {

                comparisonObject = (JSONObject) comparisonArray.get(i);
                categoryArray = comparisonObject.getJSONArray("categoryData");
                String sectionName = comparisonObject.getString("name");
                finalList.add(sectionName);
                for (int j = 0; j < categoryArray.length(); j++) {
                    FeaturesData value = new FeaturesData();
                    categoryObj = (JSONObject) categoryArray.get(j);
                    String label = categoryObj.getString("label");
                    String data = categoryObj.getString("value");
                    value.setLabel(label);
                    value.setValue(data);
                    finalList.add(value);
                }
            }
        } catch (final JSONException e) {
        }
        return finalList;
    }

    /**
     * Returns null on a JSONException or a date ParseException, unlike most parsers here, which
     * return a partly filled object. Most fields are copied as text; the date and the two times
     * are turned into integers below.
     */
    public static TDSlot parseTDSlot(String data) {
        TDSlot tdSlot = new TDSlot();
        JSONObject mJSONObject;
        try {
            mJSONObject = new JSONObject(data);
            tdSlot.setAddress(mJSONObject.getString("address"));
            tdSlot.setAreaId(mJSONObject.getString("areaId"));
            tdSlot.setAreaName(mJSONObject.getString("areaName"));
            tdSlot.setCarName(mJSONObject.getString("carName"));
            tdSlot.setCarId(mJSONObject.getString("carId"));
            tdSlot.setConsultantId(mJSONObject.getString("consultantId"));
            tdSlot.setCustomerId(mJSONObject.getString("customerId"));
            tdSlot.setCustomerName(mJSONObject.getString("customerName"));
            tdSlot.setDriverId(mJSONObject.getString("driverId"));
            tdSlot.setInquiryId(mJSONObject.getString("inquiryId"));
            tdSlot.setMobile(mJSONObject.getString("mobile"));
            tdSlot.setSourceId(mJSONObject.getString("sourceId"));
            tdSlot.setTC_TDCalendarId(mJSONObject.getString("tC_TDCalendarId"));
            // Only the part before the first "T" is kept, so a timestamp of the form
            // yyyy-MM-ddThh:mm:ss is parsed as a date and rewritten as a yyyyMMdd number, whose
            // numeric order follows calendar order for four-digit years.
            String tdDaaa = mJSONObject.getString("tDDate").split("T")[0];
            String newdate =
                    new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(tdDaaa));
            Log.e("getTDDetails", newdate);
            tdSlot.setTDDate(Integer.parseInt(newdate));
            // The part after "T" has its colons removed and is read as an int: "...T09:30" gives
            // 930 and "...T09:30:00" gives 93000, so start and end must share one format to
            // compare. A value with no "T" makes the [1] index throw
            // ArrayIndexOutOfBoundsException, which is not caught.
            tdSlot.setTDStartTime(Integer.parseInt((mJSONObject.getString("tDStartTime").split("T")[1])
                    .replace(":", "")));
            Log.e("getTDDetails", tdSlot.getTDStartTime() + " ");
            tdSlot.setTDEndTime(Integer.parseInt((mJSONObject.getString("tDEndTime").split("T")[1])
                    .replace(":", "")));
            tdSlot.setTDStatus(mJSONObject.getString("tDStatus"));
            // Set to a fixed 0 rather than read from the JSON.
            tdSlot.setUpdatedDate(0L);
            tdSlot.setCityId(mJSONObject.getString("cityId"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return tdSlot;

    }

    /**
     * The list is created before any parsing, so a bad element ends the loop and the rows before
     * it are returned. Each row's tdCar holds the car with nested version and model objects. The
     * values go into generic setters: tdCarId to amount, VersionId to reference, carName to
     * category, tdCarStatus to detail, inquiryId to code, ModelId to label and sourceId to note.
     */
    public static List<TDCustomerChildData> parseTDCustomerChildren(String data) {
        JSONArray mJsonArray;
        TDCustomerChildData mTdCustomerChildData;
        List<TDCustomerChildData> mTDCustomerChildData = null;
        JSONObject mJsonObject;
        JSONObject mTDObject;
        try {
            mTDCustomerChildData = new ArrayList<TDCustomerChildData>();
            mJsonArray = new JSONArray(data);
            for (int i = 0; i < mJsonArray.length(); i++) {
                mTdCustomerChildData = new TDCustomerChildData();
                mJsonObject = mJsonArray.getJSONObject(i);
                // getString followed by a fresh parse accepts tdCar either as a nested object or
                // as a string holding JSON, since getString turns an object into its text.
                mTDObject = new JSONObject((mJsonObject.getString("tdCar")));
                mTdCustomerChildData.setAmount(mTDObject.getString("tdCarId"));
                JSONObject version = mTDObject.getJSONObject("version");
                JSONObject model = mTDObject.getJSONObject("model");
                mTdCustomerChildData.setReference(version.getString("VersionId"));
                mTdCustomerChildData.setCategory(mTDObject.getString("carName"));
                mTdCustomerChildData.setDetail(mJsonArray.getJSONObject(i).getString("tdCarStatus"));
                mTdCustomerChildData.setCode(mJsonArray.getJSONObject(i).getString("inquiryId"));
                mTdCustomerChildData.setLabel(model.getString("ModelId"));
                mTdCustomerChildData.setNote(mJsonArray.getJSONObject(i).getString("sourceId"));
                mTDCustomerChildData.add(mTdCustomerChildData);

            }
            return mTDCustomerChildData;


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mTDCustomerChildData;
    }
}
