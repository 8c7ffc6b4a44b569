/*
 * Fills a finance summary card and opens a dialog listing each loan approval of a
 * FinanceInquiriesDetails. The constructor makes this object the click listener of the card's
 * more-info text and sets the summary at once, hiding the whole card when there are no approvals.
 * A more-info click builds a new dialog, turns each approval map into a LoanApproval, and fills
 * one inflated card per usable approval. The dialog's close icon uses the same listener, so
 * onClick tells the two apart by view id.
 */
package com.evraro.autobiz.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.enquirydetails.FinanceInquiriesDetails;
import com.evraro.autobiz.enquirydetails.LoanApproval;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class FinanceDetails implements View.OnClickListener {

    View view;
    Activity activity;
    Dialog dialog;
    FinanceInquiriesDetails financeInquiries;
    Gson gson = new Gson();
    /**
     * Currency prefix with a trailing space, put before every amount shown.
     */
    String rupeePrefix = "\u20B9 ";
    public FinanceDetails (View view, FinanceInquiriesDetails financeInquiries, Activity activity) {
        this.financeInquiries = financeInquiries;
        this.view = view;
        this.activity = activity;

        TextView moreInfo = (TextView) view.findViewById(R.id.moreInfo);
        moreInfo.setOnClickListener(this);
        updateEligibilitySummary();
    }

    private LoanApproval parseLoanApproval(Map<String, String> map) {
        // The map is turned into JSON text and read back by Gson, so the map's keys must match
        // what Gson maps onto LoanApproval's fields.
        JSONObject jsonObject = new JSONObject(map);
        return gson.fromJson(jsonObject.toString(),LoanApproval.class);
    }

    private void showLoanDialog() {

        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.item_financedetails_card);
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_financedetailsdialog);
        ImageView close = (ImageView) dialog.findViewById(R.id.closeFinanceDialog);
        close.setOnClickListener(this);

        for(int i = 0; i < financeInquiries.getLoanApproval().size() ; i++) {
            LoanApproval loanApproval = parseLoanApproval((Map<String, String>)(financeInquiries.getLoanApproval().get(i)));
            if (loanApproval != null) {
                View view = inflater.inflate(R.layout.item_loanapproval_card, null);
                // Approvals with no eligible amount text or no provider name are skipped, so the
                // dialog can open with no cards at all.
                if (loanApproval.getEligibleAmountText() == null || loanApproval.getEligibleAmountText().equals("") || (loanApproval.getFinanceProviderName() == null || loanApproval.getFinanceProviderName().equals(""))){
                    continue;
                }
                bindMaxPreApprovedAmount(view, loanApproval);
                bindVehicleEligibility(view, loanApproval);
                bindProvider(view, loanApproval);
                bindApplicationNumber(view, loanApproval);
                linearLayout.addView(view);
            }
        }
        dialog.show();
    }

    private void bindApplicationNumber(View view, LoanApproval loanApproval) {
        LinearLayout txtApplicationNo = (LinearLayout) view.findViewById(R.id.llApplication);
        // When the number is null, empty or "0", the whole llApplication row is hidden, label
        // included.
        if (loanApproval.getApplicationNumber() != null && !loanApproval.getApplicationNumber().equals("") && !loanApproval.getApplicationNumber().equals("0")) {
            TextView application = (TextView) view.findViewById(R.id.txtApplicationNo);
            application.setText(loanApproval.getApplicationNumber());
        } else {
            txtApplicationNo.setVisibility(View.GONE);
        }
    }

    private void updateEligibilitySummary() {
        if (financeInquiries != null && (financeInquiries.getLoanApproval() != null && financeInquiries.getLoanApproval().size() > 0)) {
            // The bank count is the size of the whole approval list, including approvals the
            // dialog later skips. Example: 3 approvals and amount text "500000" give "Eligible
            // upto ", then the prefix, then "500000 from 3 bank/s".
            int banks = financeInquiries.getLoanApproval().size();
            TextView txtEligiblity = (TextView) view.findViewById(R.id.txtEligiblity);

            String eligiblitySummary = "Eligible upto " + rupeePrefix + financeInquiries.getEligibleAmountText() + " from " + banks +" bank/s";
            txtEligiblity.setText(eligiblitySummary);

            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindVehicleEligibility(View view, LoanApproval loanApproval) {
        // Both the inquiry's vehicle name and this approval's eligible amount must be non-empty;
        // otherwise the whole row is hidden.
        if (financeInquiries.getVehicleName() != null && !financeInquiries.getVehicleName().equals("") && (loanApproval.getEligibleAmountText() != null && !loanApproval.getEligibleAmountText().equals(""))) {
            TextView txtLoanEligiblityLabel = (TextView) view.findViewById(R.id.txtLoanEligiblity);
            txtLoanEligiblityLabel.setText("Eligible amount for " + financeInquiries.getVehicleName());

            TextView txtLoanEligiblity = (TextView) view.findViewById(R.id.txtLoanEligiblityAmt);
            txtLoanEligiblity.setText(rupeePrefix + (loanApproval.getEligibleAmountText()));
        } else {
            LinearLayout txtLoanEligiblity = (LinearLayout) view.findViewById(R.id.llMaxLoanEligiblity);
            txtLoanEligiblity.setVisibility(View.GONE);
        }
    }

    private void bindProvider(View view, LoanApproval loanApproval){
        TextView txtProvider = (TextView) view.findViewById(R.id.txtProvider);
        if (loanApproval.getFinanceProviderName() != null && !loanApproval.getFinanceProviderName().equals("")){
            // Unlike the other binders, this one hides only the provider text, not a surrounding
            // row.
            txtProvider.setText(loanApproval.getFinanceProviderName());
        } else {
            txtProvider.setVisibility(View.GONE);
        }
    }

    private void bindMaxPreApprovedAmount( View view, LoanApproval loanApproval) {
        if (loanApproval.getMaxPreApprovedAmountText() != null && !loanApproval.getMaxPreApprovedAmountText().equals("")) {
            TextView maxPreApprovedAmount = (TextView) view.findViewById(R.id.txtMaxLoanEligiblityAmt);
            maxPreApprovedAmount.setText(rupeePrefix + (loanApproval.getMaxPreApprovedAmountText()));
        } else {
            LinearLayout txtMaxLoanEligiblityAmt = (LinearLayout) view.findViewById(R.id.llLoanEligiblityAmt);
            txtMaxLoanEligiblityAmt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // closeFinanceDialog can only be clicked after showLoanDialog has run, so the dialog field
        // is set by then.
        switch (view.getId()) {
            case R.id.moreInfo:
                showLoanDialog();
                break;
            case R.id.closeFinanceDialog:
                dialog.cancel();
        }
    }
}
