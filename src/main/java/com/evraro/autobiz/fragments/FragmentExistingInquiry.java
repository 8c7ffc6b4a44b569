/*
 * Closes an existing inquiry: the user must pick a screenshot and may add a comment, then the
 * screenshot is uploaded and a disposition is saved through LeadDispositionPresenter. The picked
 * image is compressed to a cache file on a background thread and kept in uploadfile. Outside SQL
 * mode, when the device is offline, the file path is stored in SharedPrefs under
 * authenticationDetailsKey, keyed by inquiry id. connectivityReceiver, registered between onResume
 * and onPause, retries those uploads when a network is connected, and a successful upload drops
 * its entry. After a successful save the inquiry is deleted from the local cache, the target
 * fragment receives the inquiry id and this fragment pops itself off the back stack.
 */
package com.evraro.autobiz.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.AutoBizFragment;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.activities.AppFlowController;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionContract;
import com.evraro.autobiz.activities.leaddisposition.LeadDispositionPresenter;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.imageloader.ImageProcessing;
import com.evraro.autobiz.model.States;
import com.evraro.autobiz.utils.CloseLeadDispositionsData;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.autobiz.utils.SharedPrefs;
import com.evraro.localdatautils.LocalDBCache;
import com.evraro.uploadimage.ImageUploader;
import com.evraro.uploadimage.Listener.EventListener;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentExistingInquiry extends AutoBizFragment implements View.OnClickListener, LeadDispositionContract.View {
    /**
     * Parameter keys of the disposition map built in onClick.
     */
    private static final String enqDispositionid = "TC_DispositionId";
    private static final String enqSubDispositionid = "TC_SubDispositionId";
    private static final String enquiryLostVersionId = "LostVersionId";
    private static final String LeadIdRef = "LeadId";
    private static final String depositionReason = "DispositionReason";
    private static final String enquiryId = "TC_InquiryId";
    private static final String enquiryTypeId = "TC_InquiryTypeId";
    /**
     * Runs on connectivity changes while registered. Each stored entry maps an inquiry id to an
     * image path, and entries are re-uploaded only when the store is non-empty and a network is
     * connected; they stay stored until an upload reports success.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            HashMap<String, String> authdetails = SharedPrefs.loadStringMap(context, SharedPrefs.authenticationDetailsKey);
            if (authdetails.size() > 0 && CommonUtils.isNetworkConnected(context)) {
                String key;
                for (Map.Entry<String, String> entry : authdetails.entrySet()) {
                    key = entry.getKey();
                    File uploadFile = new File(entry.getValue());
                    uploadPendingImage(key, context, uploadFile);
                }
            }
        }
    };
    private View rootView;
    private ImageView ivUploadIcon;
    private TextView tvChooseFile;
    private EditText etComment;
    private Button tvCloseInquiry;
    private File uploadfile;
    private String inquiryId;
    private String inquiryDispositionId;
    private String inquiryTypeId;
    private ProgressDialog mWaitDialog;
    private ActivityDashboardDrawer mParentActivity;
    private EnquiryListObject enquiryListObject;
    private LeadDispositionContract.Presenter mPresenter;

    /**
     * Uploads one image for an inquiry through the shared ImageUploader instance. A null file only
     * installs the listener and uploads nothing.
     */
    private void uploadPendingImage(String inquiryId, final Context context, File uploadFile) {
        ImageUploader imageUploader = ImageUploader.getInstance();
        imageUploader.initialize(context, new EventListener() {
            @Override
            public void onMessage(String message, String msgType) {
            }

            @Override
            public void onUploadResult(String requestKey, String contentId, String checksumData, boolean uploadSuccess, String uploadMessage) {
                // On success the stored map is reloaded and saved again without the entry whose
                // key equals uploadMessage, so that entry is not retried.
                if (uploadSuccess) {
                    HashMap<String, String> authdetails = SharedPrefs.loadStringMap(context, SharedPrefs.authenticationDetailsKey);
                    authdetails.remove(uploadMessage);
                    SharedPrefs.saveStringMap(context, SharedPrefs.authenticationDetailsKey, authdetails);
                }
            }
        });
        if (uploadFile != null) {
            imageUploader.uploadImage("ExistingInquiry", uploadFile, "9", inquiryId, "1.777", "True", "True", "0", "jpg");
        }
    }

    @Override
    public void setPresenter(LeadDispositionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String msg) {

        // Messages that arrive before the view is inflated are dropped.
        if (rootView != null) {
            Snackbar mSnackBar = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT);
            mSnackBar.show();
        }
    }

    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            try {
                // sqlEscapeString quotes the id, e.g. 42 gives the clause TC_LeadId='42'; a null
                // id becomes the text 'null'.
                LocalDBCache.getInquiriesCacheManager().deleteInquiry(getActivity(), "TC_LeadId=" + DatabaseUtils.sqlEscapeString(String.valueOf(inquiryId)));
                // saveDisposition is started from a worker thread in onClick, so this result may
                // arrive off the main thread; the fragment work is therefore posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Intent data = new Intent();

                            data.putExtra("InqId", inquiryId);
                            // The target fragment gets a RESULT_OK result with the closed inquiry
                            // id under "InqId" before this fragment leaves the back stack.
                            // Failures here are only logged.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                            getFragmentManager().popBackStack();
                        } catch (Exception e) {
                            Log.e("Exception closing lead", "Exception closing lead");
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void showDispositions(ArrayList<CloseLeadDispositionsData> dispositionDetailArrayList) {

    }

    @Override
    public void showSubdispositions(ArrayList<CloseLeadDispositionsData> subDispositionDetailArrayList) {

    }

    @Override
    public void showStates(ArrayList<States> stateDataList) {

    }



    private void bindViews() {
        // Needs rootView, so it is called from onCreateView after inflation.
        tvChooseFile = (TextView) rootView.findViewById(R.id.choose_file);
        ivUploadIcon = (ImageView) rootView.findViewById(R.id.upload_icon);
        etComment = (EditText) rootView.findViewById(R.id.et_comment);
        tvCloseInquiry = (Button) rootView.findViewById(R.id.close_inquiry);
        // set event listeners
        setListeners();

    }

    private void setListeners() {
        // set event listeners here
        tvCloseInquiry.setOnClickListener(this);
        ivUploadIcon.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only gallery picks that return data, under request code 105, which the upload
        // icon starts.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 105 && data != null) {
                Uri uri = data.getData();
                final String path = getRealPathFromUri(uri);
                // Compression runs off the main thread. The label update is posted back through
                // tvChooseFile because views may only change on the main thread. If compression
                // fails, uploadfile stays null and closing stays blocked.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            uploadfile = ImageProcessing.compressImageToCache(path, 1);
                            if (uploadfile != null) {
                                tvChooseFile.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvChooseFile.setText("File Selected Successfully!!");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                th.start();


            }
        }
    }

    /**
     * Resolves a content URI to a file path through the media DATA column. A null URI gives null,
     * and a URI the resolver cannot query gives its own path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        if (contentUri == null) return null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor;
        cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                // Runs even after the return above, so the cursor is always closed.
                cursor.close();
            }
        } else
            return contentUri.getPath();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ActivityDashboardDrawer or the cast throws ClassCastException. It is
        // used for the toast and the action bar title.
        mParentActivity = (ActivityDashboardDrawer) activity;
    }

    @Override
    public void onClick(View view) {
        // In SQL mode no click is handled unless checkInternetConnection reports a connection.
        if (AppFlowController.isSqlMode()) {
            boolean mConnected = checkInternetConnection();
            if (!mConnected)
                return;
        }
        switch (view.getId()) {
            case R.id.close_inquiry: // clickListener added in setListeners() method
                // Outside SQL mode, when offline with a chosen file, the file path is queued under
                // the inquiry id so connectivityReceiver can retry the upload later.
                if (uploadfile != null && !AppFlowController.isSqlMode()) {
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        HashMap<String, String> authdetails = SharedPrefs.loadStringMap(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey);
                        authdetails.put(inquiryId, uploadfile.getAbsolutePath());
                        SharedPrefs.saveStringMap(ApplicationTradingCars.getInstance(), SharedPrefs.authenticationDetailsKey, authdetails);
                    }
                }
                // A screenshot is required: without one the user is told so and nothing is saved.
                if (uploadfile == null) {
                    Toast.makeText(mParentActivity, R.string.screenchotcomplsry, Toast.LENGTH_SHORT).show();
                    return;
                }
                uploadPendingImage(inquiryId, ApplicationTradingCars.getInstance(), uploadfile);
                // The disposition is saved on a worker thread and the result comes back through
                // onSaveResult. Sub-disposition, lost version and platform are sent empty, and the
                // comment is read when the thread runs.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        HashMap<String, Object> params = new HashMap<>();
                        params.put(enquiryId, inquiryId);
                        params.put(enqDispositionid, inquiryDispositionId);
                        params.put(enquiryTypeId, inquiryTypeId);
                        params.put(enqSubDispositionid, "");
                        params.put(enquiryLostVersionId, "");
                        params.put(LeadIdRef, enquiryListObject.getTC_LeadId());
                        params.put("PlatformId", "");
                        params.put(depositionReason, etComment.getText().toString());

                        new LeadDispositionPresenter(FragmentExistingInquiry.this).saveDisposition(params);
                    }
                });
                th.start();
                break;

            case R.id.upload_icon:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooser = Intent.createChooser(intent, "Select Picture");
                // Request code 105 must match the check in onActivityResult.
                this.startActivityForResult(chooser, 105);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu, which sets the title, gets called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_close_inquiry_layout, container, false);
        // Arguments supply the inquiry, disposition and inquiry-type ids and the inquiry object
        // whose lead id is sent as LeadId. Without arguments these stay null.
        if (getArguments() != null) {
            inquiryId = getArguments().getString("InqId");
            inquiryDispositionId = getArguments().getString("leadDispositionId");
            inquiryTypeId = getArguments().getString("InquiryTypeId");
            enquiryListObject = (EnquiryListObject) getArguments().getSerializable("EnquiryListObject");
        }
        bindViews();

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        mParentActivity.getSupportActionBar().setTitle("Existing Inquiry");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The receiver is registered only while the fragment is resumed, and onPause removes
            // it.
            getActivity().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions, e.g. from unregistering a receiver that was never registered, are printed
        // and ignored.
        try {
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
