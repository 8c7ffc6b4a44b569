/*
 * Shows a list of test-drive vehicles, one row each with car name, kilometers and registration
 * number, plus a three-dot icon that opens an edit/delete popup menu. Each ViewHolder owns one
 * ButtonListener, and onBindViewHolder writes the row's current position into it, so the menu acts
 * on the position last bound to that row. Edit packs the row's fields into a Bundle and has the
 * parent activity open an AddTdVehicleFragment, with the list fragment set as its target. Delete
 * asks for confirmation, then sends a PUT through the application's Volley queue and removes the
 * item locally only when the server reports success.
 */
package com.evraro.autobiz.activities.testdrive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.ActivityDashboardDrawer;
import com.evraro.autobiz.fragments.AddTdVehicleFragment;
import com.evraro.autobiz.restwebservice.RestFulMethods;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.json.Parser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class AdapterVDList extends RecyclerView.Adapter<AdapterVDList.ViewHolder> {

    /**
     * Backing list shared with the caller; deleteVehicle removes items from it, and a null list is
     * treated as empty by getItemCount.
     */
    private ArrayList<VehicleDetailsObject> mList;
    private Context mContext;
    private ActivityDashboardDrawer mParentActivity;
    /**
     * Set as the target fragment of the edit screen, with request code 1, so that screen can
     * report back to the list.
     */
    FragmentVehicleDetails vehicleDetailsFragment;

    /**
     * Holds the row's views and attaches its own listener to the three-dot icon once, at creation;
     * a recycled holder keeps that listener and only its stored position changes on rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView carNameView, regNoView, kmsView;
        public ImageView tripleDotsView;
        public ButtonListener listener;

        public ViewHolder(View v, ButtonListener listener) {
            super(v);
            carNameView = (TextView) v.findViewById(R.id.tv_car_name);
            regNoView = (TextView) v.findViewById(R.id.tv_regNo);
            kmsView=(TextView)v.findViewById(R.id.tv_kmsDriven);
            tripleDotsView=(ImageView) v.findViewById(R.id.tripleDots);

            this.listener = listener;
            tripleDotsView.setOnClickListener(this.listener);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdapterVDList(ArrayList<VehicleDetailsObject> list, Context context, ActivityDashboardDrawer parentActivity, FragmentVehicleDetails vehicleDetailsFragment) {
        this.mList = list;
        this.mContext = context;
        this.mParentActivity = parentActivity;
        this.vehicleDetailsFragment=vehicleDetailsFragment;
    }

    /**
     * "Yes" deletes the item at the position captured when the menu was opened; "No" only closes
     * the dialog.
     */
    private void showDeleteConfirmation(final int position) {
        final AlertDialog.Builder deleteConfirm = new AlertDialog.Builder(mContext);
        deleteConfirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                deleteVehicle(position);
            }
        });
        deleteConfirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        deleteConfirm.setMessage("Do you want to delete?");
        deleteConfirm.show();
    }

    /**
     * The vehicle object is read before the asynchronous request, so on success it is removed by
     * equality rather than by index, even if positions shifted while the request was pending.
     */
    private void deleteVehicle(final int position){

        final VehicleDetailsObject mVehicle = mList.get(position);
        // The target vehicle is identified only in the URL, built from the application key and the
        // vehicle's TD car id.
        String url = RestFulMethods.removeTestDriveCarUrl(ApplicationTradingCars.getInstance().getKey(), mVehicle.getTdCarId());

        StringRequest deleteReq = new StringRequest(Request.Method.PUT, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any non-success status is reported as the vehicle still being used by a
                        // test drive.
                        if (!Parser.parseSuccessStatus(response)) {
                            Toast.makeText(mContext,
                                    "Cannot delete the vehicle because TD added with that vehicle",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mVehicle.name + " deleted.", Toast.LENGTH_LONG).show();
                            // The view is refreshed only if the object was still in the list; if
                            // it was already gone, nothing changes.
                            if (mList.remove(mVehicle))
                                notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures leave the list unchanged and only show the message
                // CommonUtils derives from the error.
                String msg = CommonUtils.getErrorMessage(error);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returning null means Volley sends no form body with the PUT.
                return null;
            }
        };
        // Adding request to request queue
        ApplicationTradingCars.getInstance().addToRequestQueue(deleteReq);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AdapterVDList.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_vehicle_details, parent, false);

        // One listener per holder, reused for every position that holder is later bound to.
        ButtonListener bL = new ButtonListener();
        AdapterVDList.ViewHolder vh = new AdapterVDList.ViewHolder(v, bL);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.carNameView.setText(mList.get(position).getCarName());
        holder.kmsView.setText(mList.get(position).getKilometer(true));
        holder.regNoView.setText(mList.get(position).getRegistrationNum());
        // Keeps the click target in step with the data; without this, a recycled row would open
        // the menu for its previous position.
        holder.listener.setPosition(position, mList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot in the list, not a particular
        // vehicle.
        return position;
    }

    @Override
    public int getItemCount() {
        if (mList != null)
            return mList.size();
        return 0;
    }

    /**
     * Wraps the context in popupMenuStyle before building the menu, then wires each item click to
     * the row at the given position.
     */
    public void showPopupMenu(View view, final int position) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.popupMenuStyle );
        PopupMenu popup = new PopupMenu(ctw, view);

        MenuInflater inflater = popup.getMenuInflater();

        // Force the popup menu to show item icons
        try {
            // Reflection looks for a field named mPopup declared directly on the popup's class and
            // calls setForceShowIcon(true) on the object it holds; if the field or method is not
            // found, or the call fails, the exception is printed and the menu shows without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        inflater.inflate(R.menu.menu_vd_items, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                // The connection check runs for every item, including delete; when offline, only a
                // toast is shown and nothing else happens.
                if (!CommonUtils.isNetworkConnected(mContext.getApplicationContext())) {
                    Toast.makeText(mContext, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                } else {

                    switch (id) {
                        case R.id.layoutEdit:

                            Fragment fragment = new AddTdVehicleFragment();
                            Bundle b = new Bundle();
                            // "fromWhere" = "editVehicle" is the key and value
                            // AddTdVehicleFragment receives for this path; kilometers are read
                            // with getKilometer(false), while the row shows getKilometer(true).
                            b.putString("fromWhere", "editVehicle");
                            b.putString("carName", mList.get(position).getCarName());
                            b.putString("versionId", mList.get(position).getVersionId());
                            b.putString("kilometer", mList.get(position).getKilometer(false));
                            b.putString("registrationNum", mList.get(position).getRegistrationNum());
                            b.putString("vinNum", mList.get(position).getVinNum());
                            b.putString("versionId",mList.get(position).getVersionId());
                            b.putString("tdCarId", mList.get(position).getTdCarId());
                            fragment.setTargetFragment(vehicleDetailsFragment, 1);

                            mParentActivity.addFragmentWithArgs("AddTdVehicleFragment", true, b, fragment);
                            break;

                        case R.id.layoutDelete:
                            showDeleteConfirmation(position);
                            break;

                        default:
                            break;
                    }
                }
                // Every item click is reported as handled, including unmatched ids and the offline
                // case.
                return true;
            }
        });

        popup.show();
    }
    /**
     * Click handler for the three-dot icon; it stores only the adapter position it was last bound
     * to.
     */
    class ButtonListener implements View.OnClickListener {

        int position;

        void setPosition(int position, VehicleDetailsObject mObject) {
            this.position = position;
        }

        // on clicking an item's menu icon
        @Override
        public void onClick(View v) {
            {
                // Uses the position from the last bind, not one looked up from the view.
                showPopupMenu(v, position);
            }
        }
    }
}
