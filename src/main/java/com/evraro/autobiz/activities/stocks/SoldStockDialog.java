/*
 * Shows a dialog that marks a stock item as sold once the user picks where the buyer came from.
 * onCreate inflates the layout, wires the views and starts an asynchronous source load, whose
 * callback either fills the spinner or closes the dialog when no sources arrive. Picking a source
 * toggles the buyer search box and the free-text source field, and a buyer chosen in the search
 * stores its id. On submit the chosen source and buyer id are written to static fields of
 * RestFulMethods, and the owning CurrentStockFragment is asked to change the stock status.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.testdrive.AsyncSourcesLoader;
import com.evraro.autobiz.adapter.BuyerDetailAdapter;
import com.evraro.autobiz.fragments.CurrentStockFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.interfaces.ISourcesLoadListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SoldStockDialog extends Dialog implements View.OnClickListener, ISourcesLoadListener,
        AdapterView.OnItemSelectedListener, OnVehicleSearchFieldTextWatcher.OnBuyerSearchItemSelectedListener{


    public static final String TAG = SoldStockDialog.class.getSimpleName();


    private Context mContext;
    private String mStatusId;
    private CurrentStockFragment currentStockFragment;
    private String mStockId;
    private Button btSubmit;
    private Spinner source;
    protected ProgressBar sourcesProgressBar;
    private LinearLayout layout;
    private LinearLayout mainLayout;
    private AutoCompleteTextView etEvraro;
    private ProgressBar progressBar;
    private SearchBuyerDetailAsyncTask mBuyerDetailAsyncTask;
    private ArrayList<StockBuyerDetails> buyerList = new ArrayList<StockBuyerDetails>();
    private BuyerDetailAdapter mBuyerDetailAdapter;
    private OnVehicleSearchFieldTextWatcher mOnVehicleSearchFieldTextWatcher;
    private ArrayList<String> list = new ArrayList<String>();
    private LinkedHashMap<String, String> mSourceMap;
    private String item;
    private String value;
    /**
     * Id of the buyer picked in the search box; it stays 0 when no buyer was chosen, and that 0 is
     * still written on submit.
     */
    private long mCustId;
    private ArrayAdapter arrayAdapter;
    private EditText etOtherSource;
    private TextView tvOtherSource;
    private String key;
    private boolean isPending;


    public SoldStockDialog(Context mContext, String mStockId, String mStatusId, CurrentStockFragment currentStockFragment) {
        super(mContext);
        this.mContext = mContext;
        this.mStockId = mStockId;
        this.currentStockFragment = currentStockFragment;
        this.mStatusId = mStatusId;

    }
    /**
     * Returns the position of source among the map's values in insertion order, or -1 when either
     * argument is null or no value matches. E.g. values [A, B, C] and source B give 1. The spinner
     * is filled from the same values in the same order, so the result equals the spinner position.
     */
    private int findSourceIndex(String source, LinkedHashMap<String, String> sourceMap) {
        int retValue = -1;
        if (source != null && sourceMap != null) {
            Object[] s = sourceMap.values().toArray();
            for (int i = 0; i < s.length; i++) {
                if (source.equals(s[i])) {
                    retValue = i;
                    break;
                }
            }
        }
        return retValue;
    }
    private void setupBuyerAdapter(){
        mBuyerDetailAdapter = new BuyerDetailAdapter(mContext, 0, buyerList);
    }
    /**
     * Must run after setContentView, because every view is looked up by id in the inflated layout.
     */
    private void initViews()
    {

        source = (Spinner) findViewById(R.id.source);
        sourcesProgressBar = (ProgressBar)findViewById(R.id.progress);
        layout = (LinearLayout) findViewById(R.id.llEvraro);
        mainLayout = (LinearLayout) findViewById(R.id.llMainLayout);
        progressBar = (ProgressBar)findViewById(R.id.pbHeaderProgress);
        etEvraro = (AutoCompleteTextView) findViewById(R.id.etEvraro);
        // The context is cast to Activity here, so this dialog must be created with an Activity
        // context; the watcher reports picked buyers back through onBuyerSelected.
        mOnVehicleSearchFieldTextWatcher = new OnVehicleSearchFieldTextWatcher((Activity)mContext, etEvraro, progressBar, OnVehicleSearchFieldTextWatcher.AsyncType.BUYER_SEARCH_DETAIL).setItemSelectedListener(this);
        etEvraro.addTextChangedListener(mOnVehicleSearchFieldTextWatcher);
        etOtherSource = (EditText) findViewById(R.id.etOtherSource);
        source.setOnItemSelectedListener(this);
        btSubmit = (Button) findViewById(R.id.saveandsold);
        btSubmit.setOnClickListener(this);

    }

    private void loadSources()
    {
        // Loads sources in the background; results come back through this dialog's
        // ISourcesLoadListener callbacks.
        new AsyncSourcesLoader(this, mContext).execute("N");
    }
    private boolean isOtherSourceFilled(){
        // A hidden field never counts as filled, so text left in it after switching away from
        // Other Sources is ignored.
        if(etOtherSource != null && etOtherSource.getVisibility() == View.VISIBLE){
            return etOtherSource.getText().toString().length() > 0;
        }
        return false;
    }

    protected void applyButtonFont(){
        Typeface font = Resources.loadTypefaceFromAsset(mContext, "fonts/Roboto-BoldCondensed.ttf");
        // If the font asset does not load, the button keeps its default typeface.
        if(font != null)
            btSubmit.setTypeface(font);
    }

    @Override
    public void onBuyerSelected(String customerName, long customerId) {
        mCustId = customerId;
        mOnVehicleSearchFieldTextWatcher.setSearchText(customerName);
    }


    @Override
    public void onSourcesLoaded(LinkedHashMap<String, LinkedHashMap<String, String>> sourcesList) {
        String[] arrSouces = null;
        if (sourcesProgressBar.getVisibility() == View.VISIBLE) {
            sourcesProgressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        // Only one entry of the outer map is used as the source map; when sourcesList is null,
        // whatever mSourceMap already held is kept.
        if(sourcesList != null){
            mSourceMap = sourcesList.get("");
        }
        if (mSourceMap != null && mSourceMap.size() > 0) {
            if (mSourceMap != null && mSourceMap.size() > 0) {
                arrSouces = mSourceMap.values().toArray(new String[0]);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinner_tv, arrSouces);
                source.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
         }
        else {
            // A missing or empty source map, as on a first load that returns null, ends with a
            // no-connection toast and closes the dialog.
            Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            SoldStockDialog.this.dismiss();
        }
    }

    @Override
    public void onLoadError() {
        // Shows the progress bar again but leaves the dialog open and the main layout as it was.
        if (sourcesProgressBar.getVisibility() == View.GONE) {
            sourcesProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveandsold:
                // Blocks submit only when the selected source contains Other Sources and the
                // free-text field is empty or hidden; a null item, with nothing selected yet,
                // passes. E.g. item EvraRo.com passes, while item Other Sources with a blank field
                // shows the toast.
                if((isOtherSourceFilled() || item == null) || (item != null && !item.contains("Other Sources"))){

                    // Free text typed for Other Sources wins over the spinner value; both static
                    // fields are written before changeStockStatus runs and the dialog closes.
                    RestFulMethods.customerCameFrom = isOtherSourceFilled() ? etOtherSource.getText().toString() : item;
                    RestFulMethods.soldToCustomerId = mCustId;
                    currentStockFragment.changeStockStatus(mStockId, mStatusId);
                    SoldStockDialog.this.dismiss();
                    }else{
                    Toast.makeText(mContext,"Please enter the source ",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                Log.d(TAG,"Default");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_sold_stock_dialog);
        initViews();
        applyButtonFont();
        loadSources();
        setupBuyerAdapter();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        item = (String) parent.getItemAtPosition(pos);
            // Only the EvraRo.com source shows the buyer search, and only Other Sources shows the
            // free-text field. Both checks ignore case.
            if (item.equalsIgnoreCase("EvraRo.com")) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
            if (item.equalsIgnoreCase("Other Sources")) {
                etOtherSource.setVisibility(View.VISIBLE);
            } else {

                etOtherSource.setVisibility(View.GONE);
            }
            value = item;
            // key becomes the index as text, e.g. 1 for the second source, or -1 when mSourceMap
            // is null or lacks the value.
            key = String.valueOf(findSourceIndex(value, mSourceMap));
        }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



}
