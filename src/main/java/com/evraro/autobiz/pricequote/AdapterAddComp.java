/*
 * Lists the price components of a quote, each with an editable amount, and keeps the quote's total
 * in step with typing. Only selected components show their checkbox, label and amount; unchecking
 * a box asks the PriceQuoteDetails fragment to remove that component. Each row owns one
 * CustomTextWatcher that is rebound to the row's index on every bind. The watcher writes the typed
 * amount into the component, calls updateTotalPrice, and then reformats the text with grouping
 * commas.
 */
package com.evraro.autobiz.pricequote;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class AdapterAddComp extends RecyclerView.Adapter<AdapterAddComp.AdditionalCompHolder> {

    /*
      Components with type == 2 are negative components and are shown with a (-) sign,
      all others with a (+) sign.
     */
    private Typeface tf_regular;
    private Context context;
    private int position;
    private PriceQuoteDetails pqFragment;
    private List<AdditionalComponents> addCompList;

    /**
     * Keeps the caller's list object itself, so value edits made here land in that same list.
     */
    AdapterAddComp(Context context, List<AdditionalComponents> addCompList, PriceQuoteDetails pqFragment) {
        this.context = context;
        this.addCompList = addCompList;
        this.pqFragment = pqFragment;
        initTypeface();
    }

    private void initTypeface() {
        tf_regular = Resources.loadTypefaceFromAsset(context, "fonts/OpenSans-Regular.ttf");
    }

    @Override
    public void onBindViewHolder(AdditionalCompHolder holder, final int index) {
        position = index;
        AdditionalComponents addCompObj = addCompList.get(index);

        // Unselected components keep their slot in the list, with all three views hidden, so row
        // positions stay equal to list indexes.
        if (!addCompList.get(index).isSelected()) {
            Log.e("Not showing data", "sdfsd");
            holder.checkBox.setVisibility(View.GONE);
            holder.valueEdit.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.valueEdit.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // Checking happens before the new listener is set. That is harmless because the
            // listener left over from an earlier bind acts only on unchecking.
            holder.checkBox.setChecked(true);
            // Components whose id is above 1000 cannot be unchecked, so the user cannot remove
            // them from the quote.
            if (addCompList.get(index).getId() > 1000)
                holder.checkBox.setEnabled(false);
            else holder.checkBox.setEnabled(true);

            String compSymbol = addCompList.get(index).getType() == 2 ? "(-)" : "(+)";
            holder.nameView.setText(addCompObj.getDisplayName() + " " + compSymbol);
            holder.nameView.setTypeface(tf_regular);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        // index is captured at bind time, so the removal targets the row as it was
                        // last bound.
                        pqFragment.removeComponent(index);
                    }
                }
            });
            // Binding must come before setText below, because setText fires the watcher. For
            // example, with value 0, setText("") makes onTextChanged store 0 into this row's
            // component and recompute the total, instead of writing into the row this holder
            // showed before.
            holder.watcher.bind(index, holder.valueEdit);
            // A value of 0 shows an empty field.
            if (addCompObj.getValue() != 0)
                holder.valueEdit.setText(String.valueOf(addCompObj.getValue()));
            else holder.valueEdit.setText("");
            holder.valueEdit.setTypeface(tf_regular);
        }
    }

    /**
     * Updates and reflects the list change in our {@code RecyclerView.Adapter}.
     *
     * @param addCompList list of Additional components
     */
    void updateList(List<AdditionalComponents> addCompList) {
        this.addCompList = addCompList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return addCompList != null ? addCompList.size() : 0;
    }

    @Override
    public AdditionalCompHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pqdetailslistitem, parent, false);
        // One watcher per holder, attached once in the holder, so rebinding never stacks extra
        // listeners on an EditText.
        CustomTextWatcher customTextWatcher = new CustomTextWatcher();
        AdditionalCompHolder additionalCompHolder = new AdditionalCompHolder(view, customTextWatcher);
        return additionalCompHolder;
    }

    class AdditionalCompHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        EditText valueEdit;
        TextView nameView;
        CustomTextWatcher watcher;

        public AdditionalCompHolder(View itemView, CustomTextWatcher watcher) {
            super(itemView);
            this.checkBox = ((CheckBox) itemView.findViewById(R.id.cbAddComp));
            this.nameView = ((TextView) itemView.findViewById(R.id.txtAddCompName));
            this.valueEdit = (EditText) itemView.findViewById(R.id.edtAddComp);
            this.watcher = watcher;
            valueEdit.addTextChangedListener(this.watcher);
        }
    }

    /**
     * Per-row text listener. onTextChanged stores the amount and refreshes the total, and
     * afterTextChanged then reformats the text.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText editText;
        int position;
        /**
         * Guards against recursion: the reformatting setText re-enters afterTextChanged, which
         * sees false, skips formatting and resets the flag to true.
         */
        boolean formatting = true;

        public void bind(int i, EditText editText) {
            this.position = i;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or blank text is never reformatted. The flag is simply reset in the else
            // branch.
            if (formatting && s.toString().trim().length() > 0) {
                formatting = false;
                try {
                    DecimalFormat dm = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                    // Java's DecimalFormat uses only the last grouping interval, so 1234567
                    // becomes 1,234,567. At most three decimals are kept.
                    dm.applyPattern("#,##,###.###");
                    String formatted = dm.format(Double.parseDouble(s.toString().replace(",", "")));
                    // This setText triggers onTextChanged once more with the formatted text, which
                    // is stored again after its commas are stripped.
                    editText.setText(formatted);
                    // Moves the cursor to the end of the replaced text so typing continues after
                    // the last digit.
                    editText.setSelection(editText.getText().toString().length());
                } catch (NumberFormatException e) {
                    // Text such as a lone minus sign cannot be parsed; it is left as typed, and
                    // the next edit tries again.
                    formatting = true;
                }
            } else {
                formatting = true;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Commas from formatting are stripped first, so "1,234,567" parses as 1234567.
            String value = s.toString().replace(",", "");
            Long parsedvalue;
            try {
                parsedvalue = Long.parseLong(value);
            } catch (Exception e) {
                parsedvalue = null;
            }
            // Text that Long.parseLong rejects, such as an empty field, stores 0.
            parsedvalue = parsedvalue != null ? parsedvalue : 0l;
            addCompList.get(position).setValue(parsedvalue);
            // Runs on every keystroke and on every reformat, so the total follows the field as it
            // changes.
            pqFragment.updateTotalPrice();
        }
    }

}
