/*
 * Watches phone call state and, when an off-hook call returns to idle, reports its duration to
 * whichever presenter was attached for the lead. It then starts the follow-up flow in
 * CallEndReceiver. One shared instance comes from getInstance, and the attach methods store the
 * lead id, context and a presenter on it before a call. Each state change is handled 500 ms later
 * on a Handler. prev_state is updated at the end of each delayed run, which lets the next run tell
 * a finished call from one that never connected.
 */
package com.evraro.autobiz.pushnotifications;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evraro.autobiz.activities.CallDisposition.CallDispositionContract;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionMap;
import com.evraro.autobiz.activities.followup.FollowUpContract;
import com.evraro.autobiz.activities.leaddetail.LeadDetailsContract;

public class CustomPhoneStateListener extends PhoneStateListener {
    private Context mContext;

    private FollowUpContract.Presenter mFollowUpPresenter;
    private CallDispositionContract.Presenter mCallDispositionPresneter;
    private LeadDetailsContract.Presenter mLeadDetailsPresenter;

    private static final String TAG = "CustomPhoneState";
    private int prev_state;
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile CustomPhoneStateListener sInstance;

    /**
     * Indexed by the TelephonyManager state value: IDLE 0, RINGING 1, OFFHOOK 2.
     */
    private String[] CALL_STATES = {"CALL_STATE_IDLE", "CALL_STATE_RINGING", "CALL_STATE_OFFHOOK"};
    private String subDisposition;

    private String subDispositionId;

    private String leadId;

    private String duration;

    private long callStartTime;

    private CustomPhoneStateListener() {
    }

    public static CustomPhoneStateListener getInstance() {
        if (sInstance == null) {
            synchronized (CustomPhoneStateListener.class) {
                if (sInstance == null)
                    sInstance = new CustomPhoneStateListener();
            }
        }
        return sInstance;
    }

    /**
     * Each attach overwrites the lead id and context but keeps presenters set by earlier attach
     * calls, and those are picked in a fixed order when the call ends.
     */
    public void attachCallDisposition(String leadId, CallDispositionContract.Presenter presenter, Context context) {
        this.leadId = leadId;
        mCallDispositionPresneter = presenter;
        mContext = context;
    }

    public void attachFollowUp(String leadId, FollowUpContract.Presenter presenter, Context context) {
        this.leadId = leadId;
        mFollowUpPresenter = presenter;
        mContext = context;
    }

    public void attachLeadDetails(String leadId, LeadDetailsContract.Presenter presenter, Context context) {
        this.leadId = leadId;
        mLeadDetailsPresenter = presenter;
        mContext = context;
    }

    @Override
    public void onCallStateChanged(final int state, String incomingNumber) {
        Log.d(TAG, CALL_STATES[state]);
        // new Handler() binds to the calling thread's Looper, so each delayed run happens on that
        // thread in posting order.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the move into OFFHOOK stamps the start, so a repeated OFFHOOK report does
                // not reset it.
                if (state == TelephonyManager.CALL_STATE_OFFHOOK && prev_state != state)
                    callStartTime = SystemClock.elapsedRealtime();
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Only OFFHOOK to IDLE counts as a finished call; RINGING to IDLE submits
                    // nothing. The duration is in whole seconds from going off-hook.
                    if (prev_state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        // Example: off-hook stamped at 10000 ms and idle handled at 73500 ms give
                        // 63500 / 1000 = 63 seconds.
                        duration = String.valueOf((SystemClock.elapsedRealtime() - callStartTime) / 1000);
                        CallDispositionMap params = new CallDispositionMap();
                        params.put("Duration", duration);
                        params.put("LeadId", leadId);
                        params.put("LeadSubDisposition", subDisposition);
                        params.put("LeadSubDispositionId", subDispositionId);
                        // Only one presenter receives the result: call disposition first, then
                        // lead details, then follow-up.
                        if (mCallDispositionPresneter != null)
                            mCallDispositionPresneter.submitDisposition(params);
                        else if (mLeadDetailsPresenter != null)
                            mLeadDetailsPresenter.saveCallDisposition(params);
                        else if (mFollowUpPresenter != null)
                            mFollowUpPresenter.submitCallDisposition(params);

                        // A fresh CallEndReceiver is made per finished call, using the context
                        // from the last attach.
                        new CallEndReceiver().onCallEnded(mContext);
                    }
                }

                // Recorded after the checks above so that they compare against the state before
                // this one.
                prev_state = state;
            }
        }, 500);

    }


}
