/*
 * Shows the detail screen for one stock car. On each resume a background task fetches the stock's
 * details and photo rows from the web service, caches them, and binds the photo pager, the header
 * texts and an info tab pager. After a successful load, showStockDetails checks a "my leads" radio
 * button, which starts a second task that loads the car's enquiries into the recycler. The
 * WhatsApp and email share buttons first download every photo to a folder on external storage,
 * then pass the files to a bound local service or an email chooser; SMS sharing sends a text
 * summary to a typed or picked contact. Top and bottom radio groups mirror each other, and a
 * scroll listener shows the bottom group and a scroll-to-top button once the top group leaves
 * view.
 */
package com.evraro.autobiz.activities.stocks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.GtmUtils;
import com.evraro.autobiz.R;
import com.evraro.autobiz.WhatsAppLocalService;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.ActivityViewImage;
import com.evraro.autobiz.activities.AppConstants;
import com.evraro.autobiz.activities.enquiry.FragmentEnquiryDetails;
import com.evraro.autobiz.adapter.ListItemSlideViewPhotoAdapter;
import com.evraro.autobiz.adapter.StockDetailPagerAdapter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.stockdetails.GetStocksRowObject;
import com.evraro.autobiz.utils.AutobizCustomerContacter;
import com.evraro.autobiz.utils.ExpandableLinearLayoutManager;
import com.evraro.datafactory.AnalyticsFactory;
import com.evraro.datafactory.DataFactory;
import com.evraro.interfaces.IData;
import com.evraro.interfaces.ILocalDataCache;
import com.evraro.interfaces.IWebService;
import com.evraro.json.Parser;
import com.evraro.localdatautils.LocalDataConstants;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.webservice.WebService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as click, checked-change, error-dialog and matching-lead listener for its own views. All
 * of these callbacks work through the shared fields that onCreateView and FetchStockDetail fill.
 */
public class FragmentStockDetail extends Fragment implements View.OnClickListener, DialogErrorMessage.OnErrorDialogActionListener,
        CompoundButton.OnCheckedChangeListener, OnMatchingLeadItemActionListener {
    /**
     * Also forms part of the key under which FetchStockDetail records its progress in the
     * application's async-task handler.
     */
    public static final String logTag = FragmentStockDetail.class.getSimpleName();
    private TextView mBtnWhatsAppShare;
    private TextView mBtnEmailShare;
    private TextView mBtnSMSShare;
    private TextView mBtnEdit;
    private TextView mBtnPreviewOnEvraro;
    /**
     * Stock id from the arguments, kept as a string. FetchStockDetail parses it with
     * Integer.parseInt, and a null id makes fetchStockDetails skip the load entirely.
     */
    private String mStockId;
    /**
     * When non-empty, the share texts add a photo link built from it, and setStockPhotoList stores
     * a true flag under it in shared preferences.
     */
    private String mProfileId;
    protected ProgressDialog progressDialog;
    private StockDetailPagerAdapter mStockInfoPagerAdapter;
    /**
     * Photo entries built by FetchStockDetail on its background thread, then read on the main
     * thread by the pager, the full-screen viewer, the edit screen and the share download.
     */
    private ArrayList<IData> mStockPhotoList;
    private ViewPager mPagerStockInfo;
    private ListItemSlideViewPhotoAdapter mStockPhotoPagerAdapter;
    private ViewPager mStockPhotoPager;
    private TextView tvWait;
    private TextView tvViewDetails;
    private RadioGroup mRadioGroupTop;
    private RadioGroup mRadioGroupBottom;
    private RadioButton rbMyLeadsTop;
    private RadioButton rbMatchingLeadsTop;
    private RadioButton rbMyLeadsBottom;
    private RadioButton rbMatchingLeadsBottom;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingGIF;
    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Initial "my leads" count passed in as a string. bindViews parses it with Integer.parseInt,
     * so the argument must hold an integer.
     */
    private String mStockInqCount;
    private ScrollView mScrollView;
    /**
     * Scroll offset recorded the first time the top radio group leaves view. It is written only
     * while it is still zero, so later scroll directions are measured against that first offset.
     */
    private int previousScrollValue;
    /**
     * Starts as the scroll view's hit rect. getLocalVisibleRect writes its result into the Rect it
     * is given, so each visibility check overwrites this object.
     */
    private Rect mScrollBounds;
    private TabLayout mTabLayout;
    private FloatingActionButton fabScrollToTop;
    private Button mBtnReqWarranty;
    /**
     * Null until showStockDetails runs. The SMS, email and preview actions check it, and the edit
     * action passes it on.
     */
    private GetStockDetailsObject mStockDetails;
    private GetStocksRowObject mStock;
    private String mStockCarName;
    /**
     * Price text from the arguments, replaced by the formatted asking price whenever formatting
     * yields a non-empty string.
     */
    private String mStockPrice;
    private String mDealerName;
    private TextView tvStockPhotoCount;
    private TextView tvStockMakeModel;
    private TextView tvStockVersion;
    private TextView tvStockPrice;
    private Typeface tf_regular;
    private Typeface tf_semi_bold;
    /**
     * Holds the most recent load task; a new one is created on every resume.
     */
    private FetchStockDetail mStockDetailsFetcher;
    private String mStockDriveDist;
    /**
     * Set in onAttach by casting the host, so the host must be an ActivityDashboardDrawer.
     * readArguments and the service binding depend on it.
     */
    public ActivityDashboardDrawer dashboardActivity;
    /**
     * Called by the error dialog that FetchStockDetail shows when no details arrive. Action 1 pops
     * this fragment off the back stack.
     */
    @Override
    public void onAction(int action, int requestId) {
        if (action == 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    @Override
    public void openEnquiryDetails(EnquiryListObject enqId) {
        // Adds the enquiry screen over this one rather than replacing it. Because the transaction
        // is on the back stack, pressing back returns here.
        FragmentEnquiryDetails fragmentEnquiryDetails = new FragmentEnquiryDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable("enqId", enqId);
        fragmentEnquiryDetails.setArguments(bundle);
        dashboardActivity.getSupportFragmentManager().beginTransaction().add(R.id.main_content_frame, fragmentEnquiryDetails, "FragmentEnquiryDetails").
                addToBackStack(null).commit();
    }

    /**
     * Takes the id of the clicked share button as its only argument and returns it unchanged.
     * onPostExecute uses that id to decide which share to finish once the files exist.
     */
    private class DownloadStockSharePic extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Photos are saved to this shared folder. onActivityResult deletes the whole
                // folder when the email share is cancelled.
                File listingPhotoDir = new File(Environment.getExternalStorageDirectory() + "/AutoBizWhatsAppShareFolder");
                if (!listingPhotoDir.exists()) {
                    listingPhotoDir.mkdirs();
                }
                // Relies on the list built by a finished FetchStockDetail; each entry's propUrl
                // property holds the photo row.
                ArrayList<IData> photos = FragmentStockDetail.this.getStockPhotoList();
                for (IData data : photos) {
                    GetStockPhotosRow photoRows = (GetStockPhotosRow) data.getProperty("propUrl");
                    URL url = new URL(photoRows.getFullImageUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    // Each file name is built from the current time in milliseconds.
                    File file = new File(listingPhotoDir, "AutoBiz" + System.currentTimeMillis() + "Image.jpg");
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    InputStream is = null;
                    try {
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            is = urlConnection.getInputStream();
                        }
                        // getContentLength returns -1 when the length is unknown, which gives a
                        // 4096-byte buffer. For example, a 5000-byte image gets 8192 bytes, a
                        // 10000-byte image gets 16384, and anything from 16384 bytes up gets
                        // 32768.
                        byte[] buffer = new byte[pickBufferSize(urlConnection.getContentLength())];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                        // A path is recorded only after its file is fully written and flushed. The
                        // share step attaches exactly these paths.
                        listFilePath.add(file.getAbsolutePath());
                    } finally {
                        // Runs even when the copy fails, so the connection and the file stream are
                        // released for each photo.
                        if (is != null) is.close();
                        urlConnection.disconnect();
                        outputStream.close();
                    }
                }
            } catch (MalformedURLException e) {
                Log.e(logTag, "Share photo URL malformed", e);
            } catch (IOException e) {
                Log.e(logTag, "Share photo download failed", e);
            } catch (NullPointerException e){}
            return strings[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The button id round-trips as a decimal string, so it is compared against the same
            // String.valueOf form that onClick passed in.
            if (result.equalsIgnoreCase(String.valueOf(R.id.btn_whatsapp_share_stock))) {
                // Hands the downloaded paths to the bound service together with the profile id,
                // car name, dealer name and stock row.
                whatsAppService.shareStockDetails(mProfileId,mStockCarName,mDealerName,mStock,listFilePath);
            } else if (result.equalsIgnoreCase(String.valueOf(R.id.btn_email_share_stock))) {
                shareStockDetails();
            }
            // Closes the dialog that onPreExecute opened, after either share path has started.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Clears the paths left by an earlier share before this download fills the list again.
            listFilePath.clear();
        }
    }

    /**
     * Loads the enquiries linked to this stock. It runs whenever a "my leads" button becomes
     * checked or the retry text is tapped.
     */
    private class FetchEnquiryList extends AsyncTask<String, Void, List<EnquiryListObject>> {
        @Override
        protected List<EnquiryListObject> doInBackground(String... strings) {
            List<EnquiryListObject> lstEnquiries = null;
            IWebService service = WebService.getInstance(getActivity());
            if (service != null) {
                // Queries with the session key and the stock id. A null response leaves the result
                // null.
                String response = service.queryStatusByKey(ApplicationTradingCars.getInstance().getKey(), mStockId);
                if (response != null) {
                    List<EnquiryListObject> objStockEnQ = (List) Parser.parseTableObjects(response, EnquiryListObject.class);
                    if (objStockEnQ != null) {
                        // The result stays null unless both a response and a parsed list exist. An
                        // empty parsed list gives an empty, non-null result.
                        lstEnquiries = new ArrayList<>();
                        for (EnquiryListObject row : objStockEnQ) {
                            lstEnquiries.add(row);
                        }
                    }
                }
            }
            return lstEnquiries;
        }

        @Override
        protected void onPostExecute(List<EnquiryListObject> enquiries) {
            // Skips all view updates if the fragment is no longer visible, because the views may
            // no longer be on screen.
            if (isVisible()) {
                mLoadingGIF.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (enquiries != null) {
                    tvWait.setVisibility(View.GONE);
                    // Both radio groups show the same count so that they stay in step. The count
                    // is the size of the loaded list.
                    rbMyLeadsTop.setText(String.format(getString(R.string.stock_details_my_leads),
                            enquiries.size()));
                    rbMyLeadsBottom.setText(String.format(getString(R.string.stock_details_my_leads),
                            enquiries.size()));
                } else {
                    // A null result shows the retry text, whose click runs this task again, and
                    // resets both counts to zero.
                    tvWait.setVisibility(View.VISIBLE);
                    rbMyLeadsTop.setText(String.format(getString(R.string.stock_details_my_leads),
                            0));
                    rbMyLeadsBottom.setText(String.format(getString(R.string.stock_details_my_leads),
                            0));
                }
                // The adapter receives the list even when it is null.
                mRecyclerAdapter.setMatchingLeads(enquiries);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingGIF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the stock's details and then its photos in the background. It returns everything in a
     * Bundle keyed by the object class names, and onPostExecute binds the result on the main
     * thread.
     */
    private class FetchStockDetail extends AsyncTask<String, Void, Bundle> {

        @Override
        protected Bundle doInBackground(String... strings) {
            ILocalDataCache cache;
            Bundle bundle = new Bundle();
            // Marks this task as running in the application-wide handler. The marker is replaced
            // with the result bundle at the end of doInBackground.
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(logTag + "-" + FetchStockDetail.class.getName(), "doing");
            try {
                cache = LocalDBCache.getStockDetailCache();
                IWebService service = WebService.getInstance(getActivity());
                GetStockDetailsObject bindData = null;
                // A non-numeric id throws here. The catch below then leaves the bundle empty,
                // which leads to the connectivity error dialog.
                int stockId = Integer.parseInt(mStockId);
                String getStockInfoRes = service.submitFormById(ApplicationTradingCars.getInstance().getKey(), stockId);
                if (getStockInfoRes != null) {
                    GetStockDetailsObject parsedDetails = (GetStockDetailsObject) Parser.parseObjectOrNull(getStockInfoRes, GetStockDetailsObject.class);
                    // The details are accepted only when the car name has at least two characters;
                    // otherwise the load counts as failed.
                    if (parsedDetails != null && parsedDetails.getCarName() != null && parsedDetails.getCarName().length() > 1) {
                        bundle.putSerializable(GetStockDetailsObject.class.getSimpleName(), parsedDetails);
                        // The accepted details are written to the local details cache before the
                        // photos are requested.
                        cache.saveStockDetails(getActivity(), parsedDetails);
                        bindData = parsedDetails;
                    }
                }
                // Photos are requested only after the details have been accepted.
                if (bindData != null) {
                    cache = LocalDBCache.getStockPhotoCache();
                    ArrayList<Object> bindData1 = new ArrayList<>();
                    // The list is created empty just above, so this block runs on every load.
                    if (bindData1.size() == 0) {
                        stockId = Integer.parseInt(mStockId);
                        IWebService webService = WebService.getInstance(getActivity());
                        String key = ApplicationTradingCars.getInstance().getKey();
                        String updateStockInfoRes = webService.updateRecordById(key, stockId);
                        if (updateStockInfoRes != null) {
                            bindData1 = Parser.parseTableObjects(updateStockInfoRes, GetStockPhotosRow.class);
                            // Cached rows for this stock are deleted before the new rows are
                            // saved, so the photo cache holds only the latest list from the
                            // server.
                            cache.deleteStocksByKey(dashboardActivity, "StockId='" + stockId + "'");
                            cache.saveRowsForKey(getActivity(), bindData1, "" + stockId);
                        }
                    }
                    // If the photo request returned null, the empty list stored here leads to an
                    // empty photo pager.
                    bundle.putSerializable(GetStockPhotosRow.class.getSimpleName(), bindData1);
                }
            } catch (Throwable throwable) {
            }
            List<GetStockPhotosRow> stockImages = (List<GetStockPhotosRow>) bundle.getSerializable(GetStockPhotosRow.class.getSimpleName());
            if (stockImages != null) {
                ArrayList<IData> imageList = new ArrayList<>();
                IData data;
                ArrayList<String> fileList = new ArrayList<>();
                for (Object row : stockImages) {
                    // Wraps each photo row in an image data item. The item carries the row itself,
                    // its full image URL and an uploadable flag for the viewer and edit screens.
                    data = DataFactory.createData("typeImageResource");
                    data.setProperty("propUrl", row);
                    data.setProperty("largeimgurl", ((GetStockPhotosRow) row).getFullImageUrl());
                    data.setProperty("propNoteUploadable", true);
                    imageList.add(data);
                }
                // Sets the shared photo list from this background thread, before onPostExecute
                // reads it.
                FragmentStockDetail.this.setStockPhotoList(imageList);
                // Stores an empty list under "fileList"; nothing in this class adds to it.
                bundle.putSerializable("fileList", fileList);
            }
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().put(logTag + "-" + FetchStockDetail.class.getName(), bundle);
            return bundle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(Bundle bundle) {
            ArrayList<String> fileList = new ArrayList<>();
            // Clears every entry in the application-wide handler, not just this task's key.
            ApplicationTradingCars.getInstance().getAsyncTaskCallHandler().clear();
            // A load that ends after the screen left it is dropped; the next resume loads again.
            if (!isAdded())
                return;
            fileList = (ArrayList<String>) bundle.getSerializable("fileList");
            int size = mStockPhotoList == null ? 0 : mStockPhotoList.size();
            // Has one slot per photo entry. An entry without a photo row leaves its slot null.
            String[] pagerResource = new String[size];
            String imgurl;
            if (getStockPhotoList() != null && getStockPhotoList().size() > 0) {
                for (int x = 0; x < size; x++) {
                    IData file = (IData) mStockPhotoList.get(x);

                    if (file.getProperty("propUrl") != null) {
                        GetStockPhotosRow pPhoto = (GetStockPhotosRow) file.getProperty("propUrl");
                        imgurl = pPhoto.getFullImageUrl();
                        pagerResource[x] = imgurl;
                    }
                }
            }
            // An empty array makes setupPhotos show the "no photos" text.
            setupPhotos(pagerResource);
            GetStockDetailsObject bindData = (GetStockDetailsObject) bundle.getSerializable(GetStockDetailsObject.class.getSimpleName());
            if (bindData != null) {
                showStockDetails(bindData);
            } else {
                // Shown when the details were rejected or the request failed. onAction closes the
                // screen when the dialog reports action 1.
                DialogErrorMessage instance = DialogErrorMessage.showMessage(getActivity(),
                        getString(R.string.msg_server_connectivity_error),
                        1);
                instance.setActionListener(FragmentStockDetail.this);
            }
            hideProgress();

        }
    }

    /**
     * Holds the most recent text built by shareStockDetails.
     */
    private String url;
    /**
     * Filled by DownloadStockSharePic, read by both share paths, and cleared before each download
     * and after a cancelled email share.
     */
    private ArrayList<String> listFilePath = new ArrayList<>();
    /**
     * Chooses the download buffer size from the declared content length. It steps through powers
     * of two and stops at 32768 bytes.
     */
    public static int pickBufferSize(long contentLength) {
        if (contentLength < 0x1000) {
            return 0x1000;
        } else if (contentLength < 0x2000) {
            return 0x2000;
        } else if (contentLength < 0x4000) {
            return 0x4000;
        } else if (contentLength < (0x8000 * 4)) {
            return 0x8000;
        }else return  0x8000;

    }

    public WhatsAppLocalService whatsAppService;

    /**
     * Builds a one-line summary of the form price, kms, month and year, colour. For example, a
     * make year of "03/01/2015 12:00:00 AM" becomes "Mar 2015". The text_rupee string goes before
     * the price.
     */
    public static String buildStockSummary(Context activity, GetStocksRowObject rowObject) {
        try {
            String path = activity.getString(R.string.text_rupee);
            String replace = rowObject.getPrice();
            String totalResult = path + replace + ", " +
                    rowObject.getKms() + " " + activity.getString(R.string.text_kms) + ", ";
            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
            // If the make year does not match the expected pattern, the whole summary is replaced
            // by the empty string rather than a partial one.
            Date date = inputFormat.parse(rowObject.getMakeYear());
            SimpleDateFormat outputDate = new SimpleDateFormat("MMM yyyy", Locale.US);
            String formattedDate = outputDate.format(date);
            path = totalResult + formattedDate + ", ";
            return path + rowObject.getColor();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Binds the header texts and both radio groups. Matching-lead counts start at zero, and
     * my-lead counts start at the count passed in the arguments.
     */
    private void bindViews(View rootView) {
        tvStockPhotoCount = (TextView) rootView.findViewById(R.id.tv_stock_photo_count);
        tvStockMakeModel = (TextView) rootView.findViewById(R.id.tv_stock_make_model);
        tvStockVersion = (TextView) rootView.findViewById(R.id.tv_stock_version);
        tvStockPrice = (TextView) rootView.findViewById(R.id.tv_stock_price);
        mBtnReqWarranty = (Button) rootView.findViewById(R.id.btn_warranty);
        rbMyLeadsTop = (RadioButton) rootView.findViewById(R.id.rb_my_leads_top);
        rbMatchingLeadsTop = (RadioButton) rootView.findViewById(R.id.rb_matching_leads_top);
        rbMyLeadsBottom = (RadioButton) rootView.findViewById(R.id.rb_my_leads_bottom);
        rbMatchingLeadsBottom = (RadioButton) rootView.findViewById(R.id.rb_matching_leads_bottom);
        // Shows the car name from the arguments until showStockDetails replaces it with make and
        // model.
        tvStockMakeModel.setText(mStockCarName);
        mBtnReqWarranty.setVisibility(View.GONE);
        mBtnReqWarranty.setOnClickListener(this);
        mBtnReqWarranty.setTypeface(tf_regular);
        rbMatchingLeadsTop.setText(String.format(getString(R.string.stock_details_matching_leads),0));
        // Both radio groups report to onCheckedChanged, which keeps them mirrored.
        rbMatchingLeadsTop.setOnCheckedChangeListener(this);
        rbMatchingLeadsTop.setTypeface(tf_regular);
        rbMyLeadsTop.setText(String.format(getString(R.string.stock_details_my_leads), Integer.parseInt(mStockInqCount)));
        rbMyLeadsTop.setOnCheckedChangeListener(this);
        rbMyLeadsTop.setTypeface(tf_regular);
        rbMatchingLeadsBottom.setText(String.format(getString(R.string.stock_details_matching_leads), 0));
        rbMatchingLeadsBottom.setOnCheckedChangeListener(this);
        rbMatchingLeadsBottom.setTypeface(tf_regular);
        rbMyLeadsBottom.setText(String.format(getString(R.string.stock_details_my_leads),
                Integer.parseInt(mStockInqCount)));
        rbMyLeadsBottom.setOnCheckedChangeListener(this);
        rbMyLeadsBottom.setTypeface(tf_regular);
        tvViewDetails = (TextView) rootView.findViewById(R.id.tvViewDetail);
        tvViewDetails.setVisibility(View.INVISIBLE);
        tvViewDetails.setTypeface(tf_regular);
        tvStockMakeModel.setTypeface(tf_semi_bold);
        tvStockPhotoCount.setTypeface(tf_regular);
        tvStockVersion.setTypeface(tf_regular);
        tvStockPrice.setTypeface(tf_regular);
        tvViewDetails.setTypeface(tf_regular);
    }

    /**
     * Creates a fresh adapter on each load and passes this fragment as the click listener, so a
     * tap on a photo reaches onClick. The count starts as "1 of n" for n photos.
     */
    private void setupPhotos(String[] arrayOfStock) {
        mStockPhotoPagerAdapter = new ListItemSlideViewPhotoAdapter(getActivity(), this, arrayOfStock);
        mStockPhotoPager.setAdapter(mStockPhotoPagerAdapter);
        mStockPhotoPagerAdapter.notifyDataSetChanged();
        if (arrayOfStock.length != 0) {
            tvStockPhotoCount.setText(String.format(getString(R.string.number_of_photos), 1, arrayOfStock.length));
        } else {
            tvStockPhotoCount.setText(getString(R.string.no_photos));
        }
    }

    /**
     * Opens the SMS app with the number and body filled in. Each call starts a separate activity.
     */
    private void sendSms(String phoneNo,String str) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", phoneNo);
        sendIntent.putExtra("sms_body", str);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

    /**
     * Returns true when any part of the view is visible within its parent's bounds.
     */
    private boolean isViewVisible(View callingView) {

        boolean isVewVisible = callingView.getLocalVisibleRect(mScrollBounds);
        return isVewVisible;
    }

    /**
     * Turns a plain number string into a short rupee amount, rounding up to two decimals. For
     * example, "1234567" gives 12.34567 Lakh, which rounds up to "12.35 Lakh", and "450000" gives
     * "4.5 Lakh".
     */
    private String formatPrice(String min, String defaultValue) {

        float minVal = 0.00f;
        DecimalFormat df1 = null;
        String result = min;
        try {
            minVal = Float.parseFloat(min);
            df1 = new DecimalFormat("#.##");
            df1.setRoundingMode(RoundingMode.CEILING);

            String rupeeSymbol = null;
            try {
                // Round-trips the rupee sign through bytes. The "Rs." text is used only if UTF-8
                // decoding is unsupported.
                byte[] bytes = "\u20B9".getBytes();
                rupeeSymbol = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(logTag, e.getMessage());
                rupeeSymbol = "Rs.";
            }
            // Crore is 10,000,000 and Lakh is 100,000. Each band divides by its unit before
            // formatting.
            if (minVal >= 10000000) {
                result = rupeeSymbol + " " + df1.format(minVal / 10000000) + " Crore";
            } else if (minVal < 10000000 && minVal >= 100000) {
                result = rupeeSymbol + " " + df1.format(minVal / 100000) + " Lakh";
            } else if (minVal < 100000 && minVal >= 1000) {
                result = rupeeSymbol + " " + df1.format(minVal / 1000) + " Thousand";
            } else {
                // Amounts below 1000 print the float directly, so "500" becomes "₹ 500.0".
                result = rupeeSymbol + " " + minVal;
            }
        } catch (NumberFormatException nfe) {
            // Non-numeric input returns the caller's default text; showStockDetails passes the
            // price as it arrived.
            result = defaultValue;
            Log.d(logTag, nfe.getClass().getSimpleName() + "in stock price formatting");
        }
        return result;
    }

    /**
     * Binds the share, edit and preview actions. Some of them are hidden, and their fields nulled,
     * depending on the stock row.
     */
    private void bindShareButtons(View rootView) {
        mBtnWhatsAppShare = (TextView) rootView.findViewById(R.id.btn_whatsapp_share_stock);
        mBtnWhatsAppShare.setTypeface(tf_regular);
        // The WhatsApp share button gets a click listener only when that package is present on the
        // device.
        if (isPackageInstalled("com.whatsapp")) {
            mBtnWhatsAppShare.setVisibility(View.VISIBLE);
            mBtnWhatsAppShare.setOnClickListener(this);
        } else {
            mBtnWhatsAppShare.setVisibility(View.GONE);
        }
        mBtnEmailShare = (TextView) rootView.findViewById(R.id.btn_email_share_stock);
        mBtnEmailShare.setOnClickListener(this);
        mBtnEmailShare.setTypeface(tf_regular);
        mBtnSMSShare = (TextView) rootView.findViewById(R.id.btn_sms_share_stock);
        mBtnSMSShare.setOnClickListener(this);
        mBtnSMSShare.setTypeface(tf_regular);
        mBtnEdit = (TextView) rootView.findViewById(R.id.btn_edit_stock);
        mBtnEdit.setTypeface(tf_regular);
        // Stocks with status id "2" or "3" cannot be edited, so the edit button is hidden and its
        // field set to null.
        if (("2".equals(mStock.getStatusId())) || ("3".equals(mStock.getStatusId()))) {
            mBtnEdit.setVisibility(View.GONE);
            mBtnEdit = null;
        } else {
            mBtnEdit.setVisibility(View.VISIBLE);
            mBtnEdit.setOnClickListener(this);
        }
        mBtnPreviewOnEvraro = (TextView) rootView.findViewById(R.id.btn_preview_on_evraro);
        mBtnPreviewOnEvraro.setTypeface(tf_regular);
        // The preview button is shown only for stock rows whose isSychronizedCW flag is set.
        if (mStock.isSychronizedCW()) {
            mBtnPreviewOnEvraro.setVisibility(View.VISIBLE);
            mBtnPreviewOnEvraro.setOnClickListener(this);
        } else {
            mBtnPreviewOnEvraro.setVisibility(View.GONE);
            mBtnPreviewOnEvraro = null;
        }
        fabScrollToTop = (FloatingActionButton) rootView.findViewById(R.id.fab_scroll_to_top);
        fabScrollToTop.setOnClickListener(this);
        // Starts hidden; the scroll listener shows it once the top radio group leaves view.
        fabScrollToTop.setVisibility(View.GONE);
    }

    private void bindLoadingViews(View rootView) {
        mLoadingGIF = (ProgressBar) rootView.findViewById(R.id.wv_loading_dots);
        tvWait = (TextView) rootView.findViewById(R.id.tv_wait);
        tvWait.setTypeface(tf_regular);
        tvWait.setVisibility(View.GONE);
        // A tap on the wait text runs the enquiry fetch again.
        tvWait.setOnClickListener(this);
    }

    private void bindPhotoPager(View rootView) {
        mStockPhotoPager = (ViewPager) rootView.findViewById(R.id.stock_photo_pager);
        mStockPhotoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The page index is 0-based, so one is added for display; the total comes from the
                // shared photo list.
                tvStockPhotoCount.setText(String.format(getString(R.string.number_of_photos),
                        position + 1, mStockPhotoList.size()));
            }
        });
    }

    private void bindRecycler(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_matching_leads);
        // Passes this fragment to the adapter, which is how callCustomer, sendSmsToCustomer,
        // sendEmailToCustomer and openEnquiryDetails get called.
        mRecyclerAdapter = new RecyclerAdapter(this);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        ExpandableLinearLayoutManager expandableLinearLayoutManager = new ExpandableLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(expandableLinearLayoutManager);

    }

    private void bindTabs(View rootView) {
        // The tab layout is attached to this pager in showStockDetails, once the details exist.
        mPagerStockInfo = (ViewPager) rootView.findViewById(R.id.pager);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.id_tab_bar);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        boolean isInstalled;
        try {
            // Any installed package resolves here; only NameNotFoundException is taken to mean the
            // package is absent.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    private String buildPreviewUrl() {

        // The preview page URL carries the stock id and the session key as query parameters.
        return new StringBuilder("https://www.dealerportal.example/manage/cwlisting.aspx?stockid=").append(mStockId).append("&key=").append(ApplicationTradingCars.getInstance().getKey()).toString();
    }

    /**
     * Builds the SMS share text. The photo link is included only when the stock row has a profile
     * id; the car name comes from the stock row.
     */
    private String buildShareText() {
        StringBuilder builder;
        if (!TextUtils.isEmpty(mStock.getProfileId())) {
            builder = new StringBuilder();
            builder.append("Hi I would like to share the details of ")
                    .append(mStock.getCarName()).append(" (")
                    .append(buildStockSummary(dashboardActivity, mStock)).append("). ")
                    .append("Click here for photos- ")
                    .append("http://www.listing.example/m/used/cars-in-india/used-car-").append(mStock.getProfileId()).append(" Thanks ")
                    .append(mDealerName);

        } else {
            builder = new StringBuilder();
            builder.append("Hi I would like to share the details of ")
                    .append(mStock.getCarName()).append(" (")
                    .append(buildStockSummary(dashboardActivity, mStock)).append(").  Thanks ")
                    .append(mDealerName);
        }
        return builder.toString();
    }

    private void hideScrollToTop() {
        // Moves the button below the screen by its height plus its bottom margin. The view is then
        // set to GONE straight away, so the slide is not seen to finish.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fabScrollToTop.getLayoutParams();
        int fabBottomMargin = layoutParams.bottomMargin;
        fabScrollToTop.animate().translationY(fabScrollToTop.getHeight() + fabBottomMargin)
                .setInterpolator(new AccelerateInterpolator(2)).start();
        fabScrollToTop.setVisibility(View.GONE);
    }

    private void initProgressDialog() {
        // A single non-cancelable dialog is shared by the stock load and the photo download.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("");
        progressDialog.setMessage(getString(R.string.msg_dialog_please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Reads the fields the bind methods need. It uses dashboardActivity, so it must run after
     * onAttach.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        mStockId = bundle.getString("stockid");
        mProfileId = bundle.getString("profileId");
        mStock = (GetStocksRowObject) bundle.getSerializable("stocksRowObject");
        mDealerName = ApplicationTradingCars.getInstance().getDealerName();
        mStockCarName = bundle.getString("stockCarName");
        dashboardActivity.setTitle(mStockCarName);
        mStockInqCount = bundle.getString("stockMyEnq");
        mStockPrice = bundle.getString("stockPrice");
        mStockDriveDist = bundle.getString("stockDriveDist");
    }

    /**
     * Records the scroll view's bounds and installs a listener that toggles the bottom radio group
     * and the scroll-to-top button. The state changes with whether the top group is in view and
     * with the scroll direction.
     */
    private void setupScrollListener() {
        mScrollBounds = new Rect();
        mScrollView.getHitRect(mScrollBounds);
        mRadioGroupTop = (RadioGroup) mScrollView.findViewById(R.id.rg_count_top);
        mRadioGroupBottom = (RadioGroup) mScrollView.findViewById(R.id.rg_count_bottom);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int currentScroll = mScrollView.getScrollY();
                boolean isVisible = isViewVisible(mRadioGroupTop);
                // The first scroll past the top group stores its offset. For example, if the top
                // group leaves view at an offset of 300, then 500 counts as down and shows the
                // bottom group, while 200 counts as up and hides it.
                if (previousScrollValue == 0 && currentScroll > 0 && !isVisible) {
                    previousScrollValue = currentScroll;
                    //scroll down
                    mRadioGroupBottom.setVisibility(View.VISIBLE);
                    showScrollToTop();
                } else if (isVisible) {
                    //top radio group visible
                    mRadioGroupBottom.setVisibility(View.GONE);
                    hideScrollToTop();
                } else if (currentScroll - previousScrollValue > 0 && !isVisible) {
                    //scroll down
                    mRadioGroupBottom.setVisibility(View.VISIBLE);
                    showScrollToTop();
                } else if (currentScroll - previousScrollValue < 0 && !isVisible) {
                    //scroll up
                    mRadioGroupBottom.setVisibility(View.GONE);
                    hideScrollToTop();
                }
            }
        });
    }

    private void showScrollToTop() {
        // Brings the button back to its resting position after hideScrollToTop moved it down.
        fabScrollToTop.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
        fabScrollToTop.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onResume, so every return to this screen starts a new load.
     */
    private void fetchStockDetails() {
        if (mStockId != null) {
            mStockDetailsFetcher = new FetchStockDetail();
            mStockDetailsFetcher.execute((String) null);
        }
    }

    /**
     * Deletes children before their directory, because a directory is deleted only once it is
     * empty.
     */
    void deleteRecursively(File file){
        if(file.isDirectory()){
            File[] files = file.listFiles();
            for(File childFile : files){
                deleteRecursively(childFile);
            }
        }
        file.delete();
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Checks isShowing first so that a second show call on an open dialog is skipped.
     */
    protected void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    @Override
    public void callCustomer(String customerPhoneNo) {
        // Logs the attempt before dialling; any exception from the dialler helper becomes a toast.
        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(),"Stock Details","Call","Tried to Call",logTag);
        try {
            AutobizCustomerContacter.callCustomer(getActivity(), customerPhoneNo);
        } catch (Exception e) {
            showToast("Please try later!!",getActivity());
        }
    }

    /**
     * Runs on the background load thread. commit writes the preference flag synchronously, and a
     * null list keeps the previous photos.
     */
    protected void setStockPhotoList(ArrayList<IData> stockPhotoList) {

        if(mProfileId!=null) {
            SharedPreferences.Editor editor = dashboardActivity.getSharedPreferences(LocalDataConstants.preferencesName, Context.MODE_PRIVATE).edit();
            editor.putBoolean(mProfileId, true);
            editor.commit();
        }
        Log.e(logTag,mProfileId+"  profile id set true");
        if (stockPhotoList != null)
            mStockPhotoList = stockPhotoList;
    }
    @Override
    public void sendSmsToCustomer(String customerPhoneNo) {
        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(),"Stock Details","SMS","Tried to send SMS",logTag);
        // Sends the fixed SMS template to the lead's number, not the stock share text.
        AutobizCustomerContacter.sendSms(getActivity(), customerPhoneNo, getString(R.string.sms_template_body));
    }
    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void sendEmailToCustomer(String customerEmailAddress) {
        AnalyticsFactory.getAnalyticsClient().trackEvent(getActivity(),"Stock Details","Email","Tried to send Email",logTag);
        // The body is the start template, a comma, a blank line, then the end template.
        String emailBody = getString(R.string.email_template_body_start) + " ," + System.getProperty("line.separator")
                + System.getProperty("line.separator") + getString(R.string.email_template_body_end);
        AutobizCustomerContacter.sendEmail(getActivity(), customerEmailAddress,
                getString(R.string.email_template_subject),
                emailBody);
    }

    /**
     * Shares the stock by email with the downloaded photos attached when possible; otherwise it
     * falls back to a text-only mailto intent. The result returns under request code 115.
     */
    public void shareStockDetails() {
        Intent email = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<>();
        if (TextUtils.isEmpty(mProfileId)) {
            url = "Hi\nI would like to share the details of" + " " + mStockCarName + " ("
                    + buildStockSummary(getActivity(), mStock) + "). " + "\nThanks\n" + mDealerName;
        } else {
            url = "Hi\nI would like to share the details of" + " " + mStockCarName + " ("
                    + buildStockSummary(getActivity(), mStock) + "). " + "\nClick here for photos- "
                    + "http://m.listing.example/used/cardetails.aspx?car=" + mProfileId + "\nThanks\n" + mDealerName;
        }

        email.setType("image/*");
        final PackageManager pm = getActivity().getPackageManager();
        // Checks whether any activity accepts a multi-image send before attaching files.
        List<ResolveInfo> matches = pm.queryIntentActivities(email, 0);

        // Files are attached only when at least one photo was downloaded and some app can receive
        // them.
        if (listFilePath.size() > 0 && matches != null && matches.size() != 0) {
            for (String path : listFilePath) {
                uris.add(Uri.fromFile(new File(path)));
            }
            email.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "text/plain"});
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        else{
            // With no files or no receiver, a plain mailto intent is used, and only the text is
            // added below.
            email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        }
        email.putExtra(Intent.EXTRA_TEXT, url);
        // Uses request code 115; a cancelled result makes onActivityResult delete the downloaded
        // files.
        startActivityForResult(Intent.createChooser(email, "Share"),115);
    }

    protected ArrayList<IData> getStockPhotoList() {
        return mStockPhotoList;
    }
    /**
     * whatsAppService stays null until onServiceConnected. onStop unbinds whenever the bind in
     * onStart was accepted, whether or not the service has connected yet.
     */
    public boolean serviceBound = false;
    /**
     * Holds the return value of bindService, which is what onStop checks before unbinding.
     */
    private boolean bindRequested;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service runs in this process, so its binder can be cast to the local binder to
            // reach the service instance.
            WhatsAppLocalService.LocalBinder binder = (WhatsAppLocalService.LocalBinder) service;
            whatsAppService = binder.getService();
            serviceBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here.
            serviceBound = false;
        }
    };

    /**
     * Offers the choices from the select_contact_from array. Index 1 picks a contact, with the
     * result handled in onActivityResult; index 2 asks for a number and sends the SMS share text
     * to it.
     */
    public void showContactPicker() {
        AlertDialog.Builder mobileNoDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
        mobileNoDialog.setTitle("Select Contact From").setItems(R.array.select_contact_from, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    onAddNumberSelected();
                } else if (i == 1) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    startActivityForResult(intent, AppConstants.baseCode);
                } else if (i == 2) {
                    LayoutInflater layoutInflater = dashboardActivity.getLayoutInflater();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    View promptsView = layoutInflater.inflate(R.layout.dialog_share_details_via_sms_layout, null);
                    final EditText mobileField = (EditText) promptsView
                            .findViewById(R.id.editTextForMobile);
                    if(tf_regular!=null)
                        mobileField.setTypeface(tf_regular);
                    alertDialogBuilder.setTitle("Add Number");
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mobileField != null) {
                                String mobileNumber = mobileField.getText().toString();
                                // Sends whatever was typed; the number is not checked before the
                                // SMS app opens.
                                sendSms(mobileNumber,buildShareText());
                            }
                        }
                    })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
        mobileNoDialog.create().show();
    }
    public void onAddNumberSelected(){}

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Same folder that DownloadStockSharePic writes to.
        File listingPhotoDir = new File(Environment.getExternalStorageDirectory().getPath() + "/AutoBizWhatsAppShareFolder");
        if (request == 115) {
            // Only a cancelled email share removes the downloaded photos. A completed one keeps
            // them until the next download clears the path list.
            if(response==Activity.RESULT_CANCELED){
                listFilePath.clear();
                deleteRecursively(listingPhotoDir);
            }
        }
        // Request 112 is the edit screen; a successful edit closes this detail screen.
        if (response == Activity.RESULT_OK && request == 112) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (response == Activity.RESULT_OK && request == AppConstants.baseCode) {
            Uri contactData = data.getData();
            Cursor cur = dashboardActivity.getContentResolver().query(contactData, null, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                String hasPhone = cur.getString(cur.getColumnIndexOrThrow("has_phone_number"));
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                // The contact row reports whether it has phone numbers; only then are its phone
                // rows read.
                if (Integer.parseInt(hasPhone) > 0) {
                    Cursor cursorPhone = dashboardActivity.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                            null);
                    while (cursorPhone.moveToNext()) {
                        String mobileNo = cursorPhone.getString(cursorPhone.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Opens the SMS app once for every number the picked contact has.
                        sendSms(mobileNo,buildShareText());
                    }
                    cursorPhone.close();
                }
                cur.close();
            } else if (cur != null) cur.close();
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a typed reference to the host for titles, the drawer, the service binding and
        // shared preferences.
        dashboardActivity = (ActivityDashboardDrawer) activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every change, including the unchecking of the other button in a group, hides the bottom
        // group and scrolls back to the top.
        mRadioGroupBottom.setVisibility(View.GONE);
        switch (compoundButton.getId()) {
            case R.id.rb_matching_leads_bottom:
                // The check on the counterpart stops the mirroring. When the counterpart is set
                // checked, its own callback finds this button already checked and does nothing
                // more.
                if (b && !rbMatchingLeadsTop.isChecked()) {
                    rbMatchingLeadsTop.setChecked(true);
                    mLoadingGIF.setVisibility(View.GONE);
                    // Switching to matching leads clears the adapter's car conditions instead of
                    // loading anything.
                    mRecyclerAdapter.setCarConditions(null);
                }
                break;
            case R.id.rb_matching_leads_top:
                if (b && !rbMatchingLeadsBottom.isChecked()) {
                    rbMatchingLeadsBottom.setChecked(true);
                    mLoadingGIF.setVisibility(View.GONE);
                    tvWait.setVisibility(View.GONE);
                    mRecyclerAdapter.setCarConditions(null);
                }
                break;
            case R.id.rb_my_leads_bottom:
                if (b && !rbMyLeadsTop.isChecked()) {
                    rbMyLeadsTop.setChecked(true);
                    // The recycler stays hidden until FetchEnquiryList finishes and shows it
                    // again.
                    mRecyclerView.setVisibility(View.GONE);
                    FetchEnquiryList mEnquiryFetcher = new FetchEnquiryList();
                    mEnquiryFetcher.execute();
                }
                break;
            case R.id.rb_my_leads_top:
                if (b && !rbMyLeadsBottom.isChecked()) {
                    rbMyLeadsBottom.setChecked(true);
                    mRecyclerView.setVisibility(View.GONE);
                    FetchEnquiryList mEnquiryFetcher = new FetchEnquiryList();
                    mEnquiryFetcher.execute();
                }
                break;
        }
        mScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_photo_pager_demo:
                int position = mStockPhotoPager.getCurrentItem();
                // Opens the full-screen viewer only when the current page has a matching entry in
                // the photo list.
                if (mStockPhotoList != null && mStockPhotoList.size() > position) {
                    IData data = mStockPhotoList.get(position);
                    if (position >= 0) {
                        Intent i = new Intent(getActivity(), ActivityViewImage.class);
                        i.putExtra("image_files", mStockPhotoList);
                        i.putExtra("default_file", position);
                        i.putExtra("stockId", mStockId);
                        startActivity(i);
                    }
                }
                break;
            case R.id.tv_wait:
                FetchEnquiryList mEnquiryFetcher = new FetchEnquiryList();
                mEnquiryFetcher.execute();
                break;
            case R.id.btn_whatsapp_share_stock:
                DownloadStockSharePic mDownloadStockById = new DownloadStockSharePic();
                // Runs on the thread-pool executor so that the download does not wait behind other
                // AsyncTasks on the default serial executor.
                mDownloadStockById.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(R.id.btn_whatsapp_share_stock));
                break;
            case R.id.btn_sms_share_stock:
                // SMS sharing needs loaded details, even though the text itself is built from the
                // stock row.
                if (mStockDetails != null) {
                    showContactPicker();
                } else
                    Toast.makeText(getActivity(), "Details incomplete", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_email_share_stock:
                // Email sharing needs loaded details with a non-empty contact email before any
                // photos are downloaded.
                if (mStockDetails != null && !TextUtils.isEmpty(mStockDetails.getContactEmail())) {
                    DownloadStockSharePic mDownloadStockById1 = new DownloadStockSharePic();
                    mDownloadStockById1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(R.id.btn_email_share_stock));
                } else
                    Toast.makeText(getActivity(), "Details incomplete or customer has no email.", Toast.LENGTH_LONG).show();
                break;
            case R.id.btn_edit_stock:
                Intent intent = new Intent(getActivity(), EditStockActivity.class);
                intent.putExtra("stockid", mStockId)
                        .putExtra(GetStockDetailsObject.class.getSimpleName(), mStockDetails)
                        .putExtra(GetStockPhotosRow.class.getSimpleName(), mStockPhotoList);
                // Uses request code 112; a RESULT_OK from the edit screen closes this fragment in
                // onActivityResult.
                startActivityForResult(intent, 112);
                break;
            case R.id.fab_scroll_to_top:
                mScrollView.fullScroll(View.FOCUS_UP);
                break;
            case R.id.btn_preview_on_evraro:
                // The website URL only has to exist; the page opened is the one built by
                // buildPreviewUrl.
                if (mStockDetails != null && mStockDetails.getWebsiteUrl() != null) {
                    startActivity(new Intent(getActivity(), ActivityWebView.class)
                            .putExtra("stockurl", buildPreviewUrl()));
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Disables the drawer and hides the filter and notification items while this screen's menu
        // is in use.
        dashboardActivity.setDrawerEnabled(false);
        dashboardActivity.setTitle(mStockCarName);
        MenuItem filterIcon = menu.findItem(R.id.id_toolbar_item_filter);
        if (filterIcon != null && filterIcon.isVisible())
            filterIcon.setVisible(false);
        if (menu.findItem(R.id.action_notification) != null)
            menu.findItem(R.id.action_notification).setVisible(false);
        if (menu.findItem(R.id.action_filter) != null)
            menu.findItem(R.id.action_filter).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_stock_details, container, false);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // Must run before the bind methods, which read mStock, mStockCarName and mStockInqCount.
        readArguments();
        // The scroll view is found just above because this listener setup depends on it.
        setupScrollListener();
        bindShareButtons(rootView);
        bindPhotoPager(rootView);
        bindRecycler(rootView);
        bindLoadingViews(rootView);
        bindTabs(rootView);
        bindViews(rootView);
        initProgressDialog();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Consumes the home item without any further action.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. A load that finished while the fragment was detached is dropped
        // by onPostExecute, and the next resume fetches again.
        fetchStockDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        GtmUtils.pushGtmOpenScreen(dashboardActivity, ApplicationTradingCars.getInstance().getUserName(), "FragmentStockDetail");
        Intent myIntent = new Intent(dashboardActivity, WhatsAppLocalService.class);
        // Binding starts the service if needed. whatsAppService becomes usable only after
        // onServiceConnected.
        bindRequested = dashboardActivity.bindService(myIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbind from the service
        if (bindRequested) {
            dashboardActivity.unbindService(serviceConnection);
            bindRequested = false;
            serviceBound = false;
        }
    }

    /**
     * Binds the loaded details to the header, the price, the kms and the info tabs. It then checks
     * "my leads", which loads the enquiries.
     */
    public void showStockDetails(GetStockDetailsObject stockDetail) {
        mStockDetails = stockDetail;
        String conCatHeaderText = "";
        if (!TextUtils.isEmpty(mStockDetails.getMakeName()) && !TextUtils.isEmpty(mStockDetails.getModelName()))
            conCatHeaderText = mStockDetails.getMakeName() + " " + mStockDetails.getModelName();
        // When make and model are both present, they replace mStockCarName, so later share texts
        // use the new name.
        tvStockMakeModel.setText(TextUtils.isEmpty(conCatHeaderText)?mStockCarName:( mStockCarName = conCatHeaderText));
        if (!TextUtils.isEmpty(mStockDetails.getVersionName())) {
            tvStockVersion.setText(mStockDetails.getVersionName());
        } else
            tvStockVersion.setVisibility(View.GONE);
        String price = mStockDetails.getAskingPrice();
        // Commas are removed before formatting, so "4,50,000" becomes "450000" and shows as "₹ 4.5
        // Lakh". If formatting fails, the raw text is shown.
        String formattedPrice = formatPrice(price.replace(",", "").trim(), price);
        tvStockPrice.setText(TextUtils.isEmpty(formattedPrice) ? mStockPrice : ( mStockPrice = formattedPrice));
        if(TextUtils.isEmpty(mStockDetails.getKms())){
            // A stock with no kms in its details takes the drive distance passed in the arguments.
            mStockDetails.setKms(mStockDriveDist);
        }
        try {
            // If any part of the pager setup throws a NullPointerException, the tabs are left
            // unset and the method carries on.
            mStockInfoPagerAdapter = new StockDetailPagerAdapter(getActivity(),getActivity().getSupportFragmentManager(), mStockDetails);
            mPagerStockInfo.setAdapter(mStockInfoPagerAdapter);
            mTabLayout.setupWithViewPager(mPagerStockInfo);
        }catch (NullPointerException nullPointerException){}
        // CompoundButton fires its listener only when the state changes. So the enquiry fetch
        // starts here only if "my leads" was not already checked.
        rbMyLeadsTop.setChecked(true);

    }
}
