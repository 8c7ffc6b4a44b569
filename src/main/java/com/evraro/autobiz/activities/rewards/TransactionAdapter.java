/*
 * RecyclerView adapter that renders each TransactionHistory of a list as one row.
 * onCreateViewHolder inflates the row layout, each MyViewHolder finds its views and applies
 * typefaces, and onBindViewHolder fills in the text and toggles visibility from the transaction's
 * type code. Because holders are recycled, every bind sets each optional view to visible or gone
 * and rewrites its text, so no state carries over from an earlier row.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder>{

    Activity activity;
	/**
	 * The same list object the caller passed in, not a copy, so clearHistory also empties the
	 * caller's list.
	 */
	ArrayList<PremierCircleEntities.TransactionHistory> transactions;
	/**
	 * Filled by loadFonts, which each new holder calls before it reads these fields.
	 */
	private Typeface tf_regular;
	private Typeface tf_semi_bold;

    public TransactionAdapter(Activity activity, ArrayList<PremierCircleEntities.TransactionHistory> transactionHistories) {
		this.transactions = transactionHistories;
        this.activity = activity;
	}

    private void loadFonts() {
		tf_regular = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
		tf_semi_bold = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Semibold.ttf");
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
	    TextView txtDate, txtTransactionType, txtTransactionPoints, txtAmtReddemed, txtVoucherStatus, txtTitleAmtRedeem, txtTitleVoucherStatus, txtCustNameMobile;
	    ImageView imgRupees;
        LinearLayout llVoucherStatus, llAmtRedeem;
	    TextView txtEmail;
        public MyViewHolder(View itemView) {
			super(itemView);
            // Must run before the setTypeface calls below so the fields are loaded even for the
            // first holder; every holder reloads both font files through Resources.
            loadFonts();
			txtDate = (TextView) itemView.findViewById(R.id.txtDate);
			txtTransactionType = (TextView) itemView.findViewById(R.id.txtTransactionType);
			txtTransactionPoints = (TextView) itemView.findViewById(R.id.txtTransactionPoints);
			txtAmtReddemed = (TextView) itemView.findViewById(R.id.txtAmtReddemed);
			txtVoucherStatus = (TextView) itemView.findViewById(R.id.txtVoucherStatus);
			txtTitleAmtRedeem = (TextView) itemView.findViewById(R.id.txtTitleAmtRedeem);
			txtTitleVoucherStatus = (TextView) itemView.findViewById(R.id.txtTitleVoucherStatus);
			imgRupees = (ImageView) itemView.findViewById(R.id.imgRupees);
            txtCustNameMobile = (TextView) itemView.findViewById(R.id.txtCustNameMobile);
			llVoucherStatus = (LinearLayout) itemView.findViewById(R.id.llVoucherStatus);
			llAmtRedeem = (LinearLayout) itemView.findViewById(R.id.llAmtRedeem);
			txtEmail = (TextView) itemView.findViewById(R.id.txtEmail);

			// Only some views get a typeface here; txtAmtReddemed keeps the layout's default.
			txtDate.setTypeface(tf_regular);
			txtTransactionType.setTypeface(tf_regular);
			txtTransactionPoints.setTypeface(tf_semi_bold);
			txtTitleAmtRedeem.setTypeface(tf_regular);
			txtVoucherStatus.setTypeface(tf_semi_bold);
			txtCustNameMobile.setTypeface(tf_regular);
			txtTitleVoucherStatus.setTypeface(tf_regular);
			txtEmail.setTypeface(tf_regular);

        }
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
	    PremierCircleEntities.TransactionHistory item = transactions.get(position);
		holder.txtAmtReddemed.setText(item.getAmountRedeemed());
        // Assumes the date text begins with a yyyy-MM-dd part. Anything after the tenth character,
        // such as a time, is dropped, and a string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String strDate = item.getDate().substring(0, 10);
        // The second pattern rewrites that part as a two-digit day, the full month name and a
        // four-digit year.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        try {
            // On a ParseException only the stack trace is printed, and txtDate keeps whatever text
            // it already had.
            Date date =  sdf1.parse(strDate);
            strDate = sdf2.format(date);
            holder.txtDate.setText("" + strDate);
        } catch (ParseException e){
            e.printStackTrace();
        }
		holder.txtTransactionType.setText(item.getTypeName());

        // types 28 and 26 deduct points, all others add them
        if(item.getType() == 28 ||
                item.getType() == 26 ) {
            holder.txtTransactionPoints.setText("-" + item.getPoints());
            // The colour is set on both branches because a reused holder would otherwise keep the
            // previous row's colour.
            holder.txtTransactionPoints.setTextColor(Color.parseColor("#F13131"));
        }
        else {
            holder.txtTransactionPoints.setText("+" + item.getPoints());
            holder.txtTransactionPoints.setTextColor(Color.parseColor("#4BA818"));
        }
		// Set whether or not the voucher row is visible, so the text is never left over from
		// another item.
		holder.txtVoucherStatus.setText(item.getVoucherStatus());
		// type 28 is a redeemed voucher
		if (item.getType() == 28){
			holder.txtTitleAmtRedeem.setVisibility(View.VISIBLE);
			holder.txtTitleVoucherStatus.setVisibility(View.VISIBLE);
			holder.txtAmtReddemed.setVisibility(View.VISIBLE);
			holder.txtVoucherStatus.setVisibility(View.VISIBLE);
			holder.imgRupees.setVisibility(View.VISIBLE);
            holder.llAmtRedeem.setVisibility(View.VISIBLE);
            holder.llVoucherStatus.setVisibility(View.VISIBLE);
            holder.txtEmail.setVisibility(View.VISIBLE);
			// A null email clears the text, so a recycled holder does not show another row's
			// address.
			if (item.getEmail() != null) {
				holder.txtEmail.setText(item.getEmail());
			} else {
				holder.txtEmail.setText("");
			}
		}
		else {
			// Every view shown in the branch above is hidden again here, so a recycled holder does
			// not carry a voucher row into other types.
			holder.txtTitleAmtRedeem.setVisibility(View.GONE);
			holder.txtTitleVoucherStatus.setVisibility(View.GONE);
			holder.txtAmtReddemed.setVisibility(View.GONE);
			holder.txtVoucherStatus.setVisibility(View.GONE);
			holder.imgRupees.setVisibility(View.GONE);

            holder.llAmtRedeem.setVisibility(View.GONE);
            holder.llVoucherStatus.setVisibility(View.GONE);
            holder.txtEmail.setVisibility(View.GONE);
		}

        // these types show the customer's name and mobile
        if(item.getType() == 14 ||
                item.getType() == 16 ||
                item.getType() == 25 ||
                item.getType() == 24) {
            holder.txtCustNameMobile.setVisibility(View.VISIBLE);
            // The name and mobile are written only when both are present; otherwise the text is
            // cleared.
            if(item.getCustomerName() != null && item.getMobile() != null)
                holder.txtCustNameMobile.setText(item.getCustomerName() + " (" + item.getMobile() + ")");
            else
                holder.txtCustNameMobile.setText("");

        }
        else
            holder.txtCustNameMobile.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		// Reads the live size of the shared list, so any direct change to that list must be
		// followed by a notify call.
		return transactions.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent is still
		// passed so that layout parameters resolve.
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.transaction_history_item, parent, false);

		return new MyViewHolder(itemView);
	}
	
	/**
	 * Empties the list given to the constructor and redraws every row.
	 */
	public void clearHistory()
	{
		transactions.clear();
		notifyDataSetChanged();
	}
}
