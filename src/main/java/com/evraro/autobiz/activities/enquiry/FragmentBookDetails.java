/*
 * Runs the booking form for one enquiry's customer: onCreateView fills the header from the
 * fragment arguments, wires the date and time pickers, and in edit mode fetches the saved booking
 * to prefill the form. Pickers, payment and financing toggles, and the server load all write the
 * same string fields. On Done, onClick runs validateInput, collectFormFields (which builds
 * filledParams) and submitBooking in that order, because the post sends whatever filledParams
 * holds at that moment. Success reports back to the target fragment and pops this screen; errors
 * show a Snackbar and leave the form as it was.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.autobiz.utils.VolleyClass;
import com.evraro.autobiz.utils.VolleyClassPost;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.Parser;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements OnClickListener so bindViews can register this one instance on the payment, financing
 * and Done views; onClick then routes by view id.
 */
public class FragmentBookDetails extends AutoBizFragment implements View.OnClickListener {

    /**
     * Looked up in onCreateView and bindViews; car and color are the vehicle labels reworded to
     * Bike or Car from the application id.
     */
    private TextView tv_custName, tv_custEmail, tv_custMobile, car, color,tv_promisedDate,tv_Date_Title,tv_Time_Title,
            tv_cc,tv_dc, tv_no, tv_model,tv_bookingDate, tv_pickUpDate,tv_creditc, tv_pickUpTime, tv_yes, tvDateText;
    /**
     * Replaced by a new dialog on every showProgressDialog call; the response and error callbacks
     * dismiss whichever dialog is current.
     */
    protected ProgressDialog progressDialog;
    View rootView;
    ActivityDashboardDrawer dashboardActivity;
    /**
     * Read into the string fields by collectFormFields; et_cColor is also the field validateInput
     * checks first.
     */
    private EditText et_cAddress, et_cColor, et_vin, et_price, tvPayment, et_paymentAmt,
            tvCouponCode, et_pendPaymentAmt,etFUAddress;
    private Button btn_book;
    private EnquiryBookingDetailsMap mBookingDetailsMap;
    /**
     * Filled from the fragment arguments, shown in the header, and sent under several keys such as
     * BookingName, FirstName and CustMobile.
     */
    public String customerName = "", customerEmail = "", customerMobile = "", carName = "";
    /**
     * Values sent by buildBookingParams; they start empty so anything never set goes out as an
     * empty string. Dates are held as yyyy-MM-dd, pickUpTime as HH:mm:00.0000000+05:30,
     * paymentMode as one of three labels, and financingReqd as "true", "false" or empty.
     */
    private String cAddress = "", carColor = "", vinNumber = "", bookingDate = "",price = "", paymentMode = "", pickUpDate = "",
            pickUpTime = "", paymentAmt = "", pendPaymentAmt = "", promDeliveryDate = "", financingReqd = "", inqDate = "", leadId = "";
    /**
     * Taken from the arguments; both go into the booking URL for loading and into the posted form.
     */
    String inquiryId,customerId;
    /**
     * Id of the date view whose picker was opened last; dateSetListener reads it to decide which
     * field the picked day belongs to.
     */
    private int caller;
    private Bundle args;
    /**
     * Set in onCreateView from the string argument "isEdit"; Boolean.valueOf gives true only for
     * "true" (any case) and false for null.
     */
    private boolean isEdit;
    /**
     * Created once per onCreateView and filled by buildBookingParams; the same map is reused on
     * every Done, so keys are overwritten rather than added twice.
     */
    private HashMap<String, String> filledParams;
    public static String TAG = FragmentBookDetails.class.getSimpleName();

    /**
     * Shared by all three date pickers and the time picker, so each picker opens at the last value
     * chosen in any of them. For example, after picking a booking day, the pickup-date picker
     * opens on that same day.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * One listener serves the booking, pickup and promised dates. It stores the day in calendar,
     * shows it as "d MMM yyyy", and keeps a yyyy-MM-dd copy for the server. The picker's month is
     * zero-based, like Calendar.MONTH, so it is passed through unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy", Locale.US);

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // If caller matches none of the three ids, calendar still moves but no field or label
            // changes.
            switch (caller) {
                case R.id.bookingDate:
                    String bookingdate = sdf.format(calendar.getTime()).trim();
                    tv_bookingDate.setText(bookingdate);
                    bookingDate = sdf2.format(calendar.getTime()).trim();
                    break;
                case R.id.pickUpDate:
                    String pickupdate = sdf.format(calendar.getTime()).trim();
                    tv_pickUpDate.setText(pickupdate);
                    pickUpDate = sdf2.format(calendar.getTime()).trim();
                    break;

                case R.id.promisedDate:
                    String promiseddate = sdf.format(calendar.getTime()).trim();
                    tv_promisedDate.setText(promiseddate);
                    promDeliveryDate = sdf2.format(calendar.getTime()).trim();
                    break;
            }

        }
    };

    /**
     * Used only for the pickup time; it writes hour and minute into the shared calendar so the
     * next time picker opens at them.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            // Formats in 24-hour "HH:mm" even though the dialog is opened with a 12-hour dial, so
            // 2:05 PM is shown as 14:05.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
            String time = sdf.format(calendar.getTime()).trim();
            tv_pickUpTime.setText(time);
            // Relies on "HH:mm" always giving two-digit hour and minute, so positions 0-2 and 3-5
            // hold them; for example 14:05 becomes "14:05:00.0000000+05:30", the same suffix used
            // when a loaded booking is edited.
            pickUpTime = time.substring(0, 2) + ":" + time.substring(3, 5) + ":00.0000000+05:30";

        }
    };

    /**
     * Casts the host to ActivityDashboardDrawer, so attaching to any other activity throws
     * ClassCastException; the menu callbacks rely on this reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dashboardActivity = (ActivityDashboardDrawer) activity;
    }

    /**
     * Order matters here: the date, time and title views are looked up before bindViews, because
     * in edit mode bindViews starts loadBookingDetails, whose callback writes into them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        args = getArguments();
        filledParams = new HashMap<>();
        if (args != null) {
            // Every argument is read as a serialized String, including this flag.
            isEdit = Boolean.valueOf((String) args.getSerializable("isEdit"));
            customerName = (String) args.getSerializable("CustName");
            customerEmail = (String) args.getSerializable("Email");
            customerMobile = (String) args.getSerializable("Mobile");
            carName = (String) args.getSerializable("CarName");
            leadId = (String) args.getSerializable("leadId");
            String TdDate = (String) args.getSerializable("TDDate");
            // Rebuild the test-drive date as a yyyy-MM-dd timestamp
            if (TdDate != null) {
                try {
                    // Turns an M/d/yyyy test-drive date into a zero-padded yyyy-MM-dd date with
                    // T00:00:00.0000000+05:30 appended, so month 3 becomes 03. Unparseable text
                    // leaves inqDate empty, and a missing TDDate keeps it at its initial empty
                    // value.
                    inqDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("M/d/yyyy", Locale.US).parse(TdDate)) + "T00:00:00.0000000+05:30";
                } catch (java.text.ParseException e) {
                    inqDate = "";
                }
            }
            inquiryId = (String) args.getSerializable("InquiryId");
            customerId = (String)args.getSerializable("CustomerId");
        }
        // Inflates with attachToRoot false so the fragment manager, not this call, adds the view
        // to the container.
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.fragment_booking_details, container, false);
        tv_custName = (TextView) rootView.findViewById(R.id.tvCustNm);
        tv_custEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tv_custMobile = (TextView) rootView.findViewById(R.id.tvContactNum);
        tv_model = (TextView) rootView.findViewById(R.id.tvModel);
        tv_custName.setText(customerName);
        tv_custEmail.setText(customerEmail);
        tv_custMobile.setText(customerMobile);
        tv_model.setText(carName);

        tv_bookingDate = (TextView) rootView.findViewById(R.id.bookingDate);
        tv_bookingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Caps the booking date at the current day, so a future booking date cannot be
                // picked; the pickup and promised pickers have no such limit.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                // Records which view opened the dialog; it is read later, when the user confirms a
                // day.
                caller = v.getId();
            }
        });

        tv_pickUpDate = (TextView) rootView.findViewById(R.id.pickUpDate);
        tv_pickUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                caller = v.getId();
            }
        });

        tv_promisedDate = (TextView) rootView.findViewById(R.id.promisedDate);
        tv_promisedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                caller = v.getId();
            }
        });

        tv_pickUpTime = (TextView) rootView.findViewById(R.id.pickUpTime);
        tv_Date_Title=(TextView) rootView.findViewById(R.id.tv_titleDate);
        tv_Time_Title = (TextView) rootView.findViewById(R.id.tv_titleTime);
        tv_pickUpTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time picker needs no caller because only the pickup time uses
                // timeSetListener.
                new TimePickerDialog(getActivity(), timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        });
        // Must come before the car and color labels are set below, since bindViews is where those
        // two views are assigned.
        bindViews();
        // Lets onCreateOptionsMenu and onPrepareOptionsMenu run, which set the action bar title.
        setHasOptionsMenu(true);
        // Application id "2" switches the labels to "Bike"; R.string.car_color is a format string
        // that takes the vehicle word.
        if(ApplicationTradingCars.getInstance().getApplicationId().equals("2")){
            car.setText("Bike") ;
            color.setText(String.format(getResources().getString(R.string.car_color), "Bike")) ;
        }
        else{
            car.setText("Car") ;
            color.setText(String.format(getResources().getString(R.string.car_color), "Car")) ;
        }
        // Reports the screen opening both to the analytics client and to GTM, together with the
        // current user name.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(),getString(R.string.fragmentbookdetails));
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), getString(R.string.fragmentbookdetails));
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Looks up the form fields, registers this fragment for the toggles and Done, and applies
     * OpenSans Regular, with Semibold for the customer heading. Several views are looked up a
     * second time just to set the font.
     */
    private void bindViews() {
        Typeface open_sans = Resources.loadTypefaceFromAsset(getActivity(), "fonts/OpenSans-Regular.ttf");
        et_cAddress = (EditText) rootView.findViewById(R.id.etAddress);
        et_cColor = (EditText) rootView.findViewById(R.id.et_color);
        et_vin = (EditText) rootView.findViewById(R.id.et_VIN);
        et_price = (EditText) rootView.findViewById(R.id.et_Price);
        tv_cc = (TextView) rootView.findViewById(R.id.tv_cash);
        tv_dc = (TextView) rootView.findViewById(R.id.tv_debit);
        tv_creditc = (TextView) rootView.findViewById(R.id.tv_credit);
        et_paymentAmt = (EditText) rootView.findViewById(R.id.et_payment_amt);
        et_pendPaymentAmt = (EditText) rootView.findViewById(R.id.et_pend_payment_amt);
        tv_yes = (TextView) rootView.findViewById(R.id.tv_yes);
        tv_no = (TextView) rootView.findViewById(R.id.tv_no);
        btn_book = (Button) rootView.findViewById(R.id.btBookDetailDone);

        tv_cc.setOnClickListener(this);
        tv_dc. setOnClickListener(this);
        tv_creditc.setOnClickListener(this);
        tv_yes.setOnClickListener(this);
        tv_no.setOnClickListener(this);
        btn_book.setOnClickListener(this);


        TextView txtAddress=(TextView)rootView.findViewById(R.id.txtAddress);
        txtAddress.setTypeface(open_sans);
        TextView txtVehicleDetails=(TextView)rootView.findViewById(R.id.txtVehicleDetails);
        txtVehicleDetails.setTypeface(open_sans);

        TextView txtCar=(TextView)rootView.findViewById(R.id.car);
        txtCar.setTypeface(open_sans);

        TextView tvModel=(TextView)rootView.findViewById(R.id.tvModel);
        tvModel.setTypeface(open_sans);

        TextView txtCarcolor=(TextView)rootView.findViewById(R.id.txtCarcolor);
        txtCarcolor.setTypeface(open_sans);

        TextView txtVin=(TextView)rootView.findViewById(R.id.txtVin);
        txtVin.setTypeface(open_sans);

        TextView tvAddress=(TextView)rootView.findViewById(R.id.tv_title);
        tvAddress.setTypeface(open_sans);

        TextView txtPaymentDetails=(TextView)rootView.findViewById(R.id.txtPaymentDetails);
        txtPaymentDetails.setTypeface(open_sans);

        TextView txtPrice=(TextView)rootView.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(open_sans);

        TextView txtPaymentMode=(TextView)rootView.findViewById(R.id.txtPaymentMode);
        txtPaymentMode.setTypeface(open_sans);

        TextView txtCash=(TextView)rootView.findViewById(R.id.tv_cash);
        txtCash.setTypeface(open_sans);

        TextView txtDebit=(TextView)rootView.findViewById(R.id.tv_debit);
        txtDebit.setTypeface(open_sans);

        TextView txtCredit=(TextView)rootView.findViewById(R.id.tv_credit);
        txtCredit.setTypeface(open_sans);

        TextView tv_titleDate=(TextView)rootView.findViewById(R.id.tv_titleDate);
        tv_titleDate.setTypeface(open_sans);

        TextView tv_titleTime=(TextView)rootView.findViewById(R.id.tv_titleTime);
        tv_titleTime.setTypeface(open_sans);

        TextView txtPaymentamnt=(TextView)rootView.findViewById(R.id.txtPaymentamnt);
        txtPaymentamnt.setTypeface(open_sans);

        TextView txtpendingamnt=(TextView)rootView.findViewById(R.id.txtpendingamnt);
        txtpendingamnt.setTypeface(open_sans);

        TextView title1=(TextView)rootView.findViewById(R.id.tv_title1);
        title1.setTypeface(open_sans);

        TextView txtFinance=(TextView)rootView.findViewById(R.id.txtFinance);
        txtFinance.setTypeface(open_sans);

        TextView txtYes=(TextView)rootView.findViewById(R.id.tv_yes);
        txtYes.setTypeface(open_sans);

        TextView txtNo=(TextView)rootView.findViewById(R.id.tv_no);
        txtNo.setTypeface(open_sans);

        Typeface customerTypeface=Resources.loadTypefaceFromAsset(getActivity(),"fonts/OpenSans-Semibold.ttf");

        TextView txtCustomerDet=(TextView)rootView.findViewById(R.id.txtCustomerDet);
        txtCustomerDet.setTypeface(customerTypeface);
        car = (TextView) rootView.findViewById(R.id.car);
        color = (TextView) rootView.findViewById(R.id.txtCarcolor);
        // Runs last so that every EditText and toggle the loaded booking fills is already
        // assigned.
        if(isEdit)
            loadBookingDetails();
    }

    /**
     * Fetches the saved booking with a plain request (method 0) built from inquiryId, customerId,
     * the stored BranchId (default "0") and the application id. A null or empty response, or a
     * null parse result, leaves the form untouched. Server dates are read by position: characters
     * 0-3 are the year, 5-6 the month and 8-9 the day, and they are shown as dd/MM/yyyy.
     */
    private void loadBookingDetails() {
        showProgressDialog();
        String url = RestFulMethods.bookingUrl(inquiryId,customerId,SharedPrefs.getStringPref(getActivity(),SharedPrefs.authenticationDetailsKey,"BranchId","0"),ApplicationTradingCars.getInstance().getApplicationId());
        sendRequest(0,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses before parsing, so the dialog goes away even when the response turns
                // out to be empty.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if(response!=null && !TextUtils.isEmpty(response)){
                    BookingResponseObject bookingResp = Parser.parseBookingResponse(response);
                    if(bookingResp != null){
                        bookingDate = bookingResp.getBookingDate();
                        // Show server dates (yyyy-MM-dd...) as dd/MM/yyyy
                        if(bookingDate != null) {
                            if(!bookingDate.isEmpty())
                            tv_bookingDate.setText(bookingDate.substring(8, 10) + "/" +
                                    bookingDate.substring(5, 7) + "/" +
                                    bookingDate.substring(0, 4));
                            else
                                bookingDate="";
                        }
                        String pickupDateTime = bookingResp.getPickupDateTime();
                        // Expects yyyy-MM-ddTHH:mm...; positions 11 to 16 hold HH:mm, so a value
                        // with T09:30 shows 09:30 and stores 09:30:00.0000000+05:30.
                        if(pickupDateTime != null) {
                            tv_pickUpDate.setText(pickupDateTime.substring(8, 10) + "/" +
                                    pickupDateTime.substring(5, 7) + "/" +
                                    pickupDateTime.substring(0, 4));
                            tv_pickUpTime.setText(pickupDateTime.substring(11,16));
                            // Keeps the yyyy-MM-dd date, as the date picker sets it, and drops the
                            // server's time and offset. The time is rebuilt in pickUpTime with a
                            // fixed seconds and offset suffix.
                            pickUpDate = pickupDateTime.substring(0, 10);
                            pickUpTime = pickupDateTime.substring(11, 16) + ":00.0000000+05:30";
                        }
                        // Unlike pickUpDate, the promised date keeps the full server string and is
                        // posted back exactly as received; null becomes empty.
                        promDeliveryDate = bookingResp.getPromDeliveryDate();
                        if(promDeliveryDate != null)
                            tv_promisedDate.setText(promDeliveryDate.substring(8, 10) + "/" +
                                promDeliveryDate.substring(5, 7) + "/" +
                                promDeliveryDate.substring(0, 4));
                        else
                            promDeliveryDate="";
                        // This local shadows the cAddress field. The field is set only by
                        // collectFormFields from the EditText, so a loaded address is still what
                        // gets submitted unless the user edits it.
                        String cAddress = bookingResp.getCustomerAddress();
                        if(cAddress != null)
                            et_cAddress.setText(cAddress);
                        String vinNo = bookingResp.getVinNum();
                        if(vinNo != null)
                            et_vin.setText(vinNo);
                        // The int is shown as digits, so an amount of 0 appears as "0" rather than
                        // as an empty box.
                        String price = Integer.toString(bookingResp.getPrice());
                        if(price!=null)
                            et_price.setText(price);
                        String paymentAmt = Integer.toString(bookingResp.getPaymentAmount());
                        if(paymentAmt!=null)
                            et_paymentAmt.setText(paymentAmt);
                        // Mirrors togglePaymentMode: it selects the matching toggle, and only
                        // Cash/Cheque shows the pickup date and time. An unrecognised label
                        // selects nothing, yet paymentMode keeps the server value and is posted
                        // back.
                        paymentMode = bookingResp.getPaymentMode();
                        if(paymentMode!=null)
                            switch (paymentMode){
                                case "Cash/Cheque":
                                    tv_cc.setSelected(true);
                                    tv_pickUpTime.setVisibility(View.VISIBLE);
                                    tv_pickUpDate.setVisibility(View.VISIBLE);
                                    tv_Time_Title.setVisibility(View.VISIBLE);
                                    tv_Date_Title.setVisibility(View.VISIBLE);
                                    break;
                                case "DebitCard":
                                    tv_dc.setSelected(true);
                                    tv_pickUpTime.setVisibility(View.GONE);
                                    tv_pickUpDate.setVisibility(View.GONE);
                                    tv_Time_Title.setVisibility(View.GONE);
                                    tv_Date_Title.setVisibility(View.GONE);

                                    break;
                                case "CreditCard":
                                    tv_creditc.setSelected(true);
                                    tv_pickUpTime.setVisibility(View.GONE);
                                    tv_pickUpDate.setVisibility(View.GONE);
                                    tv_Time_Title.setVisibility(View.GONE);
                                    tv_Date_Title.setVisibility(View.GONE);
                                    break;
                            }
                        else
                            paymentMode="";
                        String paymentPendAmt = Integer.toString(bookingResp.getPendingAmount());
                        if(paymentPendAmt != null)
                            et_pendPaymentAmt.setText(paymentPendAmt);
                        // Stored as the toggles store it, "true" or "false".
                        financingReqd = bookingResp.getIsLoanRequired() ? "true" : "false";
                        if(bookingResp.getIsLoanRequired())
                            tv_yes.setSelected(true);
                        else
                            tv_no.setSelected(true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            // The same handling as a failed submit: close the dialog and show the message built by
            // CommonUtils.getErrorMessage.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                String errorMessage = CommonUtils.getErrorMessage(error);
                Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Sets the booking title and disables the drawer while this screen is shown; the null check
     * covers a call made before onAttach.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        if(dashboardActivity != null) {
            dashboardActivity.getSupportActionBar().setTitle(getString(R.string.booking_detail_title));
            dashboardActivity.setDrawerEnabled(false);
        }
    }

    /**
     * Sets the title again on every menu refresh, so it stays in place after the menu is
     * invalidated.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(dashboardActivity != null) {
            dashboardActivity.getSupportActionBar().setTitle(getString(R.string.booking_detail_title));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Done runs validation first; collectFormFields must come before submitBooking because it is
     * what builds filledParams, which the post sends.
     */
    @Override
    public void onClick(View v){
        switch(v.getId()) {
            case R.id.tv_cash:
            case R.id.tv_debit:
            case R.id.tv_credit:
                togglePaymentMode((TextView) v);
                break;
            case R.id.tv_yes:
            case R.id.tv_no:
                toggleFinancing((TextView) v);
                break;
            case R.id.btBookDetailDone:
                if(validateInput()) {
                    collectFormFields();
                    submitBooking();
                }
                break;
        }
    }

    /**
     * Works like a radio pair that can also be cleared: tapping the selected option clears it and
     * sets financingReqd to empty. For example, with Yes selected, tapping No selects No, clears
     * Yes and stores "false".
     */
    private void toggleFinancing(TextView txtView) {
        if(txtView.isSelected()){
            txtView.setSelected(false);
            financingReqd="";
        }
        else {
            txtView.setSelected(true);
            switch(txtView.getId()) {
                case R.id.tv_yes:
                    financingReqd = "true";
                    tv_no.setSelected(false);
                    break;
                case R.id.tv_no:
                    financingReqd = "false";
                    tv_yes.setSelected(false);
                    break;
            }
        }
    }

    /**
     * Three-way choice with the same tap-again-to-clear rule. Cash/Cheque shows the pickup date
     * and time rows; either card hides them. Clearing leaves the row visibility as it was. Hiding
     * the rows does not clear pickUpDate or pickUpTime, so values picked earlier are still sent.
     */
    private void togglePaymentMode(TextView txtView) {
        if(txtView.isSelected()){
            txtView.setSelected(false);
            paymentMode="";
        }
        else {
            txtView.setSelected(true);
            switch (txtView.getId()) {
                case R.id.tv_cash:
                    tv_dc.setSelected(false);
                    tv_creditc.setSelected(false);
                    paymentMode = "Cash/Cheque";
                    tv_pickUpTime.setVisibility(View.VISIBLE);
                    tv_pickUpDate.setVisibility(View.VISIBLE);
                    tv_Time_Title.setVisibility(View.VISIBLE);
                    tv_Date_Title.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_debit:
                    tv_cc.setSelected(false);
                    tv_creditc.setSelected(false);
                    paymentMode = "DebitCard";
                    tv_pickUpTime.setVisibility(View.GONE);
                    tv_pickUpDate.setVisibility(View.GONE);
                    tv_Time_Title.setVisibility(View.GONE);
                    tv_Date_Title.setVisibility(View.GONE);
                    break;
                case R.id.tv_credit:
                    tv_dc.setSelected(false);
                    tv_cc.setSelected(false);
                    paymentMode = "CreditCard";
                    tv_pickUpTime.setVisibility(View.GONE);
                    tv_pickUpDate.setVisibility(View.GONE);
                    tv_Time_Title.setVisibility(View.GONE);
                    tv_Date_Title.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Copies the typed text into the string fields. Picker and toggle values are already in their
     * fields, written by their listeners.
     */
    private void collectFormFields() {
        cAddress = et_cAddress.getText().toString();
        carColor = et_cColor.getText().toString();
        vinNumber = et_vin.getText().toString();
        price = et_price.getText().toString();
        paymentAmt = et_paymentAmt.getText().toString();
        pendPaymentAmt = et_pendPaymentAmt.getText().toString();
        buildBookingParams();
    }

    /**
     * Maps the form state onto the server's keys; keys this form has no value for are sent as
     * empty strings, and CarColorId as "0". BranchId comes from the stored authentication prefs
     * and defaults to "0".
     */
    private void buildBookingParams() {
        filledParams.put("BookingId","");
        filledParams.put("BookingName",customerName);
        filledParams.put("BookingLastName","");
        filledParams.put("BookingMobile",customerMobile);
        filledParams.put("PromDeliveryDate",promDeliveryDate);
        filledParams.put("IsLoanRequired",financingReqd);
        filledParams.put("PendingAmount",pendPaymentAmt);
        filledParams.put("PaymentMode",paymentMode);
        filledParams.put("PaymentAmount",paymentAmt);
        filledParams.put("BookingDate",bookingDate);
        filledParams.put("Price",price);
        filledParams.put("PlatformId","");
        filledParams.put("BranchId",SharedPrefs.getStringPref(getActivity(),SharedPrefs.authenticationDetailsKey,"BranchId","0"));
        filledParams.put("Key",ApplicationTradingCars.getInstance().getKey());
        // The picked date and time, as yyyy-MM-ddTHH:mm:ss..., which the edit path reads back.
        filledParams.put("PickupDateTime",pickUpDate.isEmpty() || pickUpTime.isEmpty() ? pickUpDate : pickUpDate + "T" + pickUpTime);
        filledParams.put("Salutation","");
        filledParams.put("CustomerId",customerId);
        filledParams.put("FirstName",customerName);
        filledParams.put("LastName","");
        filledParams.put("leadId",leadId);
        // Only the email gets a null guard; any other argument that was absent goes into the map
        // as null.
        if (customerEmail == null)
            customerEmail = "";
        filledParams.put("CustEmail",customerEmail);
        filledParams.put("CustMobile",customerMobile);
        filledParams.put("CustomerAddress",cAddress);
        filledParams.put("InquiryId",inquiryId);
        filledParams.put("InquiryAddedDate",inqDate);
        filledParams.put("CouponCode","");
        filledParams.put("CWOfferId","");
        filledParams.put("IsOfferClaimed","");
        filledParams.put("OfferTitle","");
        filledParams.put("vinNum",vinNumber);
        filledParams.put("CarColorId","0");
        filledParams.put("ModelYear","");
        filledParams.put("CarName",carName);
        filledParams.put("VersionId","");
        filledParams.put("UserId",ApplicationTradingCars.getInstance().getLoginUserId());
    }

    /**
     * Posts filledParams. On success the response body is not read: the fragment sends APISuccess
     * "true" with RESULT_OK to its target fragment under the target request code, then pops itself
     * off the back stack, so the opener must have set a target. On error the form stays open for
     * another try.
     */
    private void submitBooking() {
        showProgressDialog();
        sendRequest(1,RestFulMethods.bookingBaseUrl(),new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("APISuccess","true");
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
                (getActivity()).getSupportFragmentManager().popBackStack();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                String errorMessage = CommonUtils.getErrorMessage(error);
                Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Not cancelable, so only the response and error callbacks can close it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Checks the vehicle colour first, then the booking date label, and stops at the first gap
     * with a toast. The date check reads the TextView text, so a date loaded in edit mode also
     * passes. No other field is required.
     */
    private boolean validateInput() {
        String vehicle;
        if(ApplicationTradingCars.getInstance().getApplicationId().equals("2")){
            vehicle="Bike";
        }else{
            vehicle="Car";
        }
        if(!et_cColor.getText().toString().equals("")&& !et_cColor.getText().toString().equals(null)) {
            if (tv_bookingDate.getText().toString().equals("") || tv_bookingDate.getText().toString().equals(null)) {
                Toast toast = new Toast(getActivity());
                toast = Toast.makeText(getActivity(), "Please enter the Booking Date", Toast.LENGTH_LONG);
                toast.show();

                return false;
            }

        }else
        {
            Toast toast = new Toast(getActivity());
            toast = Toast.makeText(getActivity(), "Please enter the "+ vehicle +" Color", Toast.LENGTH_LONG);
            toast.show();

            return false;


        }
        return true;
    }

    // Method 1 posts the booking form; any other method is a plain request
    void sendRequest(int method,String url, Response.Listener<String> listener, Response.ErrorListener  errorListener)
    {
        // In Volley's Request.Method, 1 is POST and 0 is GET. The POST carries filledParams; the
        // other branch sends no params. Both use a 5000 ms initial timeout, 2 retries and the
        // default backoff multiplier, so there are at most three attempts, with the timeout
        // doubling to 10000 ms and then 20000 ms.
        if(method == 1)
        {
            VolleyClassPost booking = new VolleyClassPost(method, url, listener, errorListener, filledParams, null);
            booking.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            booking.addToRequestQueue();
        }
        else
        {
            VolleyClass booking = new VolleyClass(method, url, listener, errorListener, null, null);
            booking.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            booking.addToRequestQueue();
        }
    }

}
