/*
 * Shows a title-less dialog listing lead assignees and hands the chosen one's user id back to the
 * target fragment. newInstance puts the list into the arguments bundle, onCreate reads it back,
 * and onCreateDialog builds the RecyclerView whose adapter calls back when a row is tapped. The
 * caller must set a target fragment, since the result is delivered by calling that fragment's
 * onActivityResult directly.
 */
package com.evraro.autobiz.divertleads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.io.Serializable;
import java.util.List;

public class DialogSelectAssignee extends DialogFragment {

    List<LeadAssigneesModelClass> assignees;

    static DialogSelectAssignee newInstance(List<LeadAssigneesModelClass> leadassignees)
    {
        DialogSelectAssignee f = new DialogSelectAssignee();

        Bundle args = new Bundle();
        // The cast requires the passed list to be Serializable, such as an ArrayList; any other
        // list type throws ClassCastException here.
        args.putSerializable("leadAssignees",(Serializable) leadassignees);
        f.setArguments(args);

        return f;

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments rather than a field set by newInstance lets the list survive
        // the fragment being recreated.
        assignees = (List<LeadAssigneesModelClass>) getArguments().getSerializable("leadAssignees");
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_assignee_dialog_layout);
        RecyclerView users = dialog.findViewById(R.id.recyclerListUsers);
        users.setLayoutManager(new LinearLayoutManager(getContext()));
        DialogSelectAssigneesAdapter adapter = new DialogSelectAssigneesAdapter(getContext(), assignees, new OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                LeadAssigneesModelClass assignee = (LeadAssigneesModelClass)item;
                Intent intent = new Intent();
                intent.putExtra("userId", assignee.getUserId());
                // The result carries RESULT_OK and the id under "userId", with the request code
                // given when the target was set.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dialog.dismiss();

            }
        });
        users.setAdapter(adapter);
        return dialog;
    }

    /**
     * Callback the adapter invokes with the tapped list item, passed as Object so the dialog casts
     * it back itself.
     */
    public interface OnItemClickListener {
        void onItemClick(Object item);

    }

}
