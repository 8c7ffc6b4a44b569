/*
 * Collects retail invoice details for an enquiry, uploads them and reports the result back to the
 * fragment that opened this one. onCreateView inflates the form, reads car name, enquiry id and
 * consultant id from the arguments and, when an enquiry object is passed, prefills name, mobile
 * and lead id. Tapping the date text opens a picker that writes into the shared calendar field.
 * Tapping done builds a RetailInvoiceMap from the form and runs an AsyncTask that posts it. On a
 * success status the target fragment gets RESULT_OK and this form pops itself off the back stack.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.Parser;
import com.evraro.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FragmentRetailInvoice extends AutoBizFragment implements View.OnClickListener
{
	public static final String TAG = FragmentRetailInvoice.class.getSimpleName();

	View rootView;
	/**
	 * Set in onAttach; onCreateView uses it for the progress dialog and fonts, which works because
	 * onAttach runs first.
	 */
	ActivityDashboardDrawer activity;

	private TextView tvDateText;

	private EditText etFirstName;
	private EditText etLastName;
	private EditText etMobile;
	private EditText etCompleteVinNumber;
	private TextView tvCarName;
	private Button btInvoiceSmt;

	private RetailInvoiceMap mRetailInvoiceMap;

	/**
	 * Null until the date text is tapped; prepareInvoiceMap reads its time of day, so a date must
	 * have been picked before submitting.
	 */
	Calendar calendar;

	protected ProgressDialog progressDialog;

	EnquiryListObject enquiry;
	Bundle arguments;

	/**
	 * leadId is set only by fillFromEnquiry, so it stays null when no enquiry object is passed.
	 */
	String inquiryId, consultantId, carName, leadId;

	UploadRetailInvoive uploadTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed so the framework calls the two menu callbacks below, which set the action bar
		// title.
		setHasOptionsMenu(true);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_retail_invoice_details, container, false);
		// Must run first: tvCarName and the edit fields it assigns are used further down.
		bindViews();
		applyFonts();
		setupProgressDialog();
		Calendar.getInstance();

		arguments = getArguments();
		if(arguments!=null)
		{
			carName = (String) arguments.getSerializable("CarName");
			inquiryId = (String) arguments.getSerializable("InquiryId");
			consultantId = (String) arguments.getSerializable("ConsultantId");
		}

		tvCarName.setText(carName);

		if(loadEnquiryObject())
			fillFromEnquiry();
		return rootView;
	}



	private void prepareInvoiceMap()
	{
		// A new map on each submit, so no keys carry over from an earlier attempt.
		mRetailInvoiceMap = new RetailInvoiceMap();
		// Each field is stored as typed and an empty field gives an empty string, so every key is
		// always present.
		if(etFirstName.getText().toString().length()>0)
			mRetailInvoiceMap.put("CustomerName", etFirstName.getText().toString());
		else
			mRetailInvoiceMap.put("CustomerName", "");
		if(etLastName.getText().toString().length()>0)
			mRetailInvoiceMap.put("LastName", etLastName.getText().toString());
		else
			mRetailInvoiceMap.put("LastName", "");
		if(etMobile.getText().toString().length()>0)
			mRetailInvoiceMap.put("CustomerMobile", etMobile.getText().toString());
		else
			mRetailInvoiceMap.put("CustomerMobile", "");
		if(etCompleteVinNumber.getText().toString().length()>0)
			mRetailInvoiceMap.put("ChassisNo", etCompleteVinNumber.getText().toString());
		else
			mRetailInvoiceMap.put("ChassisNo", "");
		// These come from the arguments or the enquiry and may be null; consultantId is stored
		// under CustomerId.
		mRetailInvoiceMap.put("InquiryId", inquiryId);
		mRetailInvoiceMap.put("CustomerId", consultantId);
		mRetailInvoiceMap.put("LeadId", leadId);
		mRetailInvoiceMap.put("Salutation", "");
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
		// Joins the picked day with the calendar's time of day: the dd/MM/yyyy text, then " /",
		// then for example 04:05 PM for 16:05.
		String dateString = tvDateText.getText().toString()+" /"+sdf.format(calendar.getTime());
		mRetailInvoiceMap.put("InvoiceDate",dateString);
	}

	private boolean loadEnquiryObject()
	{
		if(arguments != null)
		{
			enquiry= (EnquiryListObject) arguments.getSerializable("EnqObj");
		}

      return (enquiry != null);
	}

	private void bindViews()
	{
		tvDateText = (TextView) rootView.findViewById(R.id.tvDateText);
		tvCarName = (TextView) rootView.findViewById(R.id.tvCarName);

		etFirstName = (EditText) rootView.findViewById(R.id.etFirstName);
		etLastName =  (EditText) rootView.findViewById(R.id.etLastName);
		etMobile = (EditText) rootView.findViewById(R.id.etMobile);
		etCompleteVinNumber = (EditText) rootView.findViewById(R.id.etVinNumber);
		btInvoiceSmt = (Button) rootView.findViewById(R.id.btRetailInvoiceDone);
		btInvoiceSmt.setOnClickListener(this);
		tvDateText.setOnClickListener(this);
	}

	private void setupProgressDialog()
	{
		// The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
		// it.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle("");
		progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
		progressDialog.setCancelable(false);
	}

	private void fillFromEnquiry()
	{
		if(enquiry!=null)
		   {
			// The name is trimmed before display; the last name field is left as it is.
			etFirstName.setText(enquiry.getCustomerName().trim());

			etMobile.setText(enquiry.getMobile());
			leadId = enquiry.getTC_LeadId();
		}
	}

	private void applyFonts()
	{

		Resources.loadTypefaceFromAsset(activity,"fonts/Roboto-Light.ttf");
		Typeface typeFaceMedium = Resources.loadTypefaceFromAsset(activity, "fonts/Roboto-Medium.ttf");
		// Each font is applied only if it loaded; a null typeface leaves the layout's default font
		// in place.
		if(typeFaceMedium!=null)
		{
			btInvoiceSmt = (Button) rootView.findViewById(R.id.btRetailInvoiceDone);
			btInvoiceSmt.setTypeface(typeFaceMedium);
			TextView rinvoice = (TextView) rootView.findViewById(R.id.tvRetailInvoice);
			rinvoice.setTypeface(typeFaceMedium);
			TextView fname = (TextView) rootView.findViewById(R.id.tvFirstName);
			fname.setTypeface(typeFaceMedium);
			TextView lname = (TextView) rootView.findViewById(R.id.tvLastName);
			lname.setTypeface(typeFaceMedium);
			TextView mobile = (TextView) rootView.findViewById(R.id.tvMobile);
			mobile.setTypeface(typeFaceMedium);
			TextView vinNumber = (TextView) rootView.findViewById(R.id.tvVinNumber);
			vinNumber.setTypeface(typeFaceMedium);
		}
		Typeface typeFaceRegular = Resources.loadTypefaceFromAsset(activity,"fonts/Roboto-Regular.ttf");
		if(typeFaceRegular!=null) {
			etFirstName = (EditText) rootView.findViewById(R.id.etFirstName);
			etFirstName.setTypeface(typeFaceRegular);
			etLastName =  (EditText) rootView.findViewById(R.id.etLastName);
			etLastName.setTypeface(typeFaceRegular);
			etMobile = (EditText) rootView.findViewById(R.id.etMobile);
			etMobile.setTypeface(typeFaceRegular);
			etCompleteVinNumber = (EditText) rootView.findViewById(R.id.etVinNumber);
			etCompleteVinNumber.setTypeface(typeFaceRegular);
		}
	}


	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws if the host is not an ActivityDashboardDrawer; the navigation drawer is
		// turned off while attaching.
		this.activity = (ActivityDashboardDrawer)activity;
		if(this.activity!=null)
			this.activity.setDrawerEnabled(false);
	}



	@Override
	public void onClick(View v)
	{

		if(v.getId()==R.id.tvDateText)
		{
			// A fresh instance on each tap starts the picker at today and keeps the current time
			// of day, which later becomes the invoice time.
			calendar = Calendar.getInstance();
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
					// DatePicker months and Calendar.MONTH are both zero based, so month passes
					// through unchanged; 0 means January.
					calendar.set(Calendar.MONTH, month);
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.DATE, dayOfMonth);
					tvDateText.setText(sdf.format(calendar.getTime()));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();

		}
		else if(v.getId()==R.id.btRetailInvoiceDone)
			if((tvDateText!=null && !tvDateText.getText().equals("")))
			{
				// The map is built before the task starts, since doInBackground reads the
				// mRetailInvoiceMap field.
				prepareInvoiceMap();
				// A new task on each tap, because an AsyncTask instance can be executed only once.
				uploadTask = new UploadRetailInvoive();
				uploadTask.execute(mRetailInvoiceMap);
			}
			else
			{
				Toast.makeText(activity,"Please Enter Date",Toast.LENGTH_SHORT).show();
			}
	}

	private class UploadRetailInvoive extends AsyncTask<RetailInvoiceMap, Void, String>{

		@Override
		protected String doInBackground(RetailInvoiceMap... params) {
			String response = null;
			try {
				// Reads the mRetailInvoiceMap field rather than params; both are the same object
				// here.
				response = WebService.getInstance(activity).uploadRetailInvoice(ApplicationTradingCars.getInstance().getKey(), mRetailInvoiceMap.getMap());
			} catch (Throwable e) {
				// Any failure, runtime errors included, becomes null, which onPostExecute reports
				// as a connection error.
				response = null;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			if(response != null){
				String status = Parser.parseResponseStatus(response);
				// A status that is not success shows the server's message and keeps the form open
				// for another try.
				if(Parser.isSuccessStatus(status)){
					AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "Retail Invoice", "Add Retail Invoice", "Added Retail Invoice Details", TAG);
					Intent intent = new Intent();
					// The raw response goes back under FUPADDED to the target fragment with its
					// request code, before this form is popped.
					intent.putExtra("FUPADDED" , response);
					(getTargetFragment()).onActivityResult(getTargetRequestCode(),Activity.RESULT_OK, intent);
					getFragmentManager().popBackStack();
				}
				else
					showToast(Parser.parseMessage(response));
			}
			else
				showToast("Connection Error");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
			// The title is set from both menu callbacks, so it is set again whenever the menu is
			// rebuilt.
			if (activity != null)
				activity.getSupportActionBar().setTitle(getString(R.string.retail_invoice_detail_title));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		if (activity != null)
			activity.getSupportActionBar().setTitle(getString(R.string.retail_invoice_detail_title));
	}


}
