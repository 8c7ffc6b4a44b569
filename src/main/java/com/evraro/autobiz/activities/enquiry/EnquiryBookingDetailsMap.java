package com.evraro.autobiz.activities.enquiry;

import java.util.HashMap;

/**
 * To add all the data related to Booking into a single hash map
 */
public class EnquiryBookingDetailsMap {
    /**
     * Created empty per instance; any value type per key.
     */
    private HashMap<String, Object> mMap;
    public EnquiryBookingDetailsMap(){
        mMap = new HashMap<>();
    }
}
