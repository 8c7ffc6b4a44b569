/*
 * Binds each assignee's name into a row of the assignee dialog's list and reports taps to the
 * listener supplied by the dialog. The Open Sans typeface is loaded once in the constructor and
 * applied to each new row. The inner view holder reads the adapter's list, context and listener,
 * so it is created only through this adapter.
 */
package com.evraro.autobiz.divertleads;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.Resources;

import java.util.List;

public class DialogSelectAssigneesAdapter extends RecyclerView.Adapter <DialogSelectAssigneesAdapter.SelectAssigneesViewHolder>{

    public class SelectAssigneesViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtUserName;

        public SelectAssigneesViewHolder(View view){

            super (view);
            txtUserName = (TextView)view.findViewById(R.id.txtUser);
            // openSans comes from the outer adapter and is already set, because the adapter
            // constructor runs before any holder is created.
            txtUserName.setTypeface(openSans);
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A tap reaches the listener only while the network is connected; otherwise a
                    // toast is shown and nothing is selected.
                    if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
                        Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_LONG).show();
                    } else {
                        // getAdapterPosition gives the row's position at click time rather than at
                        // binding, so the item is looked up in the current list.
                        LeadAssigneesModelClass selectedItem = mLeadAssignees.get(getAdapterPosition());
                        mUserSelectListener.onItemClick(selectedItem);
                    }


                }
            });

        }
    }

    private List<LeadAssigneesModelClass> mLeadAssignees;
    private Context mContext;
    private Typeface openSans;
    private DialogSelectAssignee.OnItemClickListener mUserSelectListener;



    DialogSelectAssigneesAdapter(Context mContext , List<LeadAssigneesModelClass> leadAssignees, DialogSelectAssignee.OnItemClickListener userSelectListener)
    {
       this.mLeadAssignees = leadAssignees;
       this.mContext = mContext;
       // Loaded once here rather than per row, so every holder shares the same Typeface instance.
       this.openSans = Resources.loadTypefaceFromAsset(mContext,"fonts/OpenSans-Regular.ttf");
       this.mUserSelectListener = userSelectListener;

    }

    @NonNull
    @Override
    public SelectAssigneesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assigneelistitem,viewGroup,false);
        return new SelectAssigneesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectAssigneesViewHolder viewHolder, int i) {

        // Position i indexes the same list whose size getItemCount reports.
        viewHolder.txtUserName.setText(mLeadAssignees.get(i).getName());
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the dialog then shows no rows.
        return mLeadAssignees != null ? mLeadAssignees.size() : 0;

    }
}
