/*
 * Adapts a list of old transaction records into RecyclerView rows. Each row shows the day of the
 * month, the short month name with the year, the description without the word "Voucher", and the
 * record's type value as the points figure. The constructor stores the caller's list and loads the
 * fonts. The inner ViewHolder reads the adapter's regular font when each row is created, so the
 * fonts must be loaded before the first holder is built.
 */
package com.evraro.autobiz.activities.rewards;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Custom Adapter for displaying Redemption History using RecyclerView Adapter.
 */
public class AdapterRedempHistory extends RecyclerView.Adapter<AdapterRedempHistory.ViewHolder> {

     /**
      * The caller's list is kept by reference, not copied. It must be non-null because
      * getItemCount calls size on it.
      */
     ArrayList<PremierCircleEntities.OldTransactionHistory> transactions;
     Activity activity;
     private Typeface tf_regular;
     private Typeface tf_semi_bold;

     AdapterRedempHistory(Activity activity, ArrayList<PremierCircleEntities.OldTransactionHistory> redmeeptionHistory){

         this.activity=activity;
         this.transactions =redmeeptionHistory;
         loadFonts();

     }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
        tf_semi_bold = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Semibold.ttf");
    }

    @Override
    public AdapterRedempHistory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

         // Inflate the Layout specified for this item.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.redemp_history_item,parent,false);
        // return an object of class ViewHolder defined below.
         return new ViewHolder(view);
    }

    /**
     * Declared as an inner, non-static class so its constructor can read the enclosing adapter's
     * tf_regular. All four labels get the regular font once, when the row is created, not on each
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText,monthYearText,voucherText,pointsText;

        public ViewHolder(View itemView) {

            super(itemView);
            dayText=(TextView)itemView.findViewById(R.id.tvDay);
            monthYearText=(TextView)itemView.findViewById(R.id.tvMonthYear);
            voucherText=(TextView)itemView.findViewById(R.id.tvAmazonVoucher);
            pointsText=(TextView)itemView.findViewById(R.id.tvPointsCount);

            dayText.setTypeface(tf_regular);
            monthYearText.setTypeface(tf_regular);
            voucherText.setTypeface(tf_regular);
            pointsText.setTypeface(tf_regular);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PremierCircleEntities.OldTransactionHistory red = transactions.get(position);

        // Split the date into day and month/year.
        Date date = red.getDate();
        Calendar redDate = Calendar.getInstance();
        redDate.setTime(date);

        // Calendar.DATE is the day of the month without padding, so day 5 shows as "5", not "05".
        String day = String.valueOf(redDate.get(Calendar.DATE));

        String voucherDisp = red.getDescription();
        // replace removes every case-sensitive occurrence and keeps the spaces around it, so "Gift
        // Voucher" becomes "Gift " with a trailing space.
        voucherDisp = voucherDisp.replace("Voucher", "");

        // MMM gives the short month name in the device's default locale, such as "Mar" in English.
        // Below it is joined with a space to the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM");

        String monthFinal = sdf.format(redDate.getTime());
        String yearFinal = String.valueOf(redDate.get(Calendar.YEAR));

        monthFinal+= " "+yearFinal;

        // The points label shows the getType() value as text.
        String points = String.valueOf(red.getType());

        holder.dayText.setText(day);
        holder.voucherText.setText(voucherDisp);
        holder.monthYearText.setText(monthFinal);
        holder.pointsText.setText(points);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
