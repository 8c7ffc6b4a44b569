/*
 * Lets the user search for a car by name in an autocomplete field and, once one is chosen,
 * replaces the entry field with a row showing that car and a clear icon. The search text watcher
 * reports a choice through onCarSelected, which forwards the name, along with the car models last
 * given to onCarModelsLoaded, to the two listeners from setListeners. onCreateView reads the
 * arguments "enable" and "mSelectedCar"; a non-empty "mSelectedCar" is shown as already chosen
 * with its clear icon hidden.
 */
package com.evraro.autobiz.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.OnVehicleSearchFieldTextWatcher;
import com.evraro.autobiz.utils.Resources;
import com.evraro.datafactory.CarModel;
import com.evraro.interfaces.CarModellistener;

import java.util.List;
import java.util.Map;

public class CarSelectBaseStockFragment extends AutoBizFragment    implements OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener, CarModellistener{

  private Typeface tf_regular;
  private Map<String, CarModel> mSuggestedCarModels;
  public static final String TAG = CarSelectBaseStockFragment.class.getSimpleName();
  private OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener mItemSelectedListener;
  private CarModellistener mCarModellistener;
  private AutoCompleteTextView carSearchEt;
  private LinearLayout carSearchResultContainer;
  private String carSearched;
  private List<String> carSearchedList;
  private boolean enableSingleSelection;
  private String defaultValue;
  private LinearLayout carEntryContainer;
  TextView carNameView;

  private void initTypeface() {
    tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
  }

  /**
   * Both listeners must be set for a selection to be forwarded.
   */
  public void setListeners(OnVehicleSearchFieldTextWatcher.OnCarSearchItemSelectedListener onItemSelectedListener,
      CarModellistener onModellistener) {
    mItemSelectedListener = onItemSelectedListener;
    mCarModellistener = onModellistener;
  }




  /**
   * The stored map is passed on with the next selection and stays null until this is called.
   */
  @Override
  public void onCarModelsLoaded(Map<String, CarModel> mSuggestedCarModels) {
    this.mSuggestedCarModels = mSuggestedCarModels;
  }


  @Override
  public void onCarSelected(String carname) {
    carSearched = carname;
    // Only acts while the result row is hidden, so a new choice made while a car is shown is
    // ignored.
    if (carSearchResultContainer.getVisibility() == View.GONE) {
      carSearchResultContainer.setVisibility(View.VISIBLE);
      TextView tvCar =
          (TextView) carSearchResultContainer.findViewById(R.id.tv_lead_buying_carf);
      tvCar.setText(carSearched);
      carEntryContainer.setVisibility(View.GONE);
      View ivCross = carSearchResultContainer.findViewById(R.id.iv_lead_buying_carf);
      ivCross.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clearing restores the entry field and empties the search text so another car can be
          // searched; carSearched keeps the old name.
          carSearchResultContainer.setVisibility(View.GONE);
          TextView tvCarSearched = (TextView) carSearchResultContainer.findViewById(R.id.tv_lead_buying_carf);
          tvCarSearched.setText(carSearched);
          carEntryContainer.setVisibility(View.VISIBLE);
          carSearchEt.setText("");
          carSearchResultContainer.invalidate();
        }
      });
      // Forwards only when both listeners exist; the models passed on may be null if none were
      // loaded.
      if (mItemSelectedListener != null && mCarModellistener != null) {
        mItemSelectedListener.onCarSelected(carname);
        mCarModellistener.onCarModelsLoaded(mSuggestedCarModels);
      }
    }
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_base_stock_car_select, container, false);
    initTypeface();

    // getArguments must return a bundle here, since the method reads from it without a check.
    Bundle args = getArguments();
    enableSingleSelection = args.getBoolean("enable");
    defaultValue = args.getString("mSelectedCar");
     carSearchEt = (AutoCompleteTextView) view.findViewById(R.id.et_select_carf);
     carSearchEt.setTypeface(tf_regular);

    carNameView = (TextView) view.findViewById(R.id.tvCarName);
    carNameView.setTypeface(tf_regular);
    // The watcher runs the search with the given progress bar and calls back onCarSelected on this
    // fragment.
    carSearchEt.addTextChangedListener(
        new OnVehicleSearchFieldTextWatcher(getActivity(), carSearchEt,
            (ProgressBar) view.findViewById(R.id.progress_select_carf),
            OnVehicleSearchFieldTextWatcher.AsyncType.CAR_SEARCH_ENQUIRY).setItemSelectedListener(this));
    carSearchResultContainer =
            (LinearLayout) view.findViewById(R.id.layout_lead_buying_carf);
    carEntryContainer = (LinearLayout) view.findViewById(R.id.llCarEntryf);
    // A preset car is shown without calling onCarSelected, so the listeners are not told of it,
    // and its clear icon is hidden so it cannot be removed here.
    if (defaultValue != null && !defaultValue.equals("")) {
      carSearchEt.setText(defaultValue);
      carEntryContainer.setVisibility(View.GONE);
      carSearchResultContainer.setVisibility(View.VISIBLE);
      TextView tvCar =
          (TextView) carSearchResultContainer.findViewById(R.id.tv_lead_buying_carf);
      tvCar.setText(defaultValue);

      tvCar.setTypeface(tf_regular);

      View ivCross = carSearchResultContainer.findViewById(R.id.iv_lead_buying_carf);
      ivCross.setVisibility(View.GONE);
    } else
      carSearchEt.setText("");

    return view;
  }
}
