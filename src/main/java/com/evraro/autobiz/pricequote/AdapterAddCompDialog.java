/*
 * Binds the component choices in the add-component dialog, one checkbox row per component. Rows
 * whose id is above 1000 are hidden; every other row shows its display name and the item's
 * selected flag. Each holder owns one CustomListener, attached once, and binding only moves it to
 * the new position. Checkbox changes therefore write straight into the shared list that the dialog
 * later returns.
 */
package com.evraro.autobiz.pricequote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;

import java.util.List;

public class AdapterAddCompDialog extends RecyclerView.Adapter<AdapterAddCompDialog.CustomViewHolder> {

    private List<AdditionalComponents> addCompList;
    private Context context;
    private AdditionalCompDialogFrag dialogInstance;


    AdapterAddCompDialog(Context context, List<AdditionalComponents> addCompList, AdditionalCompDialogFrag dialogInstance) {
        this.context = context;
        this.addCompList = addCompList;
        this.dialogInstance = dialogInstance;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Hidden rows keep their slot, so adapter positions stay equal to list indexes.
        if (addCompList.get(position).getId() > 1000){
            holder.nameText.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);

        }
        else {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);

            holder.nameText.setText(addCompList.get(position).getDisplayName());

            // Set before setChecked, which fires this same listener. Otherwise a recycled row
            // would flip the component it showed before, and on unchecking would also zero that
            // component's value.
            holder.listener.setPosition(position);
            if (addCompList.get(position).isSelected())
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return addCompList.size();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addcompdialoglistitem, parent, false);
        CustomListener listener = new CustomListener();
        CustomViewHolder holder = new CustomViewHolder(view, listener);
        return holder;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        CustomListener listener;
        View line;


        public CustomViewHolder(View itemView, CustomListener customListener) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtaddCompDialog);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbAddComp);
            line = itemView.findViewById(R.id.line);
            this.listener = customListener;

            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    class CustomListener implements CompoundButton.OnCheckedChangeListener {
        int position;

        void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                addCompList.get(position).setSelected(true);
            } else {
                addCompList.get(position).setSelected(false);
                addCompList.get(position).setValue(0l);
            }
        }

    }

    /**
     * Returns the same list object passed to the constructor, carrying every checkbox change.
     */
    public List<AdditionalComponents> getAddCompList(){
        return addCompList;
    }

}
