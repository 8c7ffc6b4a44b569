/*
 * Shows cached active customers in a list backed by a database cursor. ActiveCustomerListLoader
 * reads every customer from the local cache manager off the main thread. The adapter inflates one
 * item layout per row and copies the name, mobile, email, lead id and customer id columns into it.
 * Filtering swaps in a cursor from either a mobile-number search or a name search, run on a
 * background thread.
 */
package com.evraro.autobiz.pricequote;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.loader.content.CursorLoader;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.localdatautils.ActiveCustomerCacheManager;
import com.evraro.localdatautils.LocalDBCache;

public class ActiveCustomerListAdapter extends CursorAdapter implements Filterable {
    private TextView mCusName, mCusMobile, mCusEmail, mLeadId, mCusId;
    private Typeface tf_semi_bold;
    private AlphabetIndexer alphabetIndexer;
    private ActivityDashboardDrawer mContext;
    private View rootView;

    /**
     * Loader that fetches the customer cache manager from LocalDBCache on each load and keeps the
     * returned cursor in loadedCursor.
     */
    public static class ActiveCustomerListLoader extends CursorLoader {
        private ActiveCustomerCacheManager activeCustomerCacheManager;
        Cursor loadedCursor;
        private Context mContext;

        @Override
        public Cursor loadInBackground() {
            activeCustomerCacheManager = LocalDBCache.getActiveCustomerCacheManager();
            loadedCursor = activeCustomerCacheManager.getAllCustomers(mContext);
            return loadedCursor;
        }

        protected ActiveCustomerListLoader() {
            super(null);
        }
    }

    /**
     * Runs for every visible row, new or recycled. The text-view fields are looked up again each
     * time, so after a bind they point at the views of the last row bound.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mCusName = (TextView) view.findViewById(R.id.tv_cus_name);
        mCusName.setTypeface(tf_semi_bold);
        mCusMobile = (TextView) view.findViewById(R.id.tv_cus_contact);
        mCusMobile.setTypeface(tf_semi_bold);
        mCusEmail = (TextView) view.findViewById(R.id.tv_cus_email);
        mCusEmail.setTypeface(tf_semi_bold);
        mLeadId = (TextView) view.findViewById(R.id.lead_id);
        mCusId = (TextView) view.findViewById(R.id.cus_id);
        // Columns are looked up by name on every bind, so the cursor must contain these five
        // column names.
        mCusName.setText(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
        mCusMobile.setText(cursor.getString(cursor.getColumnIndex("CUSTOMER_MOBILE")));
        mCusEmail.setText(cursor.getString(cursor.getColumnIndex("CUSTOMER_EMAIL")));
        mLeadId.setText(cursor.getString(cursor.getColumnIndex("CUSTOMER_LEAD_ID")));
        mCusId.setText(cursor.getString(cursor.getColumnIndex("CUSTOMER_ID")));
    }

    /**
     * Only inflates the item layout; all text is filled in by bindView.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        rootView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.fragment_active_customer_list_item, viewGroup, false);
        return rootView;
    }

    /**
     * Called by the adapter's filter off the main thread, and the cursor it returns replaces the
     * current one.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor = null;
        // The whole text must be one or more digits. So 98765 searches by mobile, while 98 765,
        // abc or an empty text search by name.
        if (constraint.toString().matches("\\d+")) {
            cursor = LocalDBCache.getActiveCustomerCacheManager().searchByMobile(mContext, constraint.toString());

        } else {
            cursor = LocalDBCache.getActiveCustomerCacheManager().searchByName(mContext, constraint.toString());
        }
        return cursor;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Delegates unchanged: the previous cursor is returned to the caller, not closed.
        return super.swapCursor(cursor);
    }

    protected ActiveCustomerListAdapter() {
        super(null, null);
    }
}
