/*
 * Gives callers a Context-based entry point to the active-customer table. Each method lazily
 * creates a single ActiveCustomerDB on first use, opens it writable, then delegates to it. Numbers
 * passed to updateEmail and insertCustomer lose their first three characters whenever they contain
 * "+91", so "+919876543210" is stored and matched as "9876543210". The write methods swallow every
 * exception, while the cursor methods let failures reach the caller.
 */
package com.evraro.localdatautils;

import android.content.Context;
import android.database.Cursor;

import com.evraro.json.ActiveCustomer;

import java.util.List;

public class ActiveCustomerCacheManager {

    /**
     * Created with the Context of whichever call comes first; contexts passed on later calls are
     * ignored.
     */
    private ActiveCustomerDB activeCustomerDB;

    public Cursor searchByMobile(Context context, String keyword) {

        if (activeCustomerDB == null) {
            activeCustomerDB = new ActiveCustomerDB(context);
        }
        activeCustomerDB.openWritable();
        return activeCustomerDB.searchByMobile(keyword);
    }

    public void clearCustomers(Context context) {
        if (activeCustomerDB == null) {
            activeCustomerDB = new ActiveCustomerDB(context);

        }
        activeCustomerDB.openWritable();
        activeCustomerDB.deleteAll();
    }

    public void updateEmail(Context context, String email, String mobile) {
        String mobileNumber = mobile;
        // The check finds "+91" anywhere in the string, but substring(3) always removes the
        // leading three characters.
        if (mobile.contains("+91")) {
            mobileNumber = mobile.substring(3);
        }
        // Failures in creating, opening or updating are caught and discarded, so a missed update
        // gives the caller no signal.
        try {
            if (activeCustomerDB == null) {
                activeCustomerDB = new ActiveCustomerDB(context);
            }
            activeCustomerDB.openWritable();
            activeCustomerDB.updateEmail(email, mobileNumber);
        } catch (Exception e) {

        }
    }

    public void insertCustomer(Context context, String name, String mobile, String email, String customerLeadId, String customerId) {
        String mobileNumber = mobile;
        if (mobile.contains("+91")) {
            mobileNumber = mobile.substring(3);
        }
        try {
            if (activeCustomerDB == null) {
                activeCustomerDB = new ActiveCustomerDB(context);
            }
            activeCustomerDB.openWritable();
            activeCustomerDB.insertCustomer(name, mobileNumber, email, customerLeadId, customerId);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike insertCustomer, numbers in the list are stored as given, with no "+91" prefix
     * removed.
     */
    public void insertCustomers(Context context, List<ActiveCustomer> customers) {
        try {
            if (activeCustomerDB == null) {
                activeCustomerDB = new ActiveCustomerDB(context);
            }
            activeCustomerDB.openWritable();
            activeCustomerDB.insertCustomers(customers);
        } catch (Exception e) {

        }
    }

    public Cursor getAllCustomers(Context context) {
        if (activeCustomerDB == null) {
            activeCustomerDB = new ActiveCustomerDB(context);
        }
        activeCustomerDB.openWritable();
        return activeCustomerDB.getAll();
    }

    public Cursor searchByName(Context context, String keyword) {
        if (activeCustomerDB == null) {
            activeCustomerDB = new ActiveCustomerDB(context);

        }
        activeCustomerDB.openWritable();
        return activeCustomerDB.searchByName(keyword);
    }

}
