/*
 * Base fragment that offers a connectivity check warning through a Snackbar, and a single reused
 * Toast for messages.
 */
package com.evraro.autobiz;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evraro.autobiz.utils.CommonUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

public class AutoBizFragment extends Fragment {

    public static final String TAG = AutoBizFragment.class.getSimpleName();

    private Toast toast;

    public boolean checkInternetConnection(){
        if(!CommonUtils.isNetworkConnected(getContext().getApplicationContext())) {
            // A Snackbar needs a view, so if the view does not exist yet the method still returns
            // false but shows nothing.
            if (getView() != null) {
                Snackbar.make(getView(), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing here; subclasses override it to react to a new date range.
     */
    public void onDateRangeChanged(Date startDate, Date endDate) {

    }

    public void showToast(String message) {
        // One Toast is reused per fragment: it is created on the first call, cancelled if still
        // showing, then given the new text and shown again.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        }
        if (toast.getView() != null && toast.getView().isShown()) {
            toast.cancel();
        }
        toast.setText(message);
        toast.show();
    }
}
