package com.evraro.autobiz.activities.stocks;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evraro.autobiz.fragments.BaseStockFragment;
import com.evraro.autobiz.fragments.EditStockFragment;
import com.evraro.autobiz.stockdetails.GetStockDetailsObject;
import com.evraro.autobiz.stockdetails.GetStockPhotosRow;
import com.evraro.autobiz.utils.AutobizActivity;
import com.evraro.interfaces.IData;

import java.util.List;

/**
 * Hosts EditStockFragment for the stock passed by FragmentStockDetail (extras "stockid",
 * GetStockDetailsObject and GetStockPhotosRow). The fragment ends it with RESULT_OK once saved.
 */
public class EditStockActivity extends AutobizActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			BaseStockFragment fragment = EditStockFragment.newInstance(
					(GetStockDetailsObject) extras.getSerializable(GetStockDetailsObject.class.getSimpleName()),
					(List<IData>) extras.getSerializable(GetStockPhotosRow.class.getSimpleName()));
			fragment.setArguments(extras);
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, fragment, BaseStockFragment.LOG_TAG).commit();
		}
	}

	/**
	 * The photo gallery starts the camera and the picker from this activity, so their results are
	 * handed to the stock form, which passes them on to the gallery.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(BaseStockFragment.LOG_TAG);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
