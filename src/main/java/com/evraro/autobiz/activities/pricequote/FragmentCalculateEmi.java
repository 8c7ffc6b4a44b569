/*
 * Computes a monthly loan instalment for a vehicle price quote and then passes the quote on,
 * either to a customer-picker screen or straight to a web service. The arguments carry a shared
 * map of quote data plus customer fields. The spinner picks the ex-showroom or on-road price from
 * that map and resets every control to its defaults. After that, each move of the interest, tenure
 * or down-payment control, or each edit of the down-payment text, recomputes the instalment
 * through one formula, which also writes the result back into the map. The action button checks a
 * ten percent floor, stores tenure, rate and down payment in the map and hands it on; a picker
 * result, or a successful direct send that has an inquiry id, is relayed to this fragment's own
 * target before the fragment pops itself.
 */
package com.evraro.autobiz.activities.pricequote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.pricequote.FragmentActiveCustomers;
import com.evraro.autobiz.pricequote.SendPQModelClass;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.PriceQuoteDB;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as both the action button's click handler and the price spinner's selection listener;
 * initViews wires both.
 */
public class FragmentCalculateEmi extends AutoBizFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Screen label passed to the tag-manager and analytics calls made when the quote is sent.
     */
    public static String className = FragmentCalculateEmi.class.getSimpleName();
    ProgressDialog progressDialog;
    private String versionName, modelName, customerId, inquiryId;
    private PriceQuoteDB priceQuoteDB;
    private TextView tvEmiPrice, tv_payback_month;
    private TextView tvBankInterestRate, tv_interest_rate, tvPayBackperiod;
    private TextView tvDownPayment, tvOnroadPrice;
    private TextView tvEmi;
    private Spinner spinner;
    private Button btActionButton;
    /**
     * Raw values taken from the argument map; onItemSelected parses their string form with
     * Long.parseLong, so each must print as a plain whole number.
     */
    private Object onRoadPrice, exShowroomPrice;
    /**
     * Set in onAttach; every dialog, toast, fragment transaction and action-bar call here goes
     * through it.
     */
    private ActivityDashboardDrawer mParentActivity;
    private Typeface tf_bold, tf_regular;
    private BroadcastReceiver broadcast;

    private SeekBar seekbar_interest_rate, seekbar_down_payment, seekbar_payback_month;
    private String customerName = "", customerMobile = "", customerEmail = "";
    /**
     * interest_rate holds the rate bar's last value, while defaultInterestRate is the rate that
     * every EMI call actually uses; minInterestValue is the rate at bar position zero.
     */
    private float interest_rate = 8.0f, defaultInterestRate,
            minInterestValue = 8.0f;
    /**
     * Tenure in months: minPaybackMonthValue is the value at bar position zero, and
     * defaultPaybackMonthValue is the tenure that every EMI call uses.
     */
    private int payback_month = 12,
            defaultPaybackMonthValue,
            minPaybackMonthValue = 12, minDownPaymentValue = 0;

    private EditText et_downpayment;
    /**
     * downPayment is shared by the bar listener, the text watcher and onClick; minDownPayment is
     * the ten percent floor checked before sending; selectedPrice is the loan base in updateEmi,
     * and totalPrice, set to the same value in onItemSelected, caps the down payment.
     */
    long downPayment, minDownPayment = 0, selectedPrice, totalPrice = 0;
    private Bundle bundle;
    private CustomSeekBarListener customSeekBarListener;
    /**
     * The down-payment bar's progress is a percentage of totalPrice, so its maximum is 100.
     */
    private final int MAX_DOWNPAYMENT_PROGRESS = 100;
    /**
     * When true the button opens the customer picker; when false it sends the quote directly after
     * a confirmation dialog.
     */
    private boolean displayCustomerList = true;
    private View rootView;
    /**
     * Quote data shared with the picker and the web request; this fragment adds the EMI, tenure,
     * rate, down payment and customer fields to it.
     */
    private HashMap<String, Object> hashMap;

    public FragmentCalculateEmi() {
        String addPriceQuoteUrl = RestFulMethods.addPriceQuoteUrl;
    }

    /**
     * Reducing-balance instalment P·r·(1+r)^n / ((1+r)^n − 1), where P is the selected price less
     * the down payment and r is the monthly rate. For a price of 500000, a down payment of 50000,
     * 8.25% and 36 months, r is 0.006875 and the EMI comes to about 14153. A down payment equal to
     * the price gives a P of zero and an EMI of zero.
     */
    private void updateEmi(long downPayment, float rateOfInterest, int tenure) {
        // Turns an annual percentage into a monthly fraction: 8.25 / 1200 = 0.006875.
        rateOfInterest = rateOfInterest / (12 * 100);

        double emi;
        emi = (((selectedPrice - downPayment) * rateOfInterest)
                * Math.pow(1 + rateOfInterest, tenure))
                / (Math.pow(1 + rateOfInterest, tenure) - 1);
        // The rounded value is both shown on screen and stored in the map, so the quote sent
        // always carries the figure the user saw.
        tvEmiPrice.setText(formatCurrency((int) Math.round(emi)));
        hashMap.put(SendPQModelClass.KEY_EMI_AMOUNT, (int) Math.round(emi));
    }

    /**
     * Passes the quote map to the customer picker with this fragment as its target and request
     * code 111, so the picker's result arrives in onActivityResult below.
     */
    private void openActiveCustomers(HashMap<String, Object> data) {

        bundle = new Bundle();
        bundle.putSerializable("MAP", data);
        bundle.putString("inquiryId", inquiryId);
        // Header text for the picker, built from the map's make name plus the model and version
        // taken from the arguments.
        bundle.putString("makeNames", (String) data.get(SendPQModelClass.KEY_MAKE_NAME) + " " + modelName + " " + versionName);
        Fragment fragment = new FragmentActiveCustomers();
        fragment.setTargetFragment(this, 111);
        mParentActivity.addFragmentWithArgs(FragmentActiveCustomers.TAG, true, bundle, fragment);
        GtmUtils.pushSendPriceQuoteWithEmi(getActivity(), ApplicationTradingCars.getInstance().getUserName(), className);
        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "price Quote", "Click", "Send Price Quote And EMI", className);
    }

    /**
     * Resets down payment, rate and tenure to their starting positions for a newly chosen price;
     * onItemSelected passes the selected price as the first argument, so the down payment becomes
     * ten percent of it.
     */
    private void applyDefaults(long minDownPayment, float defaultIR, int defaultPBM) {
        // rate of interest starts at the interest bar's step 5
        downPayment = minDownPayment * 10 / 100;
        // Matches the rate bar at step 5: 8 + 0.05 × 5 = 8.25.
        defaultInterestRate = defaultIR + (0.05f * 5);
        // 12 × 3 = 36 months, the same value the tenure bar yields at position 2 (12 + 2 × 12).
        defaultPaybackMonthValue = defaultPBM * 3;
        // Moving the bars fires their listeners, which recompute the same rate and tenure from the
        // bar positions; setProgress reports nothing when the position is unchanged, which is why
        // the EMI is also recomputed explicitly at the end.
        seekbar_interest_rate.setProgress(5);
        seekbar_payback_month.setProgress(2);
        // Guards the percentage division, since a price below 100 makes totalPrice / 100 zero.
        // With 50000 of 500000 the bar lands at 50000 / 5000 = 10.
        if (totalPrice != 0 && totalPrice / 100 != 0) {
            // setting default downpayment
            seekbar_down_payment.setProgress((int) (downPayment / (totalPrice / 100)));
        }
        // This also runs the text watcher, which parses the value back and syncs the bar again.
        et_downpayment.setText(String.valueOf(downPayment));
        updateEmi(downPayment, defaultInterestRate, defaultPaybackMonthValue);
    }

    /**
     * Copies the arguments into fields; without arguments, hashMap and both prices stay null, and
     * both onItemSelected and the button rely on them.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            hashMap = (HashMap<String, Object>) arguments.getSerializable("MAP");
            onRoadPrice = hashMap.get("finalAmount");
            exShowroomPrice = hashMap.get("Ex-Showroom price");
            // Starts as 1, matching the spinner's first entry, the ex-showroom price;
            // onItemSelected overwrites it with 1 or 2.
            hashMap.put(SendPQModelClass.KEY_EMI_CALCULATED_ON, 1);
            inquiryId = arguments.getString("inquiryId");
            displayCustomerList = arguments.getBoolean("displayCustomerList", true);
            // Customer fields default to empty strings, while the model and version stay null if
            // they are absent.
            customerEmail = getArguments().getString("customerEmail", "");
            customerName = getArguments().getString("customerName", "");
            customerMobile = getArguments().getString("customerMobile", "");
            customerId = getArguments().getString("customerId", "");
            modelName = getArguments().getString("modelName");
            versionName = getArguments().getString("versionName");
        }
    }

    /**
     * Formats with Indian digit grouping, e.g. 1234567 as 12,34,567, drops a trailing .00 and
     * swaps a literal Rs. prefix for the app's rupee string.
     */
    public String formatCurrency(long amount) {
        return NumberFormat
                .getCurrencyInstance(new Locale("en", "IN"))
                .format(amount)
                .replaceAll("\\.00$", "")
                .replace("Rs.", getResources().getString(R.string.Rs));
    }

    /**
     * Must run before initViews, which applies these typefaces to the views.
     */
    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Finds the views, fills the price spinner, sets the interest bar's range and wires the
     * listeners that feed updateEmi. The spinner's selection callback reads the map and the prices
     * that readArguments fills.
     */
    private void initViews() {
        priceQuoteDB = PriceQuoteDB.getInstance(getContext());
        spinner = rootView.findViewById(R.id.spinnerPrice);
        spinner.setOnItemSelectedListener(this);

        tvEmi = rootView.findViewById(R.id.tvEmi);
        tvEmi.setTypeface(tf_regular);

        tvOnroadPrice = rootView.findViewById(R.id.tvOnRoadPrice);
        tvOnroadPrice.setTypeface(tf_regular);

        tvDownPayment = rootView.findViewById(R.id.tvDownPayment);
        tvDownPayment.setTypeface(tf_regular);

        tvBankInterestRate = rootView.findViewById(R.id.tvBankInterestRate);
        tvBankInterestRate.setTypeface(tf_regular);

        tvEmiPrice = rootView.findViewById(R.id.tvEmiPrice);
        tvEmiPrice.setTypeface(tf_regular);

        tv_interest_rate = rootView.findViewById(R.id.tvShowValueBankInterest);
        tv_interest_rate.setTypeface(tf_bold);
        seekbar_interest_rate = rootView.findViewById(R.id.seekbar_interest_rate);

        seekbar_payback_month = rootView.findViewById(R.id.seekbar_payback_month);
        seekbar_down_payment = rootView.findViewById(R.id.seekbar_down_payment);

        tvPayBackperiod = rootView.findViewById(R.id.tvPayBackperiod);
        tvPayBackperiod.setTypeface(tf_regular);
        tv_payback_month = rootView.findViewById(R.id.tvShowValuePayBackperiod);
        tv_payback_month.setTypeface(tf_bold);
        btActionButton = rootView.findViewById(R.id.btActionButton);
        btActionButton.setOnClickListener(this);
        btActionButton.setTypeface(tf_regular);
        et_downpayment = rootView.findViewById(R.id.et_downpayment);
        et_downpayment.setTypeface(tf_regular);

        // The texts matter: onItemSelected tells the two prices apart by these exact strings, and
        // index 0 matches the initial KEY_EMI_CALCULATED_ON value of 1.
        List<String> priceList = new ArrayList<String>();
        priceList.add("Ex-Showroom Price");
        priceList.add("On Road Price");

        ArrayAdapter<String> spinnerDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, priceList);
        spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerDataAdapter);

        // Positions 0 to 120, in steps of 0.05 percent, cover 8% to 14%.
        seekbar_interest_rate.setMax((int) 120);
        final DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // The display rounds to two decimals, which hides the float error in 0.05f × progress.
        decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        seekbar_interest_rate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // E.g. progress 37 gives 8 + 1.85 = 9.85 percent.
                interest_rate = minInterestValue + (0.05f * progress);
                defaultInterestRate = interest_rate;
                updateEmi(downPayment, defaultInterestRate, defaultPaybackMonthValue);
                tv_interest_rate.setText(decimalFormat.format(interest_rate) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tv_interest_rate.setText(decimalFormat.format(defaultInterestRate) + "%");
        seekbar_payback_month.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each bar step adds a year: position 2 gives 12 + 24 = 36 months.
                payback_month = minPaybackMonthValue + (i * 12);
                defaultPaybackMonthValue = payback_month;
                updateEmi(downPayment, defaultInterestRate, defaultPaybackMonthValue);
                tv_payback_month.setText(String.valueOf(payback_month) + "Months");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tv_payback_month.setText(defaultPaybackMonthValue + "Months");
        // Kept in a field so the text watcher can detach and reattach this exact listener.
        customSeekBarListener = new CustomSeekBarListener();
        seekbar_down_payment.setOnSeekBarChangeListener(customSeekBarListener);
        // Set before the watcher is added at the end of this method, so this text does not trigger
        // a recalculation.
        et_downpayment.setText(String.valueOf(downPayment));
        // Puts the cursor after the last digit.
        et_downpayment.setSelection(et_downpayment.getText().toString().length());
        ((TextView) rootView.findViewById(R.id.tvBankInterest1)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest2)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest3)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest4)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest5)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest6)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvBankInterest7)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod1)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod2)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod3)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod4)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod5)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod6)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod7)).setTypeface(tf_regular);
        ((TextView) rootView.findViewById(R.id.tvPayBackPeriod8)).setTypeface(tf_regular);

        // From here on, every change to the box, including the setText calls elsewhere in this
        // class, runs CustomTextWatcher.
        et_downpayment.addTextChangedListener(new CustomTextWatcher());
    }

    /**
     * Turns typed down-payment text into downPayment, caps it at totalPrice and moves the bar to
     * match, without letting the bar's listener write the text back.
     */
    private class CustomTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or non-numeric text, including a number too large for a long, is ignored and
            // leaves the previous downPayment in place.
            if (et_downpayment.getText().toString().trim().equals("")) {
                return;
            }
            long downPayment_temp;
            try {
                downPayment_temp = Long.parseLong(et_downpayment.getText().toString().trim());
            } catch (NumberFormatException e) {
                return;
            }
            downPayment = downPayment_temp;
            // Over the cap, e.g. 600000 typed against a price of 500000, setText re-enters this
            // watcher with 500000; that call takes the else branch and sets downPayment to the cap
            // before this call continues.
            if (downPayment_temp > totalPrice) {
                et_downpayment.setText(Long.toString(totalPrice));
                // Detaching the bar listener stops it from rewriting the text while the progress
                // changes; the listener is restored right after.
                seekbar_down_payment.setOnSeekBarChangeListener(null);
                if (totalPrice != 0 && totalPrice / 100 != 0)
                    seekbar_down_payment.setProgress((int) (totalPrice / (totalPrice / 100)));
                seekbar_down_payment.setOnSeekBarChangeListener(customSeekBarListener);
                // The EMI is computed on the cap, so both the principal and the instalment are
                // zero.
                updateEmi(totalPrice, defaultInterestRate, defaultPaybackMonthValue);
            } else {
                seekbar_down_payment.setOnSeekBarChangeListener(null);
                if (totalPrice != 0 && totalPrice / 100 != 0)
                    seekbar_down_payment.setProgress((int) (downPayment_temp / (totalPrice / 100)));
                seekbar_down_payment.setOnSeekBarChangeListener(customSeekBarListener);
                updateEmi(downPayment, defaultInterestRate, defaultPaybackMonthValue);
            }
        }
    }

    /**
     * Creates a wait dialog that the user cannot dismiss with back or an outside tap.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * The send runs on a worker thread, and toasts must be shown from the UI thread, so each
     * message is posted to the parent activity.
     */
    private void showToastOnUi(final String message) {
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mParentActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds the customer, inquiry and dealer fields to the map and serializes it to JSON before the
     * dialog appears, so the request carries the values as they were at this moment.
     */
    private void showSendConfirmDialog() {
        hashMap.put(SendPQModelClass.KEY_CUSTOMER_NAME, customerName);
        hashMap.put(SendPQModelClass.KEY_CUSTOMER_MOBILE, customerMobile);
        hashMap.put(SendPQModelClass.KEY_CUSTOMER_EMAIL, customerEmail);
        hashMap.put(SendPQModelClass.KEY_INQUIRY_ID, inquiryId);
        hashMap.put(SendPQModelClass.KEY_CUSTOMER_ID, customerId);
        hashMap.put(SendPQModelClass.KEY_BRANCH_ID, ApplicationTradingCars.getInstance().getDealerId());
        hashMap.put(SendPQModelClass.KEY_APPLICATION_ID, ApplicationTradingCars.getInstance().getApplicationId());
        String pqJson = CommonUtils.buildPqJson(hashMap);
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
        builder.setMessage("Are you sure you want to send price quote to " + customerName + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Connectivity is checked on the UI thread; the request itself runs on a new
                // thread because Android forbids network calls on the main thread.
                final String priceQuoteUrl = RestFulMethods.addPriceQuoteUrl;
                if (checkInternetConnection()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toasts are shown on the UI thread, so this worker thread ends
                            // once the request completes.
                            String s = null;
                            try {
                                // Only a response body exactly equal to true counts as success;
                                // null, any other text or an IOException shows the retry toast.
                                s = RestFulMethods.executeJsonRequest(priceQuoteUrl, 2, pqJson);
                                if (s != null && s.equals("true")) {
                                    showToastOnUi("PQ Sent Successfully");
                                    // Only after the server accepts the quote, and with an
                                    // inquiryId, the result goes to the target fragment, which
                                    // must be set or getTargetFragment returns null.
                                    if (inquiryId != null) {
                                        mParentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skips the result if the fragment was removed while
                                                // the request ran.
                                                if (isAdded()) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("inquiryId", inquiryId);
                                                    // Hands the inquiry id back with RESULT_OK, then
                                                    // removes this screen by popping the back stack.
                                                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                                                    mParentActivity.getSupportFragmentManager().popBackStack();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    showToastOnUi("Please Try After Sometime");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showToastOnUi("Please Try After Sometime");
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(getActivity(), "Network Connection Error !!!", Toast.LENGTH_SHORT).show();
                }
                // Dismissed at once, before the request finishes, so the outcome appears only as a
                // toast.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked, and the title and the drawer lock
        // are never applied.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the fonts load before initViews applies them, and readArguments
        // fills the map and prices that the spinner callback reads.
        rootView = inflater.inflate(R.layout.fragment_calculate_emi, container, false);
        loadFonts();
        initViews();
        readArguments();
        initProgressDialog();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast ties this fragment to ActivityDashboardDrawer; any other host throws a
            // ClassCastException.
            this.mParentActivity = (ActivityDashboardDrawer) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK and 111 is the code set in openActiveCustomers; the picker's
        // extras are relayed one level further up before this screen closes.
        if (resultCode == -1 && requestCode == 111) {
            if (requestCode == 111) {
                Intent intent1 = new Intent();
                intent1.putExtras(data);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent1);
                mParentActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the two fixed entries exist; both branches share one reset path and differ only in
        // which price they parse and the code they store for KEY_EMI_CALCULATED_ON.
        String item = adapterView.getItemAtPosition(i).toString();
        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
        if (item.contains("Ex-Showroom Price")) {
            // The stored price must print as a whole number such as 500000.
            selectedPrice = Long.parseLong(exShowroomPrice.toString());
            totalPrice = selectedPrice;
            // The ten percent floor checked in onClick: 500000 gives 50000.
            minDownPayment = selectedPrice * 10 / 100;
            seekbar_down_payment.setMax(MAX_DOWNPAYMENT_PROGRESS);
            // Passes the selected price, not the floor, as the first argument of applyDefaults,
            // which derives the same ten percent itself.
            applyDefaults(selectedPrice, minInterestValue, minPaybackMonthValue);
            et_downpayment.setText(String.valueOf(downPayment));
            tvOnroadPrice.setText(formatCurrency(selectedPrice));
            // 1 marks an EMI based on the ex-showroom price.
            hashMap.put(SendPQModelClass.KEY_EMI_CALCULATED_ON, 1);
        } else if (item.contains("On Road Price")) {
            selectedPrice = Long.parseLong(onRoadPrice.toString());
            totalPrice = selectedPrice;
            minDownPayment = selectedPrice * 10 / 100;
            seekbar_down_payment.setMax(MAX_DOWNPAYMENT_PROGRESS);
            applyDefaults(selectedPrice, minInterestValue, minPaybackMonthValue);
            et_downpayment.setText(String.valueOf(downPayment));
            tvOnroadPrice.setText(formatCurrency(selectedPrice));
            // 2 marks an EMI based on the on-road price.
            hashMap.put(SendPQModelClass.KEY_EMI_CALCULATED_ON, 2);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.btActionButton):
                // Blocks sending when the down payment is below ten percent of the price; with an
                // empty or invalid text box, downPayment keeps its last good value.
                if (downPayment >= minDownPayment) {
                    // Stores the chosen down payment, tenure and rate in the map, whichever path
                    // follows.
                    hashMap.put(SendPQModelClass.KEY_MIN_DOWN_PAYMENT, downPayment);
                    hashMap.put(SendPQModelClass.KEY_TENURE, defaultPaybackMonthValue);
                    hashMap.put(SendPQModelClass.KEY_RATE_OF_INTEREST, defaultInterestRate);
                    if (displayCustomerList) {
                        openActiveCustomers(hashMap);
                    } else {
                        showSendConfirmDialog();
                    }
                } else {
                    Toast.makeText(mParentActivity, "DownPayment Must be grater than " + minDownPayment, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Retitles the action bar and disables the navigation drawer.
        mParentActivity.getSupportActionBar().setTitle("EMI Calculator");
        mParentActivity.setDrawerEnabled(false);
    }

    /**
     * Turns a bar percentage into a down payment and writes it into the text box; setting the text
     * runs the text watcher, which recomputes the EMI a second time and detaches this listener
     * while it resets the same position.
     */
    private class CustomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int percentage, boolean b) {
            double downPaymentTemp;
            if (percentage == MAX_DOWNPAYMENT_PROGRESS) {
                downPaymentTemp = totalPrice;
            } else {
                // Long arithmetic truncates: 37 percent of 499999 is 18499963 / 100 = 184999.
                downPaymentTemp = (percentage * totalPrice) / 100;
            }
            downPayment = (long) downPaymentTemp;
            updateEmi(downPayment, defaultInterestRate, defaultPaybackMonthValue);
            // %d formatting of a long gives the plain digits that the watcher parses back.
            et_downpayment.setText(String.format("%d", downPayment));
            et_downpayment.setSelection(et_downpayment.getText().toString().length());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records a screen view with both analytics clients each time the fragment starts, not
        // only when it is first created.
        AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentCalculateEmi");
        GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentCalculateEmi");
    }
}
