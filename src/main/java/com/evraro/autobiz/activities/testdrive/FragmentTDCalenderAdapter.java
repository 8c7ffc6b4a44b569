/*
 * Shows one day's test-drive slots as a list of cards and passes slot clicks back to the caller.
 * onCreateViewHolder inflates a slot item and the holder caches its views. onBindViewHolder then
 * either hides the card or fills it with customer, car and time text, a booked or free circle, and
 * a completed label. Clicks go through the holder: it checks the network first and, if online,
 * passes the slot data and the adapter's day to the listener given to the constructor. The slot
 * list is held by reference and read on every bind and count.
 */
package com.evraro.autobiz.activities.testdrive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.json.TDSlot;

import java.io.Serializable;
import java.util.List;

public class FragmentTDCalenderAdapter extends RecyclerView.Adapter<FragmentTDCalenderAdapter.TdSlotViewHolder>{

    /**
     * Stored as given, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<TdSlotData> tdSlotDataList;
    /**
     * Used only by the click handler for the network check and the toast; view inflation uses the
     * parent's context instead.
     */
    private Context mContext;
    /**
     * Per adapter instance. Click handlers of this adapter report this day.
     */
    private int day;
    /**
     * Set once in the constructor and handed to each visible holder at bind time.
     */
    private final OnItemClickListener onItemClickListener;

    //This class holds slot details
    public static class TdSlotData implements Serializable{
        /**
         * Only carName starts as the empty string; customerName, slotTime and mobileNumber start
         * null until set.
         */
        protected String customerName, slotTime, mobileNumber, carName = "";
        protected String carId,customerId,tdCalenderId,inquiryId,sourceId,TdDate,areaId,cityId, areaName, tdStatus;
        protected String consultantId,address;
        protected String driverId;

        protected int slotStartingTimeHour,slotStartingTimeMinute;
        /**
         * End time defaults to 0:00 unless a setter runs; the start fields also default to 0 as
         * plain int fields.
         */
        protected int slotEndingTimeHour=0,slotEndingTimeMinute=0;
        /**
         * flag true selects the booked circle in onBindViewHolder; isSlotVisible false hides the
         * card. Both start false, so a new instance renders hidden until setSlotVisible(true).
         */
        protected boolean flag = false,isSlotVisible;


        public void setFlag(boolean flag) {
            this.flag = flag;
        }
        public boolean isFlag() {
            return flag;
        }
        public boolean isSlotVisible(){return this.isSlotVisible;}
        public void setSlotVisible(boolean isSlotVisible){this.isSlotVisible = isSlotVisible; }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }
        public String getSourceId() {
            return sourceId;
        }
        public void setTdCalenderId(String tdCalenderId) {
            this.tdCalenderId = tdCalenderId;
        }
        public String getTdCalenderId() {
            return tdCalenderId;
        }
        public void setCarId(String carId) {
            this.carId = carId;
        }
        public String getCarId() {
            return carId;
        }
        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }
        public String getCustomerId() {
            return customerId;
        }
        public void setCarName(String carName) {
            this.carName = carName;
        }
        public String getCarName() {
            return carName;
        }
        public void setCityId(String cityId) {
            this.cityId = cityId;
        }
        public String getCityId() {
            return cityId;
        }
        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
        public String getAreaId() {
            return areaId;
        }
        public void setTdDate(String tdDate) {
            this.TdDate = tdDate;
        }
        public String getTdDate() {
            return TdDate;
        }
        public void setInquiryId(String inquiryId) {
            this.inquiryId = inquiryId;
        }
        public String getInquiryId() {
            return inquiryId;
        }
        public void setConsultantId(String consultantId) {
            this.consultantId = consultantId;
        }
        public String getConsultantId() {
            return consultantId;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public String getAddress() {
            return address;
        }
        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
        public String getAreaName() {
            return areaName;
        }
        /**
         * Must be non-null for any slot with flag true, because onBindViewHolder calls equals on
         * it for booked slots.
         */
        public void setTdStatus(String tdStatus) {
            this.tdStatus = tdStatus;
        }
        public String getTdStatus() {
            return tdStatus;
        }
        public void setCustomerName(String name){
            this.customerName = name;
        }
        public void setDriverId(String driverId) {
            this.driverId = driverId;
        }
        public String getDriverId() {
            return driverId;
        }
        public String getCustomerName() {
            return customerName;
        }
        public void setSlotStartingTimeHour(int slotStartingTimeHour){
            this.slotStartingTimeHour = slotStartingTimeHour;
        }
        public int getSlotStartingTimeHour(){
            return this.slotStartingTimeHour;
        }
        public void setSlotStartingTimeMinute(int slotStartingTimeMinute){
            this.slotStartingTimeMinute = slotStartingTimeMinute;
        }
        public int getSlotStartingTimeMinute(){
            return this.slotStartingTimeMinute;
        }
        public void setSlotEndingTimeHour(int slotEndingTimeHour){
            this.slotEndingTimeHour = slotEndingTimeHour;

        }
        public int getSlotEndingTimeHour(){
            return this.slotEndingTimeHour;
        }
        public void setSlotEndingTimeMinute(int slotEndingTimeMinute){
            this.slotEndingTimeMinute = slotEndingTimeMinute;
            }
        public int getSlotEndingTimeMinute(){
            return this.slotEndingTimeMinute;
        }

        /**
         * Stores the text shown as-is in the card's time view.
         */
        public void setSlotTime(String slotDate) {
            this.slotTime = slotDate;
        }
        public String getSlotTime() {
            return slotTime;
        }
        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }
        public String getMobileNumber() {
            return mobileNumber;
        }
    }
    //interface to receive click event from cardview
    public interface OnItemClickListener {

        /**
         * day is the adapter's own day as it stands at click time.
         */
        void onItemClick(TdSlotData data,int day);
    }

    /**
     * The day given here is forwarded unchanged with every click.
     */
    public FragmentTDCalenderAdapter(Context mContext, List<TdSlotData> tdSlotDataList,int day,OnItemClickListener onItemClickListener) {
        this.tdSlotDataList = tdSlotDataList;
        this.mContext = mContext;
        this.day=day;
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * Delegates to the base implementation, so this adapter supplies no item ids of its own.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull TdSlotViewHolder holder, int position) {
        final TdSlotData tdSlotData = tdSlotDataList.get(position);
        //Gone item layout if, slot not available
        if(tdSlotData.isSlotVisible) {
            holder.slotCardView.setVisibility(View.VISIBLE);
            // The click is bound only for visible slots; a recycled holder shown as hidden keeps
            // its old listener, but its card is GONE and can't be clicked.
            holder.bindSlotClick(tdSlotData, onItemClickListener);
        if (tdSlotData.isFlag()) {
            // Booked with status equal to TD_STATUS_COMPLETED gives the booked circle plus the
            // completed label; booked with any other status gives the booked circle with the label
            // hidden.
            holder.circleView.setBackgroundResource(R.drawable.td_booked_slot_circle);
            if(tdSlotData.getTdStatus().equals(TDSlot.TD_STATUS_COMPLETED)){
                holder.completedView.setVisibility(View.VISIBLE);
                }else{
                // Set explicitly because holders are recycled: a holder that last showed a
                // completed slot would otherwise keep the label.
                holder.completedView.setVisibility(View.GONE);
            }
            } else {
            holder.circleView.setBackgroundResource(R.drawable.td_slot_circle);
            // Free slots always drop the completed label, whatever their status field holds.
            holder.completedView.setVisibility(View.GONE);
            }
            // Name and car name joined by one space; with an unset customer name the concatenation
            // shows the text null.
            holder.slotDetailsView.setText(tdSlotData.getCustomerName() + " " + tdSlotData.getCarName());
            holder.slotTimeView.setText(tdSlotData.getSlotTime());
        }else{
            // The texts and circle are left as last bound, which is harmless while the card is
            // GONE.
            holder.slotCardView.setVisibility(View.GONE);
            }
        }

    @Override
    public int getItemCount() {
        return tdSlotDataList.size();
    }

    @NonNull
    @Override
    public TdSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_td_calendar_list_slot_item,parent, false);
        return new TdSlotViewHolder(view);
    }

    /**
     * Non-static inner class so the click handler can reach mContext and the adapter's day.
     */
    public class TdSlotViewHolder extends RecyclerView.ViewHolder{

        protected TextView slotDetailsView, slotTimeView,completedView;
        protected CardView slotCardView;
        protected View circleView;

        /**
         * Looks up the views once per holder, so each later bind only sets their state.
         */
        public TdSlotViewHolder(View itemView) {
            super(itemView);
            slotDetailsView=itemView.findViewById(R.id.tv_slot_details);
            slotTimeView=itemView.findViewById(R.id.tv_slot_time);
            slotCardView=itemView.findViewById(R.id.td_slot_card_view);
            circleView=itemView.findViewById(R.id.td_circle);
            completedView=itemView.findViewById(R.id.tv_td_completed);
        }

        /**
         * Each call replaces the card's previous click listener, so a rebound holder reports its
         * new slotData.
         */
        public void bindSlotClick(final FragmentTDCalenderAdapter.TdSlotData slotData, final FragmentTDCalenderAdapter.OnItemClickListener listener) {
            slotCardView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // When offline, the toast shows and the listener is never called.
                    if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
                        Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // This reads the adapter's day when clicked, not when bound.
                    listener.onItemClick(slotData,day);
                }

            });

        }
    }
}
