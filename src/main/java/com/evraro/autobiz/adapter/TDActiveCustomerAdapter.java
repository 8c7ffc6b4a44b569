/*
 * Shows a list of customer leads for test-drive booking. Tapping a collapsed row fetches that
 * lead's cars from the server on a background thread and, on success, expands the row with car
 * choices. Items in leadsData are EnquiryListObject or ActiveCustomer objects, and
 * onBindViewHolder reads both through matching getters. Only one row is expanded at a time:
 * selectedPosition marks it, and the single adapter-wide carList holds the cars of the last
 * successful fetch, which onBindViewHolder turns into radio buttons, scheduled labels and a
 * schedule button. The schedule button packs the customer, the chosen car and the test-drive times
 * into a TDAdditionMap and opens a booking or vehicle fragment whose target is the owning
 * fragment, with request code 904.
 */
package com.evraro.autobiz.adapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.testdrive.FragmentTDActiveCustomers;
import com.evraro.autobiz.activities.testdrive.FragmentTDBook;
import com.evraro.autobiz.activities.testdrive.beans.TDAdditionMap;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.AddTdVehicleFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.ColorGenerator;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;
import com.evraro.autobiz.utils.TDCustomerChildData;
import com.evraro.autobiz.utils.TextDrawable;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.ActiveCustomer;
import com.evraro.json.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TDActiveCustomerAdapter extends RecyclerView.Adapter<TDActiveCustomerAdapter.ViewHolder>
{
    ActivityDashboardDrawer activity;
    /**
     * Cars of the most recently fetched lead, shared by all rows. It starts empty, and fetchCars
     * replaces the whole list, so only the row at selectedPosition draws it.
     */
    List<TDCustomerChildData> carList;

    /**
     * Selection held before the latest expand attempt; it is restored when that fetch finds no
     * cars.
     */
    int previousPosition;
    /**
     * Adapter position of the expanded row, or -1 when no row is expanded.
     */
    int selectedPosition = -1;
    /**
     * Index into carList of the checked car, or -1 until the user checks one. It is reset to -1
     * after each successful fetch because old indices belong to the previous list.
     */
    int selectedCarPosition = -1;
    /**
     * Any item that is not an EnquiryListObject is cast to ActiveCustomer in onBindViewHolder.
     */
    private ArrayList<Object> leadsData;
    /**
     * fromDate and toDate go into the car-lookup request body; tdDate, startTime and endTime are
     * copied into every booking map.
     */
    String fromDate;
    String toDate;
    String tdDate;
    String endTime;
    String startTime;
    /**
     * Owning list fragment; both booking screens get it as their target fragment with request code
     * 904.
     */
    FragmentTDActiveCustomers fragment;
    /**
     * One non-cancelable wait dialog, reused for every car fetch.
     */
    protected ProgressDialog progressDialog;
    /**
     * Sent as ConsultantName only when the chosen car is Avaliable; the other branch uses the
     * signed-in user's name.
     */
    String consultantName;
    /**
     * Builds the round letter avatar; the color generator derives its color from the name string,
     * so the same name gets the same color.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().create();
    private ColorGenerator mColorGenerator = ColorGenerator.DEFAULT;

    public TDActiveCustomerAdapter(ActivityDashboardDrawer activity, String consultantName, ArrayList<Object> leadsData, String fromDate, String toDate, String startTime,
                                   String endTime, String tdDate, FragmentTDActiveCustomers fragment)
    {
        this.activity = activity;
        carList = new ArrayList<>();
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.tdDate = tdDate;
        this.endTime = endTime;
        this.startTime = startTime;
        this.fragment = fragment;
        this.consultantName = consultantName;
        this.leadsData = leadsData;
        initProgressDialog();
    }

    private void initProgressDialog()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.td_cust_item_layout, parent, false);
        // Each holder gets its own Listener; onBindViewHolder later points it at the current
        // position and lead.
        return new ViewHolder(v, new Listener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        String customerName, email, mobile, customerId, leadId;

        // The two item types carry the same five fields under different getter names, and this
        // branch copies them into common locals.
        if (leadsData.get(position) instanceof EnquiryListObject)
        {
            EnquiryListObject enquiryListObject = (EnquiryListObject) leadsData.get(position);
            customerName = enquiryListObject.getCustomerName();
            email = enquiryListObject.getEmail();
            mobile = enquiryListObject.getMobile();
            customerId = enquiryListObject.getCustomerId();
            leadId = enquiryListObject.getTC_LeadId();
        }
        else
        {
            ActiveCustomer activeCustomer = (ActiveCustomer) leadsData.get(position);
            customerName = activeCustomer.getCustomerName();
            email = activeCustomer.getCustomerEmail();
            mobile = activeCustomer.getCustomerNumber();
            customerId = activeCustomer.getCustomerId();
            leadId = activeCustomer.getCustomerLeadId();
        }

        // A recycled holder may have shown another lead, so its listener is refreshed on every
        // bind to act on this position and leadId.
        holder.listener.setData(holder, position, leadId);
        // Only the selected row shows cars. Its car area is cleared and refilled on every bind,
        // and the notifyDataSetChanged call after a fetch rebinds every row, so views never pile
        // up.
        if (selectedPosition == position)
        {
            // The schedule button reads the customer from these holder fields, so they must be set
            // before addCarOptions wires it.
            holder.setCustomerDetails(customerName, customerId, email, mobile);
            Log.e("isCliked", "true" + "  " + customerName + " " + email + " " + mobile + " " + customerId);
            holder.carsLayout.setVisibility(View.VISIBLE);
            holder.carsLayout.removeAllViews();
            addCarOptions(holder, carList, customerName, customerId, mobile, email, leadId);
            holder.collapseIcon.setVisibility(View.VISIBLE);
            holder.dropDownIcon.setVisibility(View.GONE);
        }
        else
        {
            // Every other row is drawn collapsed; hiding carsLayout also hides any car views a
            // recycled holder still contains.
            Log.e("isCliked", "false");
            holder.dropDownIcon.setVisibility(View.VISIBLE);
            holder.collapseIcon.setVisibility(View.GONE);
            holder.carsLayout.setVisibility(View.GONE);
        }
        TextView txtCutName = (TextView) holder.itemView.findViewById(R.id.txtCustName);
        txtCutName.setText(customerName);

        TextView txtCustNumber = (TextView) holder.itemView.findViewById(R.id.txtCustNumber);
        txtCustNumber.setText(mobile);

        String name = customerName;
        // A null or empty name falls back to "U" so charAt(0) always has a character; an empty
        // name therefore draws a "U" avatar colored from the string "U".
        if (!(name != null && name.length() > 0))
        {
            name = "U";
        }
        TextDrawable drawable = mDrawableBuilder.build(String.valueOf(name.charAt(0)), mColorGenerator.getColor(name));
        ImageView txtinitial = (ImageView) holder.itemView.findViewById(R.id.imgAlphabet);
        txtinitial.setImageDrawable(drawable);

    }

    /**
     * Fills carsLayout with, in order, a radio group of selectable cars, one green label per
     * booked car, and a schedule button when at least one car is selectable. For codes [Booked,
     * Avaliable, Not Available], it adds radio buttons with ids 1 and 2, the label "<car 0 label>
     * is scheduled", and the button.
     */
    void addCarOptions(final ViewHolder holder, final List<TDCustomerChildData> carList, String customerName, final String customerId,
                       String mobile, String email, String leadId)
    {
        Typeface tf = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
        final List<Integer> availableCars = new ArrayList<>();
        Button btn = new Button(activity);
        // Collects the indices of cars coded "Avaliable" or "Not Available". Codes are compared
        // exactly, so any other code is not selectable and is only listed when it is "Booked".
        for (int i = 0; i < carList.size(); i++)
        {
            if (carList.get(i).getCode().equals("Avaliable") || carList.get(i).getCode().equals("Not Available"))
            {
                availableCars.add(i);
            }
        }
        // One radio button per selectable car, sized from availableCars rather than carList.
        AppCompatRadioButton[] rb = new AppCompatRadioButton[availableCars.size()];
        RadioGroup rg = new RadioGroup(activity);
        rg.setOrientation(RadioGroup.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(17, 30, 0, 0);
        rg.setLayoutParams(params);
        rg.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < availableCars.size(); i++)
        {
            rb[i] = new AppCompatRadioButton(new ContextThemeWrapper(activity, R.style.radionbutton), null, 0);
            rb[i].setText(carList.get(availableCars.get(i)).getLabel());
            rb[i].setTextColor(Color.parseColor("#565a5c"));
            rb[i].setTextSize(14);
            rb[i].setTypeface(tf);
            rb[i].setPadding(10, 0, 10, 0);
            RadioGroup.LayoutParams paramsRadioGroup = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first button gets a 5px top margin and later ones 30px, which spaces the options
            // apart.
            if (i != 0)
                paramsRadioGroup.setMargins(0, 30, 0, 0);
            else
                paramsRadioGroup.setMargins(0, 5, 0, 0);
            rb[i].setLayoutParams(paramsRadioGroup);
            // the button id is the car's index in carList
            rb[i].setId(availableCars.get(i));
            rg.addView(rb[i]);
        }
        // Because of the ids set above, checkedId is already a carList index, so it is stored and
        // used directly.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                Log.e("Checked", checkedId + " ");
                selectedCarPosition = checkedId;
                Toast.makeText(activity, carList.get(checkedId).getLabel(), Toast.LENGTH_LONG).show();
            }
        });
        holder.carsLayout.addView(rg);

        // Booked cars are listed below the radio group as plain text and cannot be selected.
        for (int i = 0; i < carList.size(); i++)
        {
            if (carList.get(i).getCode().equals("Booked"))
            {
                TextView car = new TextView(activity);
                car.setText(carList.get(i).getLabel() + " is scheduled");
                car.setTextColor(Color.parseColor("#10b14b"));
                car.setTextSize(14);
                car.setTypeface(tf);
                LinearLayout.LayoutParams paramsTextCar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsTextCar.setMargins(45, 10, 0, 0);
                car.setLayoutParams(paramsTextCar);
                holder.carsLayout.addView(car);
            }
        }

        // With no selectable car, the button is created but never added, so the row shows only
        // booked labels.
        if (availableCars.size() > 0)
        {
            btn.setText("Schedule Test Drive");
            btn.setTextColor(Color.WHITE);
            btn.setBackgroundResource(R.drawable.btn_rounded_corner);
            btn.setMinHeight(3);
            btn.setMinimumHeight(3);
            final String finalCustomerName = customerName;
            final String finalMobile = mobile;
            final String finalEmail = email;
            // The lead id comes from the bound item, while the customer fields below are read from
            // the holder.
            final String finalLeadId = leadId;
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Connectivity is checked first; the analytics event is tracked only for
                    // clicks made while connected.
                    if (!CommonUtils.isNetworkConnected(activity.getApplicationContext()))
                    {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else
                        AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Test drive", "Click", "schedule test drive", "FragmentTDActiveCustomers");

                    // A car must be checked first. selectedCarPosition is adapter-wide and reset
                    // on every fetch, so it reflects a check made in the currently expanded row.
                    if (selectedCarPosition == -1)
                    {
                        Toast.makeText(activity, "Please select car", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An Avaliable car opens FragmentTDBook; the only other selectable code, Not
                    // Available, opens AddTdVehicleFragment instead.
                    if (carList.get(selectedCarPosition).getCode().equals("Avaliable"))
                    {
                        Log.e("OnClick", customerId + " " + finalCustomerName + " " + finalEmail + " " + finalMobile);
                        // ModelId, VersionId, CarName, SourceId, InquiryId and CarId come from the
                        // car's note, detail, label, reference, category and amount fields;
                        // TDStatus and CityId are sent empty.
                        TDAdditionMap additionMap = new TDAdditionMap();
                        additionMap.set("CustName", holder.customerName);
                        additionMap.set("Email", holder.email);
                        additionMap.set("Mobile", holder.mobile);
                        additionMap.set("CustomerId", holder.customerId);
                        Log.e("OnClick", holder.customerId + " " + holder.customerName + " " + holder.email + " " + holder.mobile);
                        additionMap.set("TDStatus", "");
                        additionMap.set("CityId", "");
                        additionMap.set("ModelId", carList.get(selectedCarPosition).getNote());
                        additionMap.set("VersionId", carList.get(selectedCarPosition).getDetail());
                        additionMap.set("CarName", carList.get(selectedCarPosition).getLabel());
                        additionMap.set("SourceId", carList.get(selectedCarPosition).getReference());
                        additionMap.set("InquiryId", carList.get(selectedCarPosition).getCategory());
                        additionMap.set("UserId", ApplicationTradingCars.getInstance().getUserId());
                        additionMap.set("StartTime", startTime);
                        additionMap.set("EndTime", endTime);
                        additionMap.set("TDDate", tdDate);
                        additionMap.set("ConsultantName", consultantName);
                        additionMap.set("ModelId", carList.get(selectedCarPosition).getNote());
                        additionMap.set("CarId", carList.get(selectedCarPosition).getAmount());
                        additionMap.set("ConsultantId", ApplicationTradingCars.getInstance().getUserId());
                        additionMap.set("IsCompleted", "0");
                        additionMap.set("leadId", finalLeadId);
                        FragmentTDBook nextFrag = new FragmentTDBook();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("TDaddnreqmap", additionMap);
                        bundle.putSerializable("TDaddnreq", "Y");
                        nextFrag.setTargetFragment(fragment, 904);
                        // The map travels under TDaddnreqmap with the flag TDaddnreq set to "Y".
                        activity.addFragmentWithArgs(FragmentTDBook.TAG_NAME, true, bundle, nextFrag);

                    }
                    else
                    {
                        // Builds the same map as the branch above, except that ConsultantName
                        // comes from the signed-in user and the bundle also carries fromWhere =
                        // activeCustomer.
                        Bundle br = new Bundle();
                        br.putSerializable("TDaddnreq", "Y");

                        TDAdditionMap additionMap = new TDAdditionMap();
                        additionMap.set("CustName", holder.customerName);
                        additionMap.set("Email", holder.email);
                        additionMap.set("Mobile", holder.mobile);
                        additionMap.set("CustomerId", holder.customerId);
                        Log.e("OnClick", holder.customerId + " " + holder.customerName + " " + holder.email + " " + holder.mobile);
                        additionMap.set("TDStatus", "");
                        additionMap.set("CityId", "");
                        additionMap.set("ModelId", carList.get(selectedCarPosition).getNote());
                        additionMap.set("VersionId", carList.get(selectedCarPosition).getDetail());
                        additionMap.set("CarName", carList.get(selectedCarPosition).getLabel());
                        additionMap.set("SourceId", carList.get(selectedCarPosition).getReference());
                        additionMap.set("InquiryId", carList.get(selectedCarPosition).getCategory());
                        additionMap.set("UserId", ApplicationTradingCars.getInstance().getUserId());
                        additionMap.set("StartTime", startTime);
                        additionMap.set("EndTime", endTime);
                        additionMap.set("TDDate", tdDate);
                        additionMap.set("ConsultantName", ApplicationTradingCars.getInstance().getUserName());
                        additionMap.set("ModelId", carList.get(selectedCarPosition).getNote());
                        additionMap.set("CarId", carList.get(selectedCarPosition).getAmount());
                        additionMap.set("ConsultantId", ApplicationTradingCars.getInstance().getUserId());
                        additionMap.set("IsCompleted", "0");
                        additionMap.set("leadId", finalLeadId);

                        br.putSerializable("TDaddnreqmap", additionMap);

                        AddTdVehicleFragment nextFrag2 = new AddTdVehicleFragment();
                        nextFrag2.setTargetFragment(fragment, 904);
                        br.putString("fromWhere", "activeCustomer");
                        activity.addFragmentWithArgs("AddTdVehicleFragment", true, br, nextFrag2);
                    }
                }
            });
            // Layout params are applied after addView; setLayoutParams requests a new layout, so
            // they still take effect.
            holder.carsLayout.addView(btn);
            LinearLayout.LayoutParams paramsButtonCar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsButtonCar.setMargins(20, 25, 0, 25);
            btn.setTextSize(13);
            btn.setPadding(10, 5, 10, 5);
            btn.setLayoutParams(paramsButtonCar);
        }
    }

    @Override
    public int getItemCount()
    {
        // The row count follows leadsData only; carList affects just the contents of the expanded
        // row.
        return leadsData.size();
    }

    /**
     * Caches the row views, sets fonts once per holder, and keeps the bound customer's details for
     * the schedule button.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, numberView;
        ImageView dropDownIcon, collapseIcon;
        LinearLayout carsLayout;
        boolean isExpanded;
        RelativeLayout rowLayout;
        Listener listener;
        String customerName, customerId, mobile, email;

        void setCustomerDetails(String customerName, String customerId, String email, String mobile)
        {
            this.customerId = customerId;
            this.customerName = customerName;
            this.email = email;
            this.mobile = mobile;
        }

        public ViewHolder(View v, Listener listener)
        {
            super(v);
            Log.e("View Holder ", "new view");
            this.listener = listener;
            nameView = (TextView) v.findViewById(R.id.txtCustName);
            Typeface tf = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
            nameView.setTypeface(tf);
            dropDownIcon = (ImageView) v.findViewById(R.id.imgDropDown);
            collapseIcon = (ImageView) v.findViewById(R.id.imgCollapse);
            carsLayout = (LinearLayout) v.findViewById(R.id.llCars);
            ImageView txtinitial = (ImageView) v.findViewById(R.id.imgAlphabet);
            rowLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
            // A tap anywhere on the row header goes to this holder's Listener.
            rowLayout.setOnClickListener(listener);

            numberView = (TextView) v.findViewById(R.id.txtCustNumber);
            Typeface tf1 = Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Semibold.ttf");
            numberView.setTypeface(tf1);
        }
    }

    /**
     * One instance per holder; setData on every bind supplies the holder, position and lead it
     * acts on.
     */
    class Listener implements View.OnClickListener
    {
        int position;
        ViewHolder holder;
        String leadId;

        void setData(ViewHolder holder, int position, String leadId)
        {
            this.position = position;
            this.holder = holder;
            this.leadId = leadId;
        }

        @Override
        public void onClick(View view)
        {
            if (!CommonUtils.isNetworkConnected(activity.getApplicationContext()))
            {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // A visible drop-down icon means the row is collapsed, so the tap expands it;
            // otherwise the tap collapses it.
            if (holder.dropDownIcon.isShown())
            {
                AnalyticsFactory.getAnalyticsClient().trackEvent(activity, "Test drive", "Click", "active customer", "FragmentTDActiveCustomers");
                // The new selection is recorded before the fetch so that onBindViewHolder treats
                // this row as expanded when notifyDataSetChanged runs.
                previousPosition = selectedPosition;
                selectedPosition = position;
                // The network call runs on a new thread, and every view change is posted back
                // through runOnUiThread.
                progressDialog.show();
                (new Thread(new Runnable()
                {
                    boolean found;

                    @Override
                    public void run()
                    {
                        found = fetchCars(leadId);
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.dismiss();
                                // On success, the stale car check is cleared and all rows rebind,
                                // which collapses any previously expanded row and draws this row's
                                // cars.
                                if (found)
                                {
                                    holder.dropDownIcon.setVisibility(View.GONE);
                                    holder.collapseIcon.setVisibility(View.VISIBLE);
                                    holder.carsLayout.setVisibility(View.VISIBLE);
                                    holder.carsLayout.removeAllViews();
                                    holder.isExpanded = true;
                                    selectedCarPosition = -1;
                                    notifyDataSetChanged();
                                }
                                else
                                {
                                    // On failure, the earlier selection comes back; carList keeps
                                    // its previous contents because fetchCars assigns it only
                                    // after a successful parse.
                                    selectedPosition = previousPosition;
                                    Toast.makeText(activity, "No Car found", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })).start();
            }
            else
            {
                // Collapsing updates only this holder and clears the selection without notifying
                // the adapter.
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.collapseIcon.setVisibility(View.GONE);
                holder.carsLayout.removeAllViews();
                holder.carsLayout.setVisibility(View.GONE);
                holder.isExpanded = false;
                selectedPosition = -1;
            }
        }

        /**
         * Posts the lead and date range, with the app key nested under tdcar, to the test-drive
         * car URL. It returns true only when the response is not the literal "No Content" and
         * parses, in which case carList is replaced. IO and JSON errors are printed and yield
         * false.
         */
        boolean fetchCars(String leadId)
        {
            boolean isStatusOk = false;
            try
            {
                JSONObject body = new JSONObject();
                JSONObject key = new JSONObject();
                key.put("key", ApplicationTradingCars.getInstance().getKey());
                body.put("tdcar", key);
                body.put("leadId", leadId);
                body.put("fromDate", fromDate);
                body.put("toDate", toDate);
                String response = RestFulMethods.postJsonWithStatus(RestFulMethods.tdCarInquiriesUrl(), 2, body.toString());
                Log.e("Response", response);
                if (!response.equals("No Content"))
                {
                    carList = Parser.parseTDCustomerChildren(response);
                    isStatusOk = true;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return isStatusOk;
        }
    }
}
