/*
 * Lists people who can take over the given leads and reassigns the leads to whoever is tapped. A
 * row click checks connectivity, finds the person's id by name and asks for confirmation.
 * Confirming fills requestParams and POSTs them through VolleyClassPost to the assign-leads URL
 * while the shared progress dialog is shown. On success the selection dialog closes and
 * detailsFragment.closeLead is called; on failure an error toast appears and the list stays open.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.VolleyClassPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterAssigneeDialog extends RecyclerView.Adapter<AdapterAssigneeDialog.AssigneeHolder> {


    HashMap<String, String> requestParams;
    Map<String, String> assigneeMap;
    List<String> assigneeNames;
    List<String> assigneeIds;
    Context context;
    String leadIds;
    SelectAssigneeDialog assigneeDialog;
    FragmentEnquiryDetails detailsFragment;
    protected ProgressDialog progressDialog;

    public AdapterAssigneeDialog(Context c, Map<String, String> assignees, String leadNames,
                                 SelectAssigneeDialog callingDialog, FragmentEnquiryDetails detailsFragment) {
        assigneeMap = assignees;
        // Ids and names come from the keySet and values views of the same map, so index i in both
        // lists refers to the same entry.
        assigneeIds = new ArrayList<String>(assignees.keySet());
        assigneeNames = new ArrayList<String>(assignees.values());
        context = c;
        leadIds = leadNames;
        this.detailsFragment = detailsFragment;
        assigneeDialog = callingDialog;
        // callingDialog must be non-null, since its context hosts the progress dialog, the toasts
        // and the confirmation prompt.
        progressDialog = new ProgressDialog(assigneeDialog.getContext());
        progressDialog.setTitle("");
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(true);
    }


    private OnClickListener createConfirmListener(final int pos) {
        return new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The prompt puts "Yes" on the negative button and "No" on the positive one, so
                // BUTTON_NEGATIVE is the confirm path. Keep the two in step if the buttons change.
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        Log.d("ABC", "No");
                        dialog.dismiss();
                        // Declining closes both the prompt and the selection dialog without
                        // sending anything.
                        assigneeDialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Log.d("ABC", "Yes");
                        progressDialog.show();
                        fillRequestParams(pos);
                        submitAssignment();
                        break;
                }

            }

        };
    }

    private void fillRequestParams(int pos) {
        requestParams = new HashMap<String, String>();
        // Both loggedInUser and currentLeadOwnerId get the login user id, and leadIds is sent as
        // inqLeadIds exactly as passed to the constructor.
        requestParams.put("key", ApplicationTradingCars.getInstance().getKey());
        requestParams.put("branchId",
                ApplicationTradingCars.getInstance().getDealerId());
        requestParams.put("assignedTo", assigneeIds.get(pos));
        requestParams.put("inqLeadIds", leadIds);
        requestParams.put("loggedInUser", ApplicationTradingCars.getInstance()
                .getLoginUserId());
        requestParams.put("currentLeadOwnerId", ApplicationTradingCars
                .getInstance().getLoginUserId());
    }

    private void submitAssignment() {
        progressDialog.show();
        String url = RestFulMethods.updateAssignLeadsPathUrl();
        sendRequest(Request.Method.POST, url, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Toast.makeText(assigneeDialog.getContext(), "Success!", Toast.LENGTH_LONG).show();
                assigneeDialog.dismiss();
                // closeLead runs only after a successful response.
                detailsFragment.closeLead();
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the selection dialog stays open, so another person can be chosen.
                progressDialog.dismiss();
                String errMsg = CommonUtils.getErrorMessage(error);
                Toast.makeText(assigneeDialog.getContext(), errMsg, Toast.LENGTH_LONG).show();
            }

        }, requestParams);
    }

    /**
     * Wraps the call and its params in a VolleyClassPost and queues it; the result arrives later
     * through the listeners.
     */
    void sendRequest(int method, String url,
                     Listener listener, ErrorListener errorListener,
                     HashMap<String, String> params) {


        VolleyClassPost volleyPostRequest = new VolleyClassPost(method, url,
                listener, errorListener, params, null);
        volleyPostRequest.addToRequestQueue();
    }


    @Override
    public void onBindViewHolder(AssigneeHolder holder, int position) {
        holder.userName.setVisibility(View.VISIBLE);
        holder.userName.setText(assigneeNames.get(position));
    }

    @Override
    public int getItemCount() {
        // The count comes from the map, which the constructor also used to build both lists.
        if (assigneeMap != null) return (assigneeMap.size());
        else return 0;
    }

    @Override
    public AssigneeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.assigneelistitem, parent, false);
        AssigneeHolder h = new AssigneeHolder(v);
        return h;
    }

    public class AssigneeHolder extends RecyclerView.ViewHolder {
        TextView userName;

        public AssigneeHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.txtUser);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without a connection only a toast is shown and no prompt opens.
                    if (!CommonUtils.isNetworkConnected(context
                            .getApplicationContext())) {
                        Toast.makeText(context, "No Internet Connection",
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The position is found by name rather than from the holder, so with two
                        // equal names the first one's id is used.
                        int pos = assigneeNames
                                .indexOf(userName.getText());
                        Log.e("ABC", "User ID: " + assigneeIds.get(pos));
                        new AlertDialog.Builder(assigneeDialog.getContext())
                                .setMessage(("Are you sure?"))
                                .setNegativeButton("Yes", createConfirmListener(pos))
                                .setPositiveButton("No", createConfirmListener(pos))
                                .show();
                    }
                }
            });
        }
    }
}
