/*
 * Chooses the data source for each screen. createNetwork maps a FragmentId to a singleton
 * AutobizNetwork, taking the SQL implementation when isSqlMode is true and the Firebase one
 * otherwise. isSqlMode reads the shared preference on every call, so a change to the flag applies
 * to the next createNetwork call.
 */
package com.evraro.autobiz.activities;

import androidx.annotation.IntDef;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionFirebase;
import com.evraro.autobiz.activities.LeadsSearch.SearchFirebase;
import com.evraro.autobiz.activities.LeadsSearch.SearchSql;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerFirebase;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerSQL;
import com.evraro.autobiz.activities.addlead.AddLeadFirebase;
import com.evraro.autobiz.activities.addlead.AddLeadSql;
import com.evraro.autobiz.activities.dashboardmvp.DashboardFirebase;
import com.evraro.autobiz.activities.dashboardmvp.DashboardSql;
import com.evraro.autobiz.activities.followup.FollowUpFireBase;
import com.evraro.autobiz.activities.followup.FollowUpSql;
import com.evraro.autobiz.activities.inquiry.AddInquiryFireBase;
import com.evraro.autobiz.activities.inquiry.AddInquirySql;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsFirebase;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsSQL;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionFirebase;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionSql;
import com.evraro.autobiz.activities.leads.LeadsFirebase;
import com.evraro.autobiz.activities.leads.LeadsSql;
import com.evraro.autobiz.utils.SharedPrefs;

public class AppFlowController{

    /**
     * Returns null for an id not listed in the switch, so callers get no source for it. Call
     * disposition has only a Firebase implementation and ignores the mode. Example: FRAGMENT_LEADS
     * with the Firebase flag unset returns LeadsSql's instance.
     */
    public static AutobizNetwork createNetwork(@FragmentId int fragmentId) {
        AutobizNetwork autobizNetwork = null;
        switch (fragmentId) {

            case FragmentId.FRAGMENT_FOLLOWUP:
                autobizNetwork = isSqlMode() ? FollowUpSql.getInstance():FollowUpFireBase.getInstance();
                break;
            case FragmentId.FRAGMENT_ADDLEAD:
                autobizNetwork = isSqlMode() ? AddLeadSql.getInstance(): AddLeadFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_LEADS:
                autobizNetwork = isSqlMode() ? LeadsSql.getInstance(): LeadsFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_ADDINQUIRY:
                    autobizNetwork = isSqlMode() ? AddInquirySql.getInstance(): AddInquiryFireBase.getInstance();
                break;
            case FragmentId.FRAGMENT_LEAD_DISPOSITION:
                autobizNetwork = isSqlMode() ? LeadDispositionSql.getInstance(): LeadDispositionFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_LEAD_DETAILS:
                autobizNetwork = isSqlMode() ? LeadDetailsSQL.getInstance(): LeadDetailsFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_DASHBOARD:
                autobizNetwork = isSqlMode() ? DashboardSql.getInstance(): DashboardFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_SEARCH:
                autobizNetwork = isSqlMode() ? SearchSql.getInstance(): SearchFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_ACTIVE_CUSTOMER:
                autobizNetwork = isSqlMode() ? ActiveCustomerSQL.getInstance():ActiveCustomerFirebase.getInstance();
                break;
            case FragmentId.FRAGMENT_CALL_DISPOITION:
                autobizNetwork = CallDispositionFirebase.getInstance();
        }
        return autobizNetwork;
    }

    /**
     * Limits createNetwork's argument to these constants under lint checks.
     */
    @IntDef({
            FragmentId.FRAGMENT_FOLLOWUP,
            FragmentId.FRAGMENT_ADDLEAD,
            FragmentId.FRAGMENT_ADDINQUIRY,
            FragmentId.FRAGMENT_LEAD_DISPOSITION,
            FragmentId.FRAGMENT_LEADS,
            FragmentId.FRAGMENT_LEAD_DETAILS,
            FragmentId.FRAGMENT_DASHBOARD,
            FragmentId.FRAGMENT_SEARCH,
            FragmentId.FRAGMENT_ACTIVE_CUSTOMER,
            FragmentId.FRAGMENT_CALL_DISPOITION
    })
    public @interface FragmentId {
        // createNetwork matches on these integer values; no constant uses 8.
        int FRAGMENT_FOLLOWUP= 0;
        int FRAGMENT_ADDLEAD= 1;
        int  FRAGMENT_LEADS= 2;
        int FRAGMENT_ADDINQUIRY=3;
        int FRAGMENT_LEAD_DISPOSITION=4;
        int FRAGMENT_LEAD_DETAILS = 5;
        int FRAGMENT_DASHBOARD = 6;
        int FRAGMENT_SEARCH=7;
        int FRAGMENT_ACTIVE_CUSTOMER = 9;
        int FRAGMENT_CALL_DISPOITION = 10;
    }

    //sqlMode-true & firebaseMode-false
    public static boolean isSqlMode(){
        // A missing preference reads as false, so SQL mode is the default.
        boolean firebase =  SharedPrefs.getBooleanPref(ApplicationTradingCars.getInstance(),SharedPrefs.PREFS_FILE, SharedPrefs.KEY_FIREBASE_MODE, false);
        return !firebase;
    }

}
