/*
 * Lists SMS template titles and sends the matching message when a row is tapped. Each view holder
 * forwards its row click to a listener made in onCreateViewHolder. That listener finds the row's
 * position, sends the message at that index to the stored number, logs an analytics event and
 * calls the dismiss listener.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.divertleads.FragmentDivertLeads;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.AnalyticsFactory;

import java.util.List;

public class SMSTemplateAdapter extends RecyclerView.Adapter<SMSTemplateAdapter.SMSViewHolder>
{
	private Context context;
	private List<String> templates;
	private List<String> messages;
	private Typeface openSans;
	private String mobileNumber;
	private DialogDismissListener mDialogDismissListener;

	/**
	 * Holds the row's text view and passes clicks on the whole row view to its listener.
	 */
	public static class SMSViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private TextView row;
		private TemplateClickListener listener;

		public SMSViewHolder(View v,TemplateClickListener listener)
		{
			super(v);
			row = (TextView) v.findViewById(R.id.template_row);
			this.listener = listener;
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			listener.onTemplateClick(v);
		}


		public interface TemplateClickListener
		{
			public void onTemplateClick(View v);
		}
	}

	/**
	 * templates and messages are kept as given and must line up by index, with messages at least
	 * as long as templates, since the row count follows templates.
	 */
	public SMSTemplateAdapter(Context context, List<String> templates,List<String> messages, String mobileNumber)
	{
		this.context = context;
		this.templates = templates;
		this.messages = messages;
		this.mobileNumber = mobileNumber;
		openSans = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Regular.ttf");
	}

	public void setDialogDismissListener(DialogDismissListener listener)
	{
		this.mDialogDismissListener = listener;
	}

	@Override
	public void onBindViewHolder(SMSViewHolder holder, int position)
	{
		holder.row.setText(templates.get(position));
		holder.row.setTypeface(openSans);
	}

	@Override
	public int getItemCount()
	{
		return templates.size();
	}

	@Override
	public SMSViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_template_row, parent, false);

		// parent is cast to RecyclerView, so this adapter must be attached to one.
		return new SMSViewHolder(v,new SMSViewHolder.TemplateClickListener() {
			@Override
			public void onTemplateClick(View v)
			{
				// The row's adapter position picks which message is sent.
				int indexOfChild = ((RecyclerView) parent).getChildAdapterPosition(v);
				AutobizCustomerContacter.sendSms(context, mobileNumber, messages.get(indexOfChild));
				AnalyticsFactory.getAnalyticsClient().trackEvent(context, "SMS", "Send SMS", "Send SMS via SMS template", FragmentDivertLeads.TAG);
				// setDialogDismissListener must have been called before any tap, since onDismiss
				// is called with no null check.
				mDialogDismissListener.onDismiss();
			}
		});
	}



	public interface DialogDismissListener
	{
		public void onDismiss();
	}
}
