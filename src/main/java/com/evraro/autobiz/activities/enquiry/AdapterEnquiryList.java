/*
 * Binds a list of lead records to RecyclerView cards and wires each card's contact and follow-up
 * actions. onBindViewHolder fills the cached views of a ViewHolder from one EnquiryListObject,
 * then calls setLeadStatusViews last so its date-based badges can override visibility set earlier.
 * Click handlers route to the owning activity: the call button dials and then either posts a
 * disposition straight away or registers a shared phone-state listener, while follow-up and
 * meeting buttons push fragments into main_content_frame. The phone listener field is shared by
 * all cards; card clicks and stopPhoneListener unregister it.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionContract;
import com.evraro.autobiz.activities.CallDisposition.CallDispositionPresenter;
import com.evraro.autobiz.activities.followup.FollowUpPresenter;
import com.evraro.autobiz.activities.followup.FragmentFollowUp;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.ReactNative.ReactWrapperFragment;
import com.evraro.autobiz.pushnotifications.CustomPhoneStateListener;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.FinanceDetails;
import com.evraro.autobiz.utils.HintCustomView;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.enums.NextCallActions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the view side of the call-disposition contract, so the presenter built in each
 * constructor reports back to this adapter rather than to a fragment.
 */
public class AdapterEnquiryList extends RecyclerView.Adapter<AdapterEnquiryList.ViewHolder> implements CallDispositionContract.View, View.OnClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final String TAG = AdapterEnquiryList.class.getName();
    private LayoutInflater mInflater;
    private View mRootView;

    private Typeface openSans;
    private Context mContext;
    /**
     * Typed as Object, but binding casts every element to EnquiryListObject, so any other element
     * type fails with ClassCastException when its row is bound.
     */
    private ArrayList<Object> mList;
    private OnRecyclerViewItemClick listener;
    private FragmentEnquirySingleTab fragmentEnquirySingleTab;
    private CallDispositionContract.Presenter mPresneter;
    /**
     * Set on the first call-button press in non-SQL mode and reused afterwards; null until then,
     * which is why the unregister paths check it first.
     */
    private CustomPhoneStateListener customPhoneListener;
    private ActivityDashboardDrawer mParentActivity;
    private OnFollowupClickListener onFollowupClickListener;


    public interface OnFollowupClickListener {
        void onFollowupClick();
    }

    public interface OnRecyclerViewItemClick {
        void onItemClick(EnquiryListObject enquiryListObject, View view);
    }

    /**
     * Full form: keeps the tab fragment that receives follow-up results and the callback fired
     * after a follow-up screen opens.
     */
    public AdapterEnquiryList(ActivityDashboardDrawer context, ArrayList<Object> dataList, OnRecyclerViewItemClick listener, FragmentEnquirySingleTab fragmentEnquirySingleTab, OnFollowupClickListener onFollowupClickListener) {
        this.mParentActivity = context;
        mContext = context;
        this.listener = listener;
        this.mList = dataList;
        this.fragmentEnquirySingleTab = fragmentEnquirySingleTab;
        // The inflater is taken from the activity context, though onCreateViewHolder inflates
        // through the parent's own context instead.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onFollowupClickListener = onFollowupClickListener;
        // The presenter is handed this adapter as its view, so disposition results come back
        // through showResult and showError below.
        mPresneter = new CallDispositionPresenter(this);
    }

    /**
     * Short form: fragmentEnquirySingleTab and onFollowupClickListener stay null, and both are
     * read by the follow-up and meeting handlers.
     */
    public AdapterEnquiryList(ActivityDashboardDrawer context, ArrayList<Object> dataList, OnRecyclerViewItemClick listener) {
        this.mParentActivity = context;
        mContext = context;
        this.listener = listener;
        this.mList = dataList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPresneter = new CallDispositionPresenter(this);
    }

    private String[] months = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * Loads the two typefaces from assets on every bind; a null result from the loader skips that
     * group, so those views keep their layout font. Regular goes to the secondary text, semibold
     * to the name, contact and stock lines.
     */
    private void setFonts(ViewHolder holder) {

        Typeface openSans = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        if (openSans != null) {
            holder.buyerOrSeller.setTypeface(openSans);
            holder.inquirySource.setTypeface(openSans);
            holder.timeText.setTypeface(openSans);
            holder.enquiryCount.setTypeface(openSans);
            holder.followUpCount.setTypeface(openSans);
        }

        openSans = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Semibold.ttf");

        if (openSans != null) {
            holder.stockName.setTypeface(openSans);
            holder.leadName.setTypeface(openSans);
            holder.leadContact.setTypeface(openSans);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        setFonts(holder);
        // The position must index an EnquiryListObject; each listener below captures this final
        // reference, so a recycled holder's buttons act on the lead last bound to it.
        final EnquiryListObject enquiryListObject = (EnquiryListObject) mList.get(position);

        // Passes the card's finance container, this lead's finance data and the activity to
        // FinanceDetails; the new instance is not stored.
        new FinanceDetails(holder.financeDetails, enquiryListObject.getFinanceLead(), mParentActivity);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lead id made only of digits counts as synced and opens the lead; any other id
                // shows a tip anchored to the sync icon instead of opening it.
                if (TextUtils.isDigitsOnly(enquiryListObject.getTC_LeadId())) {
                    listener.onItemClick(enquiryListObject, v);
                } else {
                    new HintCustomView(mContext)
                            .setLayout(R.layout.layout_tip_image_text, mContext.getString(R.string.unsynced_lead))
                            .setBackgroundColor(mContext.getResources().getColor(R.color.transparent))
                            .setGravity(1)
                            .setAttachedView(holder.syncIcon)
                            .setShowAnimation(600, 0.0F, 1.0F)
                            .setDismissAnimation(600, 1.0F, 0.0F)
                            .setTouchOutsideDismiss(true)
                            .setMatchParent(false)
                            .setDialogWidth(holder.hintView.getWidth()+20)
                            .setOutsideColor(mContext.getResources().getColor(R.color.outside_color_trans))
                            .setOnDismissedListener(new HintCustomView.OnEasyDialogDismissed() {
                                @Override
                                public void onDismissed() {

                                }
                            })
                            .setOnShowListener(new HintCustomView.OnEasyDialogShow() {
                                @Override
                                public void onShow() {

                                }
                            })
                            .show();
                }
                // Any card tap stops call-state updates for the listener registered by an earlier
                // call, so a later call state change is not attributed to that lead.
                if (customPhoneListener != null) {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "call is clicked!!!!");

                AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks ", "Tried to Call", "Click", "Lead List");
                // Records that the call started from the app and which number was dialled, under
                // the authentication-details preference group, before the dialler opens.
                SharedPrefs.putBooleanPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppKey, true);
                SharedPrefs.putStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.calledFromAppNumberKey, enquiryListObject.getMobile());

                AutobizCustomerContacter.callCustomer(mContext, enquiryListObject.getMobile());

                // In SQL mode the disposition is posted immediately; otherwise the singleton
                // listener is bound to this lead id and presenter and starts receiving call-state
                // changes.
                if (AppFlowController.isSqlMode()) {
                    sendDisposition(enquiryListObject.getTC_LeadId());
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // CustomPhoneStateListener.getInstance supplies one shared listener, so a
                    // later call button press rebinds it to the newer lead.
                    customPhoneListener = CustomPhoneStateListener.getInstance();
                    customPhoneListener.attachCallDisposition(enquiryListObject.getTC_LeadId(), mPresneter, mContext);
                    telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

            }
        });

        holder.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "send mail clicked!!!!");
                // A null or whitespace-only address shows a toast; otherwise the mail body is the
                // start template, a space, the customer name and a comma, two line separators,
                // then the end template.
                if (enquiryListObject.getEmail() == null || enquiryListObject.getEmail().trim().length() <= 0)
                    Toast.makeText(mContext, "Email Id not specified", Toast.LENGTH_SHORT).show();
                else
                    AutobizCustomerContacter.sendEmail(mParentActivity, enquiryListObject.getEmail(), mContext.getString(R.string.email_template_subject),
                            mContext.getString(R.string.email_template_body_start)
                                    + " " + enquiryListObject.getCustomerName() + "," + System.getProperty("line.separator")
                                    + System.getProperty("line.separator")
                                    + mContext.getString(R.string.email_template_body_end)
                    );
            }
        });

        holder.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "send sms clicked!!!!");
                AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks", "SMS", "SMS Button Clicked", AutoBizFragment.TAG);
                FragmentTransaction fm = mParentActivity.getSupportFragmentManager().beginTransaction();
                // The SMS dialog gets the whole lead object and is shown on a new transaction from
                // the activity's fragment manager.
                SMSDialogFragment.newInstance(enquiryListObject).show(fm, "tag");
            }
        });

        holder.followUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "followup sms clicked!!!!");
                // Opens the follow-up screen without a preset next action, then notifies the owner
                // through onFollowupClickListener.
                openFollowUp(enquiryListObject, false);
                onFollowupClickListener.onFollowupClick();
                AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks", "Add follow up from Lead card", "Click", "Enquiry List");
            }
        });

        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.whatsapp")) {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks", "Tried to WhatsApp", "WhatsApp Installed", "Lead List");
                    // Builds a WhatsApp chat link from a fixed numeric prefix plus the stored
                    // mobile number and opens it with ACTION_VIEW.
                    Uri uri = Uri.parse("https://wa.me/91" + enquiryListObject.getMobile());
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    mParentActivity.startActivity(sendIntent);
                } else {
                    AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks", "Tried to Whats App", "WhatsApp Not Installed", "Lead List");
                    Toast.makeText(mContext, mContext.getString(R.string.whatsappnotinstalled), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The meeting button does two things: a lead whose next action id equals the string form
        // of VIDEO_CALL's value opens the video call screen; any other lead opens a follow-up
        // preset to a video call.
        holder.launchMeetButton.setOnClickListener((v) -> {
            if (mContext != null) {
                if (String.valueOf(NextCallActions.VIDEO_CALL.getValue()).equals(enquiryListObject.getTC_NextActionId())) {
                    int leadId = 0;
                    try {
                        // A lead id that is not an integer falls back to 0 after the parse error
                        // is printed, and the video call opens with LeadId 0.
                        leadId = Integer.parseInt(enquiryListObject.getTC_LeadId());
                    } catch (NumberFormatException e) {
                        System.out.println("Could not parse " + e);
                    }

                    openVideoCall(leadId, 0);
                } else {
                    openFollowUp(enquiryListObject, true);
                    onFollowupClickListener.onFollowupClick();
                    AnalyticsFactory.getAnalyticsClient().trackEvent(mContext, "My Tasks", "Add follow up from Lead card", "Click", "Enquiry List");
                }

            }
        });

        // Names longer than ten characters are cut to their first ten plus "...", so
        // "ABCDEFGHIJKL" shows as "ABCDEFGHIJ...". The blank check that follows sees this
        // shortened text.
        final int maxLength = 10;
        String customerName = enquiryListObject.getCustomerName();
        if (customerName.length() > maxLength) {
            customerName = customerName.substring(0, maxLength) + "...";
        }
        if (customerName.trim().length() == 0)
            customerName = "unknown";
        holder.leadName.setText(customerName);
        holder.leadContact.setText(enquiryListObject.getMobile());
        holder.tdStatus.setText(enquiryListObject.getDispositionName());
        final String interestedIn = enquiryListObject.getInterestedIn();
        final int maxStocklength = 26;
        // The stock line shows only when interestedIn has at least two characters; past 26
        // characters it becomes the first 26 plus "...", and a null or one-character value hides
        // the line.
        if (enquiryListObject.getInterestedIn() != null && enquiryListObject.getInterestedIn().length() > 1) {
            String stockName = interestedIn;
            if (interestedIn.length() > maxStocklength) {
                stockName = interestedIn.substring(0, maxStocklength) + "...";
            }
            holder.stockName.setVisibility(View.VISIBLE);
            holder.stockName.setText(stockName);
        } else {
            holder.stockName.setVisibility(View.GONE);
        }

        holder.inquirySource.setText(enquiryListObject.getInquirySource());

        // A non-blank next follow-up date shows the label and the formatted date;
        // setLeadStatusViews can hide both again for call type "1".
        if (enquiryListObject.getNextFollowUpDate() != null && enquiryListObject.getNextFollowUpDate().trim().length() > 0) {
            holder.timeText.setText(CommonUtils.formatEnquiryDate(enquiryListObject.getNextFollowUpDate()));
            holder.nextFollowUpText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.nextFollowUpText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }
        // The holder also keeps the raw phone, email and full untruncated name alongside the
        // displayed text.
        holder.setPhoneNumber(enquiryListObject.getMobile());
        holder.setEmailId(enquiryListObject.getEmail());
        holder.customerName = enquiryListObject.getCustomerName();

        // Status id "1" shows a red Hot label with the status image, "2" an orange Warm label
        // without it; "3" and every other value hide both.
        if ("1".equals(enquiryListObject.getTC_InquiryStatusId())) {
            holder.leadStatusText.setVisibility(View.VISIBLE);
            holder.leadStatusText.setText("Hot");
            holder.leadStatusText.setBackgroundResource(R.drawable.hot_style);
            holder.leadStatusText.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.leadStatusImage.setVisibility(View.VISIBLE);
        } else if ("2".equals(enquiryListObject.getTC_InquiryStatusId())) {
            holder.leadStatusText.setVisibility(View.VISIBLE);
            holder.leadStatusText.setText("Warm");
            holder.leadStatusText.setBackgroundResource(R.drawable.warm_style);
            holder.leadStatusImage.setVisibility(View.GONE);
            holder.leadStatusText.setTextColor(mContext.getResources().getColor(R.color.enq_status_color_orange));
        } else if ("3".equals(enquiryListObject.getTC_InquiryStatusId())) {
            holder.leadStatusText.setVisibility(View.GONE);
            holder.leadStatusImage.setVisibility(View.GONE);
        } else {
            holder.leadStatusText.setVisibility(View.GONE);
            holder.leadStatusImage.setVisibility(View.GONE);
        }
        // The buyer-or-seller text and its comma separator are shown and filled only when
        // User.isUcdNcd is true.
        if (User.isUcdNcd()) {
            holder.buyerOrSeller.setVisibility(View.VISIBLE);
            holder.commaSeparator.setVisibility(View.VISIBLE);
            holder.buyerOrSeller.setText(enquiryListObject.getInquiryType());
        }
        holder.enquiryCount.setText(enquiryListObject.getNoInq());
        holder.followUpCount.setText(enquiryListObject.getNoFollowUp());
        // The sync icon uses the same digits-only test as the card tap, so a card with the icon is
        // also one whose tap shows the unsynced tip.
        if (!TextUtils.isDigitsOnly(enquiryListObject.getTC_LeadId())) {
            holder.syncIcon.setVisibility(View.VISIBLE);
        } else {
            holder.syncIcon.setVisibility(View.GONE);
        }
        // Runs last because for call type "1" it hides the follow-up label and time that the code
        // above may have made visible.
        setLeadStatusViews(enquiryListObject, holder);
    }

    /**
     * Chooses the badge text from the call type, next action id and follow-up day. Each date is
     * formatted to MM/dd/yyyy and parsed back, which drops the time of day. A follow-up at 4:30 PM
     * today and the current moment both become today's midnight, so equals compares calendar days
     * rather than instants.
     */
    public void setLeadStatusViews(EnquiryListObject enquiryListObject, ViewHolder holder) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        //new date for leadCreationDate
        Date formattedLeadCreationDate;
        Date newDateOfFollowUp = null;
        Date todayDate = null;
        // The creation date is parsed first, so if it fails the follow-up and today dates stay
        // null and only the final hiding branch of the date checks can run.
        try {
            formattedLeadCreationDate = simpleFormat.parse(enquiryListObject.getLeadCreationDate());
            /*Getting leadCreation Date from object*/
            String edited = simpleFormat.format(formattedLeadCreationDate);
            formattedLeadCreationDate = simpleFormat.parse(edited);

            /*Parsing follow up date in simple date format*/
            if (enquiryListObject.getNextFollowUpDate() != null) {
                // The follow-up date must match the full pattern with seconds and an AM/PM marker;
                // a value with only the date part throws and leaves both later dates null.
                Date newDate = simpleDateFormat.parse(enquiryListObject.getNextFollowUpDate());
                edited = simpleFormat.format(newDate);
                newDateOfFollowUp = simpleFormat.parse(edited);
            }

            /*getting current date*/
            Date date = new Date(System.currentTimeMillis());
            edited = simpleFormat.format(date);
            todayDate = simpleFormat.parse(edited);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("New date", enquiryListObject.getLeadCreationDate() + " " + enquiryListObject.getCallType());
        // Call type "1" is handled in the outer else; any other call type, including null, goes
        // through the date checks.
        if (enquiryListObject.getCallType() == null || !(enquiryListObject.getCallType().equals("1"))) {
            // Due today, a non-null call type other than "1" and a non-null next action other than
            // "1" give the call_today badge. A null call type can never reach this branch.
            if (newDateOfFollowUp != null && todayDate != null && newDateOfFollowUp.equals(todayDate) && enquiryListObject.getCallType() != null && !(enquiryListObject.getCallType().equals("1")) && enquiryListObject.getTC_NextActionId() != null && !(enquiryListObject.getTC_NextActionId().equals("1"))) {
                holder.newTypeText.setVisibility(View.GONE);
                holder.otherTypeText.setVisibility(View.VISIBLE);
                holder.otherTypeText.setText(mContext.getResources().getString(R.string.call_today));
                holder.otherTypeText.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else if (newDateOfFollowUp != null && todayDate != null && newDateOfFollowUp.equals(todayDate) && enquiryListObject.getTC_NextActionId() != null && enquiryListObject.getTC_NextActionId().equals("1")) {
                holder.newTypeText.setVisibility(View.GONE);
                holder.otherTypeText.setVisibility(View.VISIBLE);
                holder.otherTypeText.setText(mContext.getResources().getString(R.string.personal_visit));
                holder.otherTypeText.setTextColor(mContext.getResources().getColor(R.color.new_blue));
            } else if (newDateOfFollowUp != null && todayDate != null && newDateOfFollowUp.before(todayDate)) {
                holder.newTypeText.setVisibility(View.GONE);
                holder.otherTypeText.setVisibility(View.VISIBLE);
                holder.otherTypeText.setText(mContext.getResources().getString(R.string.pending_leads));
                holder.otherTypeText.setTextColor(mContext.getResources().getColor(R.color.pending));
            } else {
                holder.newTypeText.setVisibility(View.GONE);
                holder.otherTypeText.setVisibility(View.GONE);
            }
        } else {
            holder.newTypeText.setVisibility(View.VISIBLE);
            holder.nextFollowUpText.setVisibility(View.GONE);
            holder.otherTypeText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);

        }
        // Disposition id "4" shows the booked_status image; a null id or any other value hides it.
        if (enquiryListObject.getTC_LeadDispositionId() != null && enquiryListObject.getTC_LeadDispositionId().equals("4")) {
            holder.bookedStatus.setVisibility(View.VISIBLE);
        } else {
            holder.bookedStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Results reported by the presenter cause no change to the list.
     */
    @Override
    public void showResult(String result, int resultCode) {
    }

    @Override
    public void showError() {

    }

    @Override
    public void setPresenter(CallDispositionContract.Presenter presenter) {

    }


    @Override
    public int getItemCount() {
        // The row count tracks the caller's list directly, so callers must notify the adapter
        // after changing that list.
        return mList.size();
    }

    @Override
    public AdapterEnquiryList.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_card_view_active_leads, parent, false);
        final EnquiryListObject enquiryListObject = (EnquiryListObject) mList.get(position);
        return new ViewHolder(view, enquiryListObject, mContext);
    }

    /**
     * Caches the card's child views once per inflated card so binding does no lookups; the fields
     * are package-private so the adapter can set them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView leadName;
        TextView leadContact;
        TextView stockName;
        TextView commaSeparator;
        TextView inquirySource;
        TextView timeText;
        TextView buyerOrSeller;
        TextView enquiryCount;
        TextView followUpCount;
        TextView leadStatusText;
        TextView tdStatus;

        ImageView emailButton;
        ImageView callButton;
        ImageView whatsappButton;
        ImageView smsButton;
        ImageView followUpButton;
        RelativeLayout cardView;
        ImageView syncIcon;
        TextView nextFollowUpText, newTypeText, otherTypeText;
        ImageView bookedStatus;
        ImageView leadStatusImage;
        private String phoneNumber;
        String customerName;
        private String emailId;
        View hintView;
        LinearLayout financeDetails;
        ImageView launchMeetButton;


        /**
         * Only resolves child views by id; nothing here reads the lead or the context, and views
         * absent from the layout leave their field null.
         */
        public ViewHolder(View itemView, final EnquiryListObject enquiryListObject, Context context) {
            super(itemView);
            leadName = (TextView) itemView.findViewById(R.id.tv_lead_name);
            leadContact = (TextView) itemView.findViewById(R.id.tv_lead_contact);
            stockName = (TextView) itemView.findViewById(R.id.tv_stock_name);
            commaSeparator = (TextView) itemView.findViewById(R.id.comma);
            itemView.findViewById(R.id.seprator);

            inquirySource = (TextView) itemView.findViewById(R.id.tv_src);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            buyerOrSeller = (TextView) itemView.findViewById(R.id.tv_buyer_or_seller);
            enquiryCount = (TextView) itemView.findViewById(R.id.tv_enq_count);
            followUpCount = (TextView) itemView.findViewById(R.id.tv_followup_count);
            leadStatusText = (TextView) itemView.findViewById(R.id.iv_lead_status);
            ImageView bookedStatus1 = (ImageView) itemView.findViewById(R.id.iv_booked);
            tdStatus = (TextView) itemView.findViewById(R.id.Pq_Td_status);

            emailButton = (ImageView) itemView.findViewById(R.id.iv_email);
            callButton = (ImageView) itemView.findViewById(R.id.iv_call);
            whatsappButton = (ImageView) itemView.findViewById(R.id.iv_whatsapp);
            smsButton = (ImageView) itemView.findViewById(R.id.iv_sms);
            followUpButton = (ImageView) itemView.findViewById(R.id.iv_follow_up);
            cardView = (RelativeLayout) itemView.findViewById(R.id.rl_card_view);
            syncIcon = (ImageView) itemView.findViewById(R.id.syncicon);
            nextFollowUpText = (TextView) itemView.findViewById(R.id.txtNextFollowup);
            newTypeText = (TextView) itemView.findViewById(R.id.new_type);
            otherTypeText = (TextView) itemView.findViewById(R.id.other_type);
            bookedStatus = (ImageView) itemView.findViewById(R.id.booked_status);
            leadStatusImage = (ImageView) itemView.findViewById(R.id.imgLeadStatus);
            hintView = (View) itemView.findViewById(R.id.hint_view);
            launchMeetButton = (ImageView) itemView.findViewById(R.id.iv_launchMeet);
            financeDetails = itemView.findViewById(R.id.finance_details);

        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }
    }


    /**
     * Opens FragmentFollowUp on top of the current content. The lead is passed whole under
     * "enqLeadId"; when isVideoCall is true the VIDEO_CALL value is preset under
     * "TC_NextActionId".
     */
    private void openFollowUp(EnquiryListObject leadDetails, Boolean isVideoCall) {
        FragmentTransaction fragmentTransaction;
        FragmentFollowUp fragmentFollowUp;
        fragmentFollowUp = new FragmentFollowUp();
        Bundle bundle = new Bundle();
        bundle.putSerializable("enqLeadId", leadDetails);
        if (isVideoCall)
            bundle.putInt("TC_NextActionId", NextCallActions.VIDEO_CALL.getValue());
        fragmentFollowUp.setArguments(bundle);
        // Results from the follow-up screen go back to the tab fragment with request code 111.
        fragmentFollowUp.setTargetFragment(fragmentEnquirySingleTab, 111);
        fragmentTransaction = mParentActivity.getSupportFragmentManager().beginTransaction();

        // Hides the fragment currently in main_content_frame instead of replacing it, so that
        // fragment keeps its state and reappears when the back stack pops.
        Fragment fragment = mParentActivity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        if (fragment != null)
            fragmentTransaction.hide(fragment);
        fragmentTransaction.add(R.id.main_content_frame, fragmentFollowUp, FragmentFollowUp.TAG);
        // The back-stack entry takes its name from FragmentAddLead.logTag.
        fragmentTransaction.addToBackStack(FragmentAddLead.logTag);
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, at the cost of losing it on restore.
        fragmentTransaction.commitAllowingStateLoss();
        mParentActivity.getSupportActionBar().setTitle("Add FollowUp");
        // A FollowUpPresenter is built around the new fragment; the adapter keeps no reference to
        // it.
        FollowUpPresenter followUpPresenter = new FollowUpPresenter(fragmentFollowUp);
    }

    /**
     * For the owner to call when the list goes away, so call-state updates for the last dialled
     * lead stop; it does nothing if no call was placed from this adapter.
     */
    public void stopPhoneListener() {
        if (customPhoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(customPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The adapter-level click passes a null lead, so the receiver must accept null in
        // onItemClick.
        listener.onItemClick(null, v);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean isInstalled;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    private void sendDisposition(String leadid) {

        // Lead ids that are null, "0" or "-1" post nothing.
        if (leadid != null && !"0".equals(leadid) && !"-1".equals(leadid)) {
            String url = RestFulMethods.dispositionUrl();
            Map<String, String> keyValue = new HashMap<>();

            // The form carries the session key, user id and dealer id from the application
            // singleton plus fixed disposition and inquiry-type codes; the disposition reason is
            // left blank.
            keyValue.put("key", ApplicationTradingCars.getInstance().getKey());
            keyValue.put("dispostion", "149");
            keyValue.put("userId", ApplicationTradingCars.getInstance().getLoginUserId());
            keyValue.put("dispositionReason", "");
            keyValue.put("branchId", ApplicationTradingCars.getInstance().getDealerId());
            keyValue.put("inqType", "3");
            keyValue.put("leadId", String.valueOf(leadid));

            // The response and error callbacks are empty, so the call screen never learns whether
            // the post succeeded.
            new VolleyClassPost(2, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, keyValue, null).addToRequestQueue();
        }


    }

    /**
     * Opens the React-based video call screen with the session identity and lead and VC ids in a
     * Bundle; isOperatingOffline is the inverse of SQL mode.
     */
    private void openVideoCall(int leadId, int vcId) {
        FragmentTransaction fragmentTransaction = mParentActivity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("uniqueKey", ApplicationTradingCars.getInstance().getKey());
        bundle.putString("dealerId", ApplicationTradingCars.getInstance().getDealerId());
        bundle.putString("userId", ApplicationTradingCars.getInstance().getLoginUserId());
        bundle.putString("applicationId", ApplicationTradingCars.getInstance().getApplicationId());
        bundle.putBoolean("isOperatingOffline", !AppFlowController.isSqlMode());
        bundle.putInt("LeadId", leadId);
        bundle.putInt("VCId", vcId);
        // Added on top of main_content_frame without hiding the current fragment, under an unnamed
        // back-stack entry.
        fragmentTransaction.add(R.id.main_content_frame, ReactWrapperFragment.newInstance("Video Call", "ReactVideoCalling", true, false, bundle), "ReactVideoCalling").addToBackStack(null);
        // Plain commit throws IllegalStateException if called after the activity has saved its
        // state, unlike the follow-up path above.
        fragmentTransaction.commit();
    }
}
