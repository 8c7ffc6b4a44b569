/*
 * Collects a title and body for a new SMS template, showing beside each field how many characters
 * remain of a 20-character title and a 100-character body. The OK button saves through
 * SmsTemplatesDB only when both trimmed texts are non-empty; otherwise a snackbar reports the
 * problem and the form stays open. Both OK and cancel pop this fragment off the back stack and
 * then reopen the SMS dialog for the enquiry passed in the arguments. onAttach must run before
 * onCreateView and onCreateOptionsMenu, because both use the host activity it stores, which has to
 * be an ActivityDashboardDrawer.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.Resources;
import com.evraro.localdatautils.SmsTemplatesDB;
import com.google.android.material.snackbar.Snackbar;

public class AddTemplateFragment extends AutoBizFragment implements View.OnClickListener {

    private Context               mContext;
    private View                  rootView;
    private Typeface              openSans;
    private TextView              templateTitleCount, templateBodyCount;
    private EditText              templateTitle, templateBody;
    private EnquiryListObject     enquiry;
    /**
     * These limits feed only the remaining-character counters; the save path in onClick does not
     * compare against them.
     */
    private final int             MAX_TITLE_COUNT = 20;
    private final int             MAX_BODY_COUNT  = 100;
    private ActivityDashboardDrawer mParentActivity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
        // The cast throws a ClassCastException if the fragment is attached to any other activity.
        mParentActivity = (ActivityDashboardDrawer) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Both values are trimmed, so a field holding only spaces counts as empty and blocks
        // saving.
        String title = templateTitle.getText().toString().trim();
        String body = templateBody.getText().toString().trim();
        int titleLength = title.length();
        int bodyLength = body.length();

        switch (v.getId()) {
            case R.id.template_ok:
                if (titleLength > 0 && bodyLength > 0) {
                    SmsTemplatesDB.getInstance(mContext).addTemplate(title, body);
                } else {
                    Snackbar.make(
                            rootView.findViewById(R.id.layout_add_template),
                            "Invalid template", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // falls through: after saving, close like cancel does
            case R.id.template_cancel:
                // popBackStackImmediate removes this fragment synchronously, so the SMS dialog
                // opened next appears over the screen underneath rather than over the template
                // form.
                getFragmentManager().popBackStackImmediate();
                showSmsDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.id_toolbar_item_filter);
        if (item != null && menu.findItem(R.id.id_toolbar_item_filter) != null) {
            menu.findItem(R.id.id_toolbar_item_filter).setVisible(false);
        }

        if (menu.findItem(R.id.action_notification) != null) {
            menu.findItem(R.id.action_notification).setVisible(false); // hiding notification
        }

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        if (menuItem != null)
            menuItem.setVisible(false);

        // The title is set and the drawer disabled each time the menu is created; nothing in this
        // class turns the drawer back on when the fragment leaves.
        ActionBar mActionBar = mParentActivity.getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("SMS Template");
        }
        mParentActivity.setDrawerEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_template, container, false);
        // Typefaces are loaded first because initViews applies openSans to every counter and field
        // it looks up.
        initTypefaces();
        initViews();
        setHasOptionsMenu(true);
        // getArguments() must hold a serializable under "enquiry"; it is kept only to hand to the
        // SMS dialog after the form closes.
        enquiry = (EnquiryListObject) getArguments().getSerializable("enquiry");
        // This is set on the parent activity's window, so the keyboard pan behaviour applies to
        // the whole activity from now on, not only to this form.
        mParentActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return rootView;
    }

    private void initTypefaces() {
        openSans = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
    }

    private void initViews() {
        templateTitleCount = (TextView) rootView.findViewById(R.id.template_title_count);
        templateBodyCount = (TextView) rootView.findViewById(R.id.template_body_count);
        templateTitle = (EditText) rootView.findViewById(R.id.template_title);
        templateBody = (EditText) rootView.findViewById(R.id.template_body);
        Button btnOk = (Button) rootView.findViewById(R.id.template_ok);
        Button btnCancel = (Button) rootView.findViewById(R.id.template_cancel);
        templateTitleCount.setTypeface(openSans);
        templateBodyCount.setTypeface(openSans);
        templateTitle.setTypeface(openSans);
        templateBody.setTypeface(openSans);
        // The watchers are field initializers, so they already exist when this runs from
        // onCreateView.
        templateTitle.addTextChangedListener(titleCountWatcher);
        templateBody.addTextChangedListener(bodyCountWatcher);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private final TextWatcher titleCountWatcher = new TextWatcher() {

                                                    @Override
                                                    public void onTextChanged(
                                                            CharSequence s, int start,
                                                            int before, int count) {
                                                    }

                                                    @Override
                                                    public void beforeTextChanged(
                                                            CharSequence s, int start,
                                                            int count, int after) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // Counts the untrimmed length, spaces included:
                                                        // typing 5 characters into the title shows 15.
                                                        int count = MAX_TITLE_COUNT - s.length();
                                                        templateTitleCount.setText("" + count);
                                                    }
                                                };
    private final TextWatcher bodyCountWatcher  = new TextWatcher() {

                                                    @Override
                                                    public void onTextChanged(
                                                            CharSequence s, int start,
                                                            int before, int count) {
                                                    }

                                                    @Override
                                                    public void beforeTextChanged(
                                                            CharSequence s, int start,
                                                            int count, int after) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // Same rule as the title counter but against 100: a
                                                        // 40-character body shows 60.
                                                        int count = MAX_BODY_COUNT - s.length();
                                                        templateBodyCount.setText("" + count);
                                                    }
                                                };

    /**
     * Builds a fresh dialog on the activity's fragment manager with the enquiry read in
     * onCreateView and shows it under the tag "dialog".
     */
    private void showSmsDialog() {
        FragmentTransaction ft = mParentActivity.getSupportFragmentManager().beginTransaction();
        SMSDialogFragment newFragment = SMSDialogFragment.newInstance(enquiry);
        newFragment.show(ft, "dialog");
    }
}
