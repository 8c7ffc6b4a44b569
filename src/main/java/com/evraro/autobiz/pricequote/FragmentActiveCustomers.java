/*
 * Lets the user pick a customer to receive a price quote, using a quote map passed in the fragment
 * arguments. A presenter fills the list through showCustomers: when the view is first created, on
 * every change to the search field, on results from the add-lead screens and on a refresh
 * broadcast. Tapping a row that has an email copies that row's shown values into the shared quote
 * map, builds the JSON and, after a confirmation, posts it on a background thread. mPresenter must
 * be set through setPresenter before onCreateView runs, because that method calls search at once.
 */
package com.evraro.autobiz.pricequote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerContract;
import com.evraro.autobiz.activities.activeCustomers.ActiveCustomerPresenter;
import com.evraro.autobiz.activities.addlead.AddLeadFragment;
import com.evraro.autobiz.activities.addlead.AddLeadPresenter;
import com.evraro.autobiz.activities.enquiry.FragmentAddLead;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.json.ActiveCustomer;
import com.evraro.localdatautils.PriceQuoteDB;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fields below are shared by the anonymous listeners in initViews, so every listener reads
 * them when it fires, not when it is wired up.
 */
public class FragmentActiveCustomers extends AutoBizFragment implements ActiveCustomerContract.View {
  private View rootView;
  private ActivityDashboardDrawer mParentActivity;
  private ListView list;
  private EditText autoCompleteTextView;
  private FloatingActionButton floatingActionButton;

  /**
   * Replaced by a new adapter on each showCustomers call rather than refilled.
   */
  ActiveCustomerArrayAdapter listAdapter;

  private PriceQuoteDB priceQuoteDB;

  public static String TAG = FragmentActiveCustomers.class.getSimpleName();

  private ActiveCustomerContract.Presenter mPresenter;

  /**
   * Quote map read from the "MAP" argument; each row tap overwrites its customer keys in place, so
   * it always holds the last tapped customer's values, and the same map is later saved locally.
   */
  private HashMap<String, Object> hashMap;
  /**
   * Null when the arguments carry no "inquiryId"; in that case a successful send neither stores
   * anything locally nor closes the screen.
   */
  private String inquiryId;
  private String carName;

  /**
   * Both add-lead screens are given this code as their target request code, and onActivityResult
   * reloads the list only when a result arrives with this code.
   */
  private int REQUEST_CODE = 111;

  /**
   * Chooses priceQuoteDB.update over priceQuoteDB.save after a successful send.
   */
  private boolean updatePQ = false;

  String searchText;
  boolean isSearching;

  /**
   * Rows can hold either ActiveCustomer or EnquiryListObject items, and both are shown with the
   * same three text fields and the hidden customer id.
   */
  class ActiveCustomerArrayAdapter extends ArrayAdapter<Object> {
    Context context;
    int layoutRes;
    List<Object> items;

    /**
     * The same list is passed to super and kept in items, so getView reads exactly the list the
     * ArrayAdapter counts.
     */
    public ActiveCustomerArrayAdapter(Context context, int layoutRes, List<Object> items) {
      super(context, layoutRes, items);
      this.context = context;
      this.layoutRes = layoutRes;
      this.items = items;
    }

    /**
     * On a recycled row, an item that is neither type leaves the previous item's text in place,
     * because neither branch below runs.
     */
    @Override
    public @NonNull
    View getView(int position, View convertView, ViewGroup parent) {
      View row;

      Object item = items.get(position);
      ViewHolder eViewHolder;
      // A newly inflated row caches its four TextViews in its tag, so recycled rows skip
      // findViewById.
      if (convertView == null) {
        eViewHolder = new ViewHolder();
        // The cast requires an Activity context; showCustomers supplies getActivity().
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        row = layoutInflater.inflate(layoutRes, parent, false);
        eViewHolder.nameView = (TextView) row.findViewById(R.id.tv_cus_name);
        eViewHolder.emailView = (TextView) row.findViewById(R.id.tv_cus_email);
        eViewHolder.contactView = (TextView) row.findViewById(R.id.tv_cus_contact);
        eViewHolder.idView = (TextView) row.findViewById(R.id.cus_id);
        CardView cv_cus_card = (CardView) row.findViewById(R.id.card_view);
        row.setTag(eViewHolder);
      } else {
        row = convertView;
        eViewHolder = (ViewHolder) row.getTag();
      }
      if (item instanceof ActiveCustomer) {
        eViewHolder.emailView.setText(((ActiveCustomer) item).getCustomerEmail());
        eViewHolder.nameView.setText(((ActiveCustomer) item).getCustomerName());
        eViewHolder.contactView.setText(((ActiveCustomer) item).getCustomerNumber());
        eViewHolder.idView.setText(((ActiveCustomer) item).getCustomerId());
      } else if (item instanceof EnquiryListObject) {
        eViewHolder.emailView.setText(((EnquiryListObject) item).getEmail());
        eViewHolder.nameView.setText(((EnquiryListObject) item).getCustomerName());
        eViewHolder.contactView.setText(((EnquiryListObject) item).getMobile());
        eViewHolder.idView.setText(((EnquiryListObject) item).getCustomerId());
      }
      return row;
    }

    class ViewHolder {
      TextView nameView;
      TextView emailView;
      TextView contactView;
      TextView idView;
    }
  }

  private void initViews() {

    floatingActionButton = rootView.findViewById(R.id.float_button);

    // These user types never see the add button, so neither add-lead screen can be opened from
    // here for them.
    if (User.isUcd() || User.isUcdNcd()) {
      floatingActionButton.setVisibility(View.GONE);
    }

    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // NCD users get AddLeadFragment with its own presenter, and everyone else gets
        // FragmentAddLead; both receive the same argument keys and target this fragment.
        if (User.isNcd()) {
          AddLeadFragment addLeadFragment = new AddLeadFragment();
          addLeadFragment.setTargetFragment(FragmentActiveCustomers.this,REQUEST_CODE);

          FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
          Bundle argumentBundle = new Bundle();
          argumentBundle.putBoolean("isDrawerEnable", false);
          argumentBundle.putBoolean("fromActiveCustomer", true);
          argumentBundle.putBoolean("isFromDashboard", false);
          argumentBundle.putString("makeNames", carName);
          // String.valueOf turns a missing map entry into the text "null" rather than failing.
          argumentBundle.putString("versionId", (String.valueOf(hashMap.get(SendPQModelClass.KEY_VERSION_ID))));
          addLeadFragment.setArguments(argumentBundle);

          new AddLeadPresenter(addLeadFragment);
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          // add rather than replace keeps this fragment underneath, and addToBackStack lets back
          // return to it.
          fragmentTransaction.add(R.id.main_content_frame, addLeadFragment, AutoBizFragment.TAG);
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
          AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(), "My Tasks","fab click", "Add Lead", AutoBizFragment.TAG);
        } else {
          Fragment enquiryAddLead = new FragmentAddLead();
          FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
          Bundle argumentBundle = new Bundle();
          argumentBundle.putBoolean("isDrawerEnable", false);
          argumentBundle.putBoolean("fromActiveCustomer", true);
          argumentBundle.putBoolean("isFromDashboard", false);
          argumentBundle.putString("makeNames", carName);
          argumentBundle.putString("versionId", (String.valueOf(hashMap.get(SendPQModelClass.KEY_VERSION_ID))));
          enquiryAddLead.setArguments(argumentBundle);
          enquiryAddLead.setTargetFragment(FragmentActiveCustomers.this, REQUEST_CODE);
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          fragmentTransaction.add(R.id.main_content_frame, enquiryAddLead, FragmentAddLead.logTag);
          fragmentTransaction.addToBackStack(null);
          fragmentTransaction.commit();
        }
      }
    });

    list = (ListView) rootView.findViewById(R.id.active_customer_list);
    list.setFastScrollEnabled(true);

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Values are read from the row's TextViews rather than from the item, so the quote
        // receives exactly what is displayed, and an item whose email shows as empty text is
        // stopped by the check below.
        String name = ((TextView) view.findViewById(R.id.tv_cus_name)).getText().toString();
        String contact = ((TextView) view.findViewById(R.id.tv_cus_contact)).getText().toString();
        String email = ((TextView) view.findViewById(R.id.tv_cus_email)).getText().toString();
        String cusId = ((TextView) view.findViewById(R.id.cus_id)).getText().toString();
        if (email.isEmpty()) {
          Toast.makeText(mParentActivity, "Email not found", Toast.LENGTH_SHORT).show();
        } else {
          hashMap.put(SendPQModelClass.KEY_CUSTOMER_NAME, name);
          hashMap.put(SendPQModelClass.KEY_CUSTOMER_MOBILE, contact);
          hashMap.put(SendPQModelClass.KEY_CUSTOMER_EMAIL, email);
          // The payload always carries inquiry id "0"; the inquiryId field is used only for local
          // storage and for the result passed back.
          hashMap.put(SendPQModelClass.KEY_INQUIRY_ID, "0");
          hashMap.put(SendPQModelClass.KEY_CUSTOMER_ID, cusId);
          hashMap.put(SendPQModelClass.KEY_BRANCH_ID, ApplicationTradingCars.getInstance().getDealerId());
          hashMap.put(SendPQModelClass.KEY_APPLICATION_ID, ApplicationTradingCars.getInstance().getApplicationId());
          // The JSON is built before the dialog and kept in a field, so the thread sends the text
          // from this tap even if the map changes later.
          sendPQjSONString = CommonUtils.buildPqJson(hashMap);
          AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
          builder.setMessage("Are you sure you want to send price quote to " + name + " ?");
          builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              /*
               * Make api call to send the price quote json built from the hashmap
               */
              final String url = RestFulMethods.addPriceQuoteUrl;
              if (checkInternetConnection()) {

                // The network call runs off the main thread, and the result Toast is shown back
                // on the main thread.
                Thread thread = new Thread(new Runnable() {
                  public void run() {
                    String responseJson = null;
                    try {
                      // An IOException leaves responseJson null, which is treated as a failed send
                      // below.
                      responseJson = RestFulMethods.executeJsonRequest(url, 2, sendPQjSONString);
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                    // Only a response that is exactly the text "true" counts as success; for
                    // example "True" or "true\n" shows the retry Toast.
                    final boolean sent = responseJson != null && responseJson.equals("true");
                    mParentActivity.runOnUiThread(new Runnable() {
                      public void run() {
                        if (sent)
                          Toast.makeText(mParentActivity, "PQ Sent Successfully", Toast.LENGTH_LONG).show();
                        else
                          Toast.makeText(mParentActivity, "Please Try After Sometime", Toast.LENGTH_LONG).show();
                        // The quote is stored locally and the screen is popped only after the
                        // server accepts it. Without an inquiryId nothing is stored locally and the
                        // screen stays open.
                        if (sent && inquiryId != null) {
                          if (updatePQ) {
                            priceQuoteDB.update(hashMap, inquiryId);
                          } else {
                            priceQuoteDB.save(hashMap, inquiryId);
                          }

                          // The send can finish after the user has left this screen, so the result
                          // and the pop happen only while the fragment is still attached.
                          if (isAdded()) {
                            Intent intent = new Intent();
                            intent.putExtra("inquiryId", inquiryId);
                            //send inquiryId back to the target fragment
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            mParentActivity.getSupportFragmentManager().popBackStack();
                          }
                        }
                      }
                    });
                  }
                });
                thread.start();
              } else {
                //network connection error
                Toast.makeText(getActivity(), "Network Connection Error !!!",Toast.LENGTH_SHORT).show();
              }
              // The dialog closes at once without waiting for the network thread.
              dialog.dismiss();
            }
          });
          builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          builder.show();
        }
      }
    });

    autoCompleteTextView = (EditText) rootView.findViewById(R.id.search_field);

    autoCompleteTextView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search icon depends on the trimmed text, but the search itself receives the
        // untrimmed text, so "  " hides no icon yet is still searched as two spaces.
        if (autoCompleteTextView.getText().toString().trim().length() > 0) {
          getView().findViewById(R.id.iv_ic_search).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.iv_ic_search).setVisibility(View.VISIBLE);
        }
        searchText = s.toString();
        isSearching = true;
        // Every keystroke, including clearing the field, triggers a search with mode 2; reloads
        // elsewhere use mode 1 with an empty string.
        mPresenter.search(2, searchText);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @Override
  public void setPresenter(ActiveCustomerContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * loadFrom is not read here; each call swaps in a fresh adapter over the given list.
   */
  @Override
  public void showCustomers(ArrayList<Object> customerList, int loadFrom) {
    listAdapter = new ActiveCustomerArrayAdapter(getActivity(), R.layout.fragment_active_customer_list_item, customerList);
    list.setAdapter(listAdapter);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Any result code reloads the list, so cancelling an add-lead screen also triggers a reload.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE) {
      Log.e("FragmentActiveCustomers","in onactivityresult");
      mPresenter.search(1,"");//reload the customer list
    }
  }

  /**
   * The host must be an ActivityDashboardDrawer, or the cast throws ClassCastException.
   */
  @Override
  public void onAttach(Activity activity) {

    super.onAttach(activity);
    if(activity!=null) {
      mParentActivity = (ActivityDashboardDrawer) activity;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before onCreateView, which calls mPresenter.search immediately.
    new ActiveCustomerPresenter(this);
    setHasOptionsMenu(true);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("Refresh_Lead_List");
    // Registered here and unregistered in onDestroy, so the receiver is live for the whole
    // fragment lifetime, even while its view is gone.
    getActivity().registerReceiver(refreshReceiver, intentFilter);
  }
  private String sendPQjSONString;


  BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing Call_Id reads as 0, so only broadcasts that explicitly carry 1 reload the list.
      if(intent.getIntExtra("Call_Id", 0)==1)
        mPresenter.search(1,"");

    }
  };

  private ArrayList<Object> customerList=new ArrayList<Object>();

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The title and the disabled drawer are set again in onPrepareOptionsMenu, so they are
    // restored each time the menu is prepared.
    mParentActivity.getSupportActionBar().setTitle("Select Customers");
    mParentActivity.setDrawerEnabled(false);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // initViews runs before the arguments are read; its listeners read hashMap and carName only
    // when clicked, by which point they are set.
    rootView = inflater.inflate(R.layout.fragment_active_customers, container, false);
    initViews();
    Bundle arguments = getArguments();
    if (arguments != null) {
      hashMap = (HashMap<String, Object>) arguments.getSerializable("MAP");
      inquiryId = arguments.getString("inquiryId");
      carName = arguments.getString("makeNames");

      updatePQ = arguments.getBoolean("updatePQ");
    }
    priceQuoteDB = PriceQuoteDB.getInstance(getContext());

    // Initial full load; the same mode 1 call with an empty string is used for every reload.
    mPresenter.search(1,"");
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getActivity().unregisterReceiver(refreshReceiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Loader 0 is destroyed on the activity's loader manager, not a fragment-scoped one.
    getActivity().getSupportLoaderManager().destroyLoader(0);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    mParentActivity.getSupportActionBar().setTitle("Select Customers");
    mParentActivity.setDrawerEnabled(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Setting the options-menu flag again on resume makes the host ask this fragment for its menu
    // each time it returns.
    setHasOptionsMenu(true);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Screen-view tracking and the GTM push fire on every start, including returns from the
    // add-lead screens.
    AnalyticsFactory.getAnalyticsClient().trackScreenView(getActivity(), "FragmentActiveCustomers");
    GtmUtils.pushGtmOpenScreen(getActivity(), ApplicationTradingCars.getInstance().getUserName(), "FragmentActiveCustomers");
  }
}
