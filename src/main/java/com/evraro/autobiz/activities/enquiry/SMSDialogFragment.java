/*
 * Shows a dialog of saved SMS templates for an enquiry's mobile number, plus buttons to send a
 * blank SMS or add a template. newInstance stores the enquiry in the arguments. onAttach keeps the
 * context and host activity, and onCreate reads the enquiry, loads fonts and reads the template
 * lists from SmsTemplatesDB. onCreateDialog builds the view and hands the lists to an
 * SMSTemplateAdapter. Sending a blank SMS, sending a template or opening the add-template screen
 * closes the dialog.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.localdatautils.SmsTemplatesDB;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class SMSDialogFragment extends DialogFragment implements View.OnClickListener
{
	private ActivityDashboardDrawer    mParentActivity;
	private Context                    mContext;
	private EnquiryListObject          enquiry;
	private Typeface                   openSans;
	private Typeface                   openSansBold;
	/**
	 * Add template opens the editor only while fewer than this many templates are stored.
	 */
	private final int MAX_TEMPLATES = 10;
	private List<String>               templates = new ArrayList<>();
	private List<String>               messages  = new ArrayList<>();


	/**
	 * Use this factory: onCreate reads the enquiry from the arguments and fails if none were set.
	 */
	static SMSDialogFragment newInstance(EnquiryListObject enquiry)
	{
		SMSDialogFragment f = new SMSDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("enquiry", enquiry);
		f.setArguments(args);
		return f;
	}

	private void loadTemplates()
	{
		SmsTemplatesDB  db = SmsTemplatesDB.getInstance(mContext);
		// first holds template titles and second the matching message bodies, paired by index; the
		// adapter relies on that pairing.
		Pair<ArrayList<String>,ArrayList<String>> pair = db.getTemplates();
		templates = pair.first;
		messages = pair.second;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// getActivity is cast, so the host must be an ActivityDashboardDrawer; mContext is set
		// here before onCreate uses it for fonts and templates.
		mParentActivity = (ActivityDashboardDrawer)getActivity();
		mContext = context;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tv_send_sms:
				// Opens the SMS sender for the enquiry's number with an empty body.
				AutobizCustomerContacter.sendSms(mContext, enquiry.getMobile(), "");
				break;

			case R.id.tv_add_template:
				AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "SMS", "Send SMS", "Add SMS template", "FragmentDivertLeads");

				// Counts the list read in onCreate.
				if(templates.size() < MAX_TEMPLATES)
				{
					FragmentTransaction fragmentTransaction = mParentActivity.getSupportFragmentManager().beginTransaction();
					Fragment fragment = new AddTemplateFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("enquiry", enquiry);
					fragment.setArguments(bundle);
					// Replaces the main content with the add-template screen and puts it on the
					// back stack, so Back returns to the previous screen.
					fragmentTransaction.replace(R.id.main_content_frame, fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				else
				{
					// the dialog stays open so the message can be read
					Snackbar.make(getDialog().findViewById(R.id.layout_dialog_sms),"Max number of templates reached", Snackbar.LENGTH_LONG).show();
					return;
				}
				break;

			default:
				// Clicks on any other view leave the dialog open.
				return;
		}
		// Reached only after sending a blank SMS or opening the add-template screen.
		getDialog().dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		enquiry = (EnquiryListObject)getArguments().getSerializable("enquiry");
		openSansBold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Bold.ttf");
		openSans = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
		loadTemplates();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Dialog dialog = new Dialog(mParentActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.layout_dialog_sms);

		RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.sms_recycler_view);


		TextView smsTitle = (TextView) dialog.findViewById(R.id.sms_title);
		smsTitle.setTypeface(openSansBold);

		TextView addTemplateButton = (TextView) dialog.findViewById(R.id.tv_add_template);
		addTemplateButton.setTypeface(openSans);
		addTemplateButton.setOnClickListener(this);

		TextView sendSmsButton = (TextView) dialog.findViewById(R.id.tv_send_sms);
		sendSmsButton.setTypeface(openSans);
		sendSmsButton.setOnClickListener(this);

		// The adapter gets the lists loaded in onCreate and the enquiry's number; the dismiss
		// listener set below closes this dialog after a template is sent.
		SMSTemplateAdapter smsTemplateAdapter = new SMSTemplateAdapter(mContext, templates,messages,enquiry.getMobile());
		recyclerView.setAdapter(smsTemplateAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

		smsTemplateAdapter.setDialogDismissListener(new SMSTemplateAdapter.DialogDismissListener() {
			@Override
			public void onDismiss() {
				dialog.dismiss();
			}
		});

		return dialog;

	}

}
