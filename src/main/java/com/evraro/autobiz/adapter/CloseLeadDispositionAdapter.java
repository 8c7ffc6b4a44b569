/*
 * Shows lead-close dispositions in a RecyclerView and opens the next screen when a row is tapped.
 * onBindViewHolder writes each row's name and hands its id and name to the holder, whose click
 * listener is set once at creation and reads those values when tapped. An id equal to
 * EXISTING_INQUIRY opens FragmentExistingInquiry, and any other id opens CloseLeadSubdispositions
 * with a LeadDispositionPresenter. Both screens get the inquiry id, inquiry type, disposition id
 * and EnquiryListObject, with the hosting dispositions fragment as their target fragment.
 */
package com.evraro.autobiz.adapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.leaddisposition.CloseLeadDispositionsFragment;
import com.evraro.autobiz.activities.leaddisposition.CloseLeadSubdispositions;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.fragments.FragmentExistingInquiry;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.Resources;

import java.util.ArrayList;

public class CloseLeadDispositionAdapter extends RecyclerView.Adapter<CloseLeadDispositionAdapter.CustomViewHolder> {
    Typeface typeface;
    ActivityDashboardDrawer activity;
    ArrayList<CloseLeadDispositionsData> items;
    private String EXISTING_INQUIRY = "69";
    String inquiryTypeId;
    private String inquiryId;
    private EnquiryListObject enquiryListObject;
    private CloseLeadDispositionsFragment instance;

    public CloseLeadDispositionAdapter(ActivityDashboardDrawer activity, ArrayList<CloseLeadDispositionsData> items, String inquiryTypeId, String inquiryId, EnquiryListObject enquiryListObject, CloseLeadDispositionsFragment instance) {
        this.activity = activity;
        this.items = items;
        this.inquiryTypeId = inquiryTypeId;
        this.inquiryId = inquiryId;
        this.enquiryListObject = enquiryListObject;
        this.instance = instance;
        // The typeface is loaded once here and shared by every holder, which the inner class
        // reaches through the adapter instance.
        typeface =    Resources.loadTypefaceFromAsset(activity, "fonts/OpenSans-Regular.ttf");
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.close_lead_dispo_item, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getName());
        // bind runs on every bind, so a recycled holder's click always uses the row it now shows,
        // not the one it was created for.
        holder.bind(items.get(position).getId(),items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        RelativeLayout rowLayout;
        /**
         * Set by bind; the listener calls equals on it, so bind must have run before the row can
         * be clicked.
         */
        String leadDispositionId;
        String parentName;

        public CustomViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txtDispoName);
            nameText.setTypeface(typeface);
            ImageView nextScrn = (ImageView) view.findViewById(R.id.imgNextScrn);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rrLayout);
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a string comparison, so an id such as "069" does not match "69" and
                    // takes the subdispositions branch.
                    if(leadDispositionId.equals(EXISTING_INQUIRY))
                    {
                        Fragment fragment = (Fragment) new FragmentExistingInquiry();
                        Boolean backstack = Boolean.parseBoolean("true");
                        Bundle args = new Bundle();
                        args.putSerializable("InqId", inquiryId);
                        args.putString("InquiryTypeId", inquiryTypeId);
                        args.putString("leadDispositionId", leadDispositionId);
                        args.putSerializable("EnquiryListObject", enquiryListObject);
                        // Request code 997 with instance as the target lets the opened screen
                        // deliver a result to the dispositions fragment.
                        fragment.setTargetFragment(instance, 997);
                        activity.addFragmentWithArgs(FragmentExistingInquiry.class.getSimpleName(), backstack, args, fragment);
                    }
                    else {
                        Fragment fragment = (Fragment) new CloseLeadSubdispositions();
                        Boolean backstack = Boolean.parseBoolean("true");
                        Bundle args = new Bundle();
                        args.putSerializable("InqId", inquiryId);
                        args.putString("InquiryTypeId", inquiryTypeId);
                        args.putString("leadDispositionId", leadDispositionId);
                        // Only this branch passes parentName, the tapped row's name, to the next
                        // screen.
                        args.putString("parentName", parentName);
                        args.putSerializable("EnquiryListObject", enquiryListObject);
                        fragment.setTargetFragment(instance, 997);
                        // This branch registers the fragment under CloseLeadDispositionsFragment's
                        // full class name, while the other branch uses the target's simple name.
                        activity.addFragmentWithArgs(CloseLeadDispositionsFragment.class.getName(), backstack, args, fragment);
                        // The presenter is built after the fragment is added and is given the new
                        // fragment, and no reference to it is kept here.
                        new LeadDispositionPresenter((CloseLeadSubdispositions)fragment);
                    }
                }
            });
        }
        void bind(String id,String name)
        {
            leadDispositionId = id;
            this.parentName = name;
        }
    }
}
