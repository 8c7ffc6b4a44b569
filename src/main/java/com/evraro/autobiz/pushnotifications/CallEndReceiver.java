/*
 * Opens the follow-up dialog after a call placed from the app ends, for the enquiry whose mobile
 * matches the number saved in SharedPrefs. onCallEnded moves the work to a new thread. There,
 * loadCallEndData checks the session and reads the saved number into the static phoneNumber. It
 * then either queries the local inquiries cache through CheckInLocalData or asks a LeadsPresenter
 * to load leads, which answers through showLeads. Both paths open ActivityDialogFollowUp only
 * while the called-from-app flag is set, and they clear that flag before starting the activity.
 */
package com.evraro.autobiz.pushnotifications;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.enquiry.ActivityDialogFollowUp;
import com.evraro.autobiz.activities.leads.LeadsContract;
import com.evraro.autobiz.activities.leads.LeadsPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.localdatautils.LocalDBCache;

import java.util.ArrayList;
import java.util.HashMap;

public class CallEndReceiver implements LeadsContract.View {
    /**
     * Static so the number saved by loadCallEndData is still readable when the presenter later
     * calls showLeads.
     */
    static String phoneNumber;
    LeadsContract.Presenter presenter;
    private Context mcontext;
    private static final boolean showForIncomingAlso = false;

    public CallEndReceiver() {
    }

    /**
     * Strips a leading +91 and spaces from both numbers before comparing, so "+91 12345 67890"
     * becomes "1234567890"; numbers without the prefix are compared as given. If nothing matches,
     * a blank EnquiryListObject is sent.
     */
    private void showFollowUpForMobile(String number, ArrayList<EnquiryListObject> resultArray) {
        if (number.startsWith("+91")) {
            number = number.substring(3).replaceAll(" ", "");
        }
        EnquiryListObject mObjEnquiry = new EnquiryListObject();
        for (int i = 0; i < resultArray.size(); i++) {
            String mobile = resultArray.get(i).getMobile();
            if (mobile.startsWith("+91")) {
                mobile = mobile.substring(3).replaceAll(" ", "");
            }
            Log.e("comparing", mobile + "==" + number);
            if (mobile.equals(number)) {
                mObjEnquiry = resultArray.get(i);
                break;
            }
        }
        // Clearing the flag before starting the activity keeps a repeated callback from opening a
        // second dialog.
        if (SharedPrefs.getBooleanPref(mcontext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, false)) {
            SharedPrefs.putBooleanPref(mcontext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, false);
            Intent forFollowUp = new Intent(mcontext, ActivityDialogFollowUp.class);
            forFollowUp.putExtra("enquiry", mObjEnquiry);
            forFollowUp.putExtra("callEndFromApp", "Followup");
            forFollowUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(forFollowUp);
        }
    }

    private void loadCallEndData(Context context) {
        mcontext = context;
        presenter = new LeadsPresenter(this);

        // Stops unless a session is usable: with no cached role ids it tries restoreSession,
        // otherwise it requires a user name; a special user id skips both checks.
        if ((ApplicationTradingCars.getInstance().getRoleIds() == null || ApplicationTradingCars.getInstance().getRoleIds().size() == 0
                ? !ApplicationTradingCars.getInstance().restoreSession(mcontext) : ApplicationTradingCars.getInstance().getUserName() == null)
                && !ApplicationTradingCars.getInstance().isSpecialUserId())
            return;

        // The empty default means no number was saved, so there is nothing to match and no dialog.
        phoneNumber = SharedPrefs.getStringPref(mcontext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppNumberKey, "");
        if (TextUtils.isEmpty(phoneNumber))
            return;

        if (AppFlowController.isSqlMode())
            new CheckInLocalData().execute(phoneNumber);
        else {
            // Fixed filter values for the presenter; its results arrive later through showLeads.
            HashMap<String, Object> filterParams = new HashMap<>();
            filterParams.put("ID", 1);
            filterParams.put("mBucketType", 1);
            filterParams.put("isFromCall", true);
            presenter.loadLeadDetails(filterParams);
        }
    }

    @Override
    public void setPresenter(LeadsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs loadCallEndData on a new named thread so the caller returns at once.
     */
    public void onCallEnded(final Context context) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                loadCallEndData(context);
            }
        });
        th.setName("CallEndReceiver");
        th.start();
    }

    @Override
    public void showLeads(ArrayList<Object> leads, int selectedTab) {
        // The presenter's list holds the EnquiryListObject leads at index 1, so fewer than two
        // entries means there is nothing to match.
        if (leads != null && leads.size() > 1) {
            ArrayList<EnquiryListObject> mList_Leads = (ArrayList<EnquiryListObject>) leads.get(1);
            showFollowUpForMobile(phoneNumber, mList_Leads);
        }
    }

    /**
     * Load errors are dropped, so no dialog opens.
     */
    @Override
    public void showError(String errorMessage) {

    }

    private class CheckInLocalData extends AsyncTask<String, Void, EnquiryListObject> {

        private String number;

        @Override
        protected EnquiryListObject doInBackground(String... params) {
            number = params[0];
            EnquiryListObject mObjEnquiry = null;
            try {
                if (number.startsWith("+91")) {
                    number = number.substring(3).replaceAll(" ", "");
                }
                // Removes every whitespace character, including from numbers that had no +91
                // prefix.
                number = "" + number.replaceAll("\\s+", "");
                // sqlEscapeString quotes the number so it is matched as a single SQL string
                // literal; only the first returned row is used.
                ArrayList<Object> localData = LocalDBCache.getInquiriesCacheManager().getInquiries(mcontext, "Mobile=" + DatabaseUtils.sqlEscapeString(number), null, 1);
                if (localData != null && localData.size() > 0) {
                    mObjEnquiry = (EnquiryListObject) localData.get(0);
                }
            } catch (Throwable e) {
                Log.e("CallEndReceiver", "Local enquiry lookup failed", e);
            }
            return mObjEnquiry;
        }

        @Override
        protected void onPostExecute(EnquiryListObject mObjEnquiry) {
            // Applies the same flag check-and-clear as showFollowUpForMobile.
            if (SharedPrefs.getBooleanPref(mcontext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, false)) {
                    SharedPrefs.putBooleanPref(mcontext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, false);
                    Intent forFollowUp = new Intent(mcontext, ActivityDialogFollowUp.class);
                    forFollowUp.putExtra("enquiry", mObjEnquiry);
                    forFollowUp.putExtra("callEndFromApp", "Followup");
                    forFollowUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(forFollowUp);
            }
        }
    }
}
