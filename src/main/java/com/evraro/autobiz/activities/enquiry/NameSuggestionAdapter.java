/*
 * Shows each cursor row as one suggestion text, inflating namesuggestionlayout for a new row and
 * filling its txtSuggestion view when a row is bound.
 */
package com.evraro.autobiz.activities.enquiry;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.evraro.autobiz.R;

public class NameSuggestionAdapter extends CursorAdapter {

    TextView suggestionText;
    
    public NameSuggestionAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        suggestionText = (TextView) v.findViewById(R.id.txtSuggestion);
        // Reads column index 1, so the cursor needs at least two columns; the suggestionText field
        // ends up pointing at the last view bound.
        suggestionText.setText(c.getString(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.namesuggestionlayout, parent, false);
        
        suggestionText = (TextView) view.findViewById(R.id.txtSuggestion);
        
        return view;
        
    }
}
