/*
 * Collects enquiry filter and list parameters in a serializable string-keyed map, using the public
 * key constants as keys. set drops blank strings so they never reach the map, setBlank stores any
 * value as given, and setMap replaces every entry at once; getMap returns the live map.
 */
package com.evraro.autobiz.enquirydetails;

import com.evraro.autobiz.utils.Resources;

import java.io.Serializable;
import java.util.HashMap;

public class EnquiryFilterMap implements Serializable {

    /**
     * The constant values, not their names, are what appear as map keys, so changing one changes
     * what readers of getMap find.
     */
    public final static String KEY_CUST_NAME = "CustomerName";
    public final static String KEY_PHONE = "CustomerMobile";
    public final static String KEY_EMAIL = "CustomerEmail";
    public final static String KEY_BUCKET_ID = "LeadBucketId";
    public final static String KEY_BUCKET_TYPE = "BucketType";

    public final static String KEY_LEAD_TYPE = "LeadPriority";
    public final static String KEY_SEARCH_STRING = "CarName";

    public final static String KEY_LEAD_SOURCE = "SourceName";
    public final static String KEY_LEAD_PRIORITY = "LeadStatus";

    public final static String KEY_FROM_DATE = "FromDate";
    public final static String KEY_TO_DATE = "ToDate";
    public final static String KEY_FROM_INDEX = "FromIndex";
    public final static String KEY_TO_INDEX = "ToIndex";

    public final static String KEY_ENQ_LIST = "EnqListKey";
    public final static String KEY_ENQ_LIST_NEW = "EnqListKeyNew";
    public final static String KEY_ENQ_LIST_ALL = "EnqListKeyAll";
    public final static String KEY_ENQ_LIST_BOOKED = "EnqListKeyBooked";
    public final static String KEY_ENQ_LIST_PERSONAL = "EnqListKeyPersonal";
    public final static String KEY_ENQ_LIST_PENDING = "EnqListKeyAllPending";
    public final static String KEY_ENQ_LIST_CALL = "EnqListKeyCall";
    public final static String KEY_ENQ_CAR = "Key";
    public final static String KEY_ENQ_SEARCH = "SearchText";
    public final static String KEY_ENQ_FILTERS = "EnqFilterKeynew";
    public final static String KEY_FILTER_TYPE = "FilterType";
    private static final long serialVersionUID = -3725273396245953400L;
    private HashMap<String, Object> mMap;

    public EnquiryFilterMap() {
        mMap = new HashMap<String, Object>();
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public HashMap<String, Object> getMap() {
        return mMap;
    }

    public void remove(String key) {
        mMap.remove(key);
    }

    /**
     * A null value fails the instanceof check and is stored; a non-null value that
     * Resources.isBlankValue reports blank is skipped, leaving any earlier entry for that key
     * unchanged.
     */
    public void set(String key, String value) {
        if (value instanceof String) {
            if (Resources.isBlankValue(value))
                return;
        }
        mMap.put(key, value);
    }

    public void setBlank(String key, String value) {
        mMap.put(key, value);
    }

    /**
     * Clears first, so keys absent from the given map are removed; entries are copied in, so
     * adding or removing keys in the given map later doesn't affect this one.
     */
    public void setMap(HashMap map) {
        mMap.clear();
        mMap.putAll(map);
    }

}
