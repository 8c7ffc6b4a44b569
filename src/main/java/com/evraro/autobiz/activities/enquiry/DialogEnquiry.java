/*
 * Presents call, e-mail and SMS options in a title-less dialog and forwards the chosen option to
 * an OnDialogResult listener as the tapped view's id plus either the contact number or the e-mail
 * address. Every tap, including cancel, ends with dismiss(). The e-mail row is hidden unless an
 * address of at least three characters has been set with setEmailId before the dialog is shown.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.testdrive.FragmentTDDetails;
import com.evraro.autobiz.utils.Resources;
import com.evraro.interfaces.OnDialogResult;

public class DialogEnquiry extends Dialog implements View.OnClickListener{

	private final String TAG = DialogEnquiry.class.getSimpleName();
	private String contactNo;
	private OnDialogResult mResultListener;
	private String emailId;
	private TextView tvemail;
	Context context;
	private String stockId;

	public DialogEnquiry(Context context) {
		super(context);
		this.context = context;
		// With this constructor the context itself must implement OnDialogResult, or the cast
		// fails.
		this.mResultListener = (OnDialogResult) context;
	}
	
	public DialogEnquiry(Context context, FragmentTDDetails fragment){
		super(context);
		this.context = context;
		mResultListener = fragment;
	}

	// Shows the e-mail option only when a usable address is set
	private void render(){
		// Runs from both onCreate and show; on the first show() the views do not exist yet, so the
		// null checks skip it and the call at the end of onCreate applies the visibility.
		if((emailId==null)||(emailId.length()<3)){
			if(tvemail!=null){
				tvemail.setVisibility(View.GONE);
			}
		}else{
			if(tvemail!=null){
				tvemail.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void initFonts() {
		Typeface openSansCondensedLight = Resources.loadTypefaceFromAsset(context,
				"fonts/Roboto-BoldCondensed.ttf");
		
		// If the font asset fails to load, every view keeps its default typeface.
		if(openSansCondensedLight!=null){
			TextView tvCall = (TextView) findViewById(R.id.tvCall);
			tvCall.setTypeface(openSansCondensedLight);
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setTypeface(openSansCondensedLight);
			Button btCancel = (Button) findViewById(R.id.btDialogTakePictureOptionCancel);
			btCancel.setTypeface(openSansCondensedLight);
			
			TextView tvemail = (TextView) findViewById(R.id.tvEmail);
			tvemail.setTypeface(openSansCondensedLight);
			
			TextView tvSMS = (TextView) findViewById(R.id.tvSms);
			tvSMS.setTypeface(openSansCondensedLight);
		}
	}
	
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCall:
			// Call and SMS both pass contactNo; the listener tells them apart only by the view id.
			mResultListener.onDialogTextResult(v.getId(), contactNo);
			break;
		case R.id.tvEmail:
			mResultListener.onDialogTextResult(v.getId(), emailId);
			break;
		case R.id.tvSms:
			mResultListener.onDialogTextResult(v.getId(), contactNo);
			break;
			
		// The cancel button has no case of its own, so it reaches here and only dismisses.
		default:
			break;
		}
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_enquiry_options);
		TextView tv = (TextView) findViewById(R.id.tvCall);
		tv.setOnClickListener(this);
		tvemail = (TextView) findViewById(R.id.tvEmail);
		tvemail.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tvSms);
		tv.setOnClickListener(this);
		Button btNo = (Button) findViewById(R.id.btDialogTakePictureOptionCancel);
		btNo.setOnClickListener(this);
		getWindow().setBackgroundDrawableResource(
				R.drawable.shape_dialog_layout); // background
		initFonts();
		render(); 
	}
	
	@Override
	public void show() {
		render();
		super.show();
	}

}
