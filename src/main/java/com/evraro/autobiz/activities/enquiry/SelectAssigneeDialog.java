/*
 * Shows a dialog listing assignees from a LinkedHashMap of string pairs, in insertion order. The
 * map, the current assignee id, this dialog and the calling FragmentEnquiryDetails are passed to
 * AdapterAssigneeDialog.
 */
package com.evraro.autobiz.activities.enquiry;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.util.LinkedHashMap;

public class SelectAssigneeDialog extends Dialog
{

	RecyclerView recyclerView;
	Context context;
	LinkedHashMap<String, String> assignees;
	AdapterAssigneeDialog adapter;
	String assigneeId;
	FragmentEnquiryDetails fragment;

	public SelectAssigneeDialog(Context context, LinkedHashMap<String, String> assignees, String assigneeId,FragmentEnquiryDetails frag)
	{
		super(context);
		this.context = context;
		this.assignees = assignees;
		this.assigneeId = assigneeId;
		this.fragment = frag;
	}

	private void setupList()
	{
		// Must run after setContentView, since findViewById searches the content view.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerListUsers);
		adapter = new AdapterAssigneeDialog(context, assignees, assigneeId, this,fragment);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(1);
		setContentView(R.layout.select_assignee_dialog_layout);
		setupList();
	}

}
