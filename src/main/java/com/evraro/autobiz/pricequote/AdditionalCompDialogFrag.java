/*
 * Dialog that lists the offered price components with checkboxes and hands the edited list back to
 * the caller. onCreate removes the title bar, sets the layout, and only then wires the views,
 * because findViewById finds them only after the content view is set. The adapter edits the
 * selection flags of the list passed in. Add hands that same list to onComponentsAdded and then
 * dismisses the dialog.
 */
package com.evraro.autobiz.pricequote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.util.List;

public class AdditionalCompDialogFrag extends Dialog {

    RecyclerView recyclerView;
    Context context;
    Button addButton;
    List<AdditionalComponents> components;
    AdapterAddCompDialog adapter;
    AddCompInterface listener;

    AdditionalCompDialogFrag(Context context, List<AdditionalComponents> addCompsList, AddCompInterface addCompInterface) {
        super(context);
        this.context = context;
        this.components = addCompsList;
        this.listener = addCompInterface;
    }

    public void setupViews() {
        addButton = (Button) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the list given to the constructor, now holding the checkbox changes.
                List<AdditionalComponents> updatedList = adapter.getAddCompList();
                listener.onComponentsAdded(updatedList);
                dismiss();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerListaddComp);
        adapter = new AdapterAddCompDialog(context, components, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addcompdialog);
        setupViews();
    }

}
