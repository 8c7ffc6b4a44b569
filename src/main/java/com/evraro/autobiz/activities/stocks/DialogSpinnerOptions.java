/*
 * Single-choice dialog that lists string options under a title. onCreate requests no title bar,
 * sets the layout and the title, builds the list with AdapterSpinnerDialog seeded with the default
 * index, and applies the background and title font. Tapping an option sends the constructor's code
 * and the tapped position to the OnDialogResult listener and closes the dialog. Lists with more
 * than seven options get a fixed height so the list scrolls.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;
import com.evraro.interfaces.OnDialogResult;

public class DialogSpinnerOptions extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = DialogSpinnerOptions.class.getSimpleName();
    private final Context mContext;
    private String      mTitle;
    private ListView    mListView;
    private String[]    mList;
    private OnDialogResult mResultListener;
    /**
     * Caller's code returned with each result, so one listener can serve several dialogs.
     */
    private int         mSourceId;
    /**
     * Handed only to the adapter to mark the initially selected option.
     */
    private int         mDeafultIndex;

    public DialogSpinnerOptions( Context context, String[] list, int code, String title,int defaultIndex,OnDialogResult listener ) {
        super( context );
        mContext = context;
        mResultListener = listener;
        mList = list;
        mSourceId = code;
        mDeafultIndex = defaultIndex;
        mTitle = title;
    }

    private void initList() {
        ListView spinnerList = ( ListView ) findViewById( R.id.lvSpinner );
        AdapterSpinnerDialog adapter = new AdapterSpinnerDialog( mContext, mDeafultIndex, mList );

        spinnerList.setAdapter( adapter );
        mListView = spinnerList;
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setClickable( true );
        mListView.setOnItemClickListener( this );
        // cap the list height when there are many options
        if (mList != null && mList.length > 7) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // Converts 380dp to pixels with the screen density, e.g. 760px at density 2.0; lists
            // of seven or fewer options keep the layout's height.
            params.height = (int) TypedValue.applyDimension((TypedValue.COMPLEX_UNIT_DIP), 380, getContext().getResources().getDisplayMetrics());
            mListView.setLayoutParams(params);
        }
    }

    private void initTitle(){
        // Applied even when the load returns null, which leaves the default typeface.
        Typeface typeFace = Resources.loadTypefaceFromAsset( mContext, "fonts/OpenSans-Semibold.ttf" );
        TextView tvTitle = ( TextView ) findViewById( R.id.tvTitle );
        tvTitle.setText( mTitle );
        tvTitle.setTypeface( typeFace );
    }

    /**
     * Runs at the end of onCreate and applies the font only when it loaded.
     */
    protected void applyTitleFont() {
        Typeface typeFace = Resources.loadTypefaceFromAsset( mContext, "fonts/OpenSans-Semibold.ttf" );
        if( typeFace != null ) {
            ( ( TextView ) findViewById( R.id.tvTitle ) ).setTypeface( typeFace );
        }
    }

    @Override
    public void onClick( View v ) {
        switch( v.getId() ) {
        }
        // Any click routed here just closes the dialog.
        dismiss();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_spinner1 );
        initTitle();
        initList();

        getWindow().setBackgroundDrawableResource( R.drawable.shape_dialog_layout );
        applyTitleFont();
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // callback
        mResultListener.onDialogCodeResult(mSourceId,position);
        dismiss();
    }
}
