/*
 * Builds and draws the navigation drawer as an expandable list of groups, each with an icon and an
 * optional list of child labels. The constructor stores which features are enabled and then calls
 * populateItems. populateItems fixes the group order and fills mItems, a map from group name to
 * its child labels. Every view and count method looks up mGroupItems by position and mItems by
 * that group's name, so the two must stay in step. A name with a null entry has no children and no
 * expand arrow. Lead counts are read from shared preferences when populateItems runs, so they stay
 * as they were at that time until it runs again.
 */
package com.evraro.autobiz.activities;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evraro.autobiz.ApplicationTradingCars;
import com.evraro.autobiz.R;
import com.evraro.autobiz.User;
import com.evraro.autobiz.model.GroupItems;
import com.evraro.autobiz.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DrawerItemsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private boolean isDashboard;
    private ExpandableListView mExpandableListView;
    private LayoutInflater mLayoutInflater;
    private boolean isRewardCount;
    private boolean isStock;
    private boolean isEnquiry;
    private boolean isDealerMigrated;
    private boolean isTestDrive;
    private boolean isReport;
    private boolean isPremierCircle;
    private boolean isPriceQuote;
    private boolean isCarSpecs;
    private boolean isCarCompare;

    /**
     * Groups in display order; createGroupItems rebuilds it each time populateItems runs.
     */
    private ArrayList<GroupItems> mGroupItems;
    /**
     * Child labels keyed by group name; a null value marks a group with no children.
     */
    private HashMap<String, ArrayList<String>> mItems;
    private String count = "";

    /**
     * The isReferral flag is accepted but not stored. populateItems runs last, after every flag
     * and the context are set, because it reads them.
     */
    public DrawerItemsAdapter(Context context, ExpandableListView expandableListView,
                              boolean isPriceQuote, boolean isRewardCount, boolean isStock, boolean isEnquiry, boolean isTestDrive,
                              boolean isReport, boolean isPremierCircle, boolean isCarSpecs, boolean isCarCompare, boolean
                                      isReferral, boolean isDashboard, boolean isDealerMigrated) {

        this.isRewardCount = isRewardCount;
        this.isStock = isStock;
        this.isEnquiry = isEnquiry;
        this.isTestDrive = isTestDrive;
        this.isReport = isReport;
        this.isPremierCircle = isPremierCircle;
        this.isPriceQuote = isPriceQuote;
        this.isCarSpecs = isCarSpecs;
        this.isCarCompare = isCarCompare;

        mContext = context;
        mExpandableListView = expandableListView;
        this.isDashboard = isDashboard;
        this.isDealerMigrated = isDealerMigrated;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        populateItems();

    }

    /**
     * Pairs names with icons by index, so the icon list must be at least as long as the name list.
     * It also replaces mGroupItems as a side effect and returns that same list.
     */
    private ArrayList<GroupItems> createGroupItems(ArrayList<String> groupItemNames, ArrayList<Integer> groupIcons) {
        mGroupItems = new ArrayList<>();
        for(int i = 0; i < groupItemNames.size(); i++) {
            GroupItems groupItems = new GroupItems(groupItemNames.get(i), groupIcons.get(i));
            mGroupItems.add(groupItems);
        }

        return mGroupItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * An out-of-range position throws from the list rather than returning null.
     */
    public String getGroupName(int groupPosition) {
        GroupItems groupItems = mGroupItems.get(groupPosition);
        if(groupItems != null) {
            return groupItems.getName();
        }
        return null;
    }

    /**
     * Finds the group's children by its name in mItems. Returns null when the group has no child
     * list or the slot itself is null, such as an unset slot in a leads list.
     */
    public String getChildName(int groupPosition, int childPosition){
        GroupItems groupItems = mGroupItems.get(groupPosition);
        ArrayList<String> childList = mItems.get(groupItems.getName());
        if((groupItems != null && childList != null) && childList.get(childPosition) != null) {
            return childList.get(childPosition);
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Rebuilds both collections from the feature flags and the current user. Settings is always
     * added last, so there is at least one group. For each group, its lowercased name is looked up
     * as an array resource of the app package: "Stock" becomes the array stock. Leads and stock
     * arrays get special handling, and any other array that is found is copied as it stands.
     */
    public void populateItems() {
        mItems = new HashMap<>();
        String methodLang;
        String[] locations;

        Resources resources = mContext.getResources();

        ArrayList<String> groupItemNames = new ArrayList<String>();
        ArrayList<Integer> groupItems = new ArrayList<Integer>();

        if(isStock) {
            groupItemNames.add("Stock");
            groupItems.add(R.drawable.stock);
        }

        // Shown only to a user with role id "1" whose type is "NCD".
        if(ApplicationTradingCars.getInstance().getRoleIds().containsKey("1") && (ApplicationTradingCars.getInstance().getUserType().equals("NCD"))){
            groupItemNames.add("Divert Assigned Leads");
            groupItems.add(R.drawable.leads);
        }

        if(isPriceQuote) {
            groupItemNames.add("Price Quote");
            groupItems.add(R.drawable.pricequote);
        }

        if(isCarSpecs) {
            groupItemNames.add("Car Specifications");
            groupItems.add(R.drawable.specs);
        }
        if(isCarCompare) {
            groupItemNames.add("Compare Cars");
            groupItems.add(R.drawable.car_compare);
        }

        if(isPremierCircle) {
            groupItemNames.add("Premier Circle");
            groupItems.add(R.drawable.premier_circle);
        }

        groupItemNames.add("Settings");
        groupItems.add(R.drawable.acc_settings);

        mGroupItems = createGroupItems(groupItemNames, groupItems);
        int locId;
        // Walks the groups by index; groupItemNames and mGroupItems have the same length and
        // order.
        for (int i = 0; i < mGroupItems.size(); i++) {
            methodLang = groupItemNames.get(i);
            // A group named "Test Drive" is looked up as the array testdrive, since a resource
            // name has no space.
            if(methodLang.equals("Test Drive") ) {
                methodLang = "testDrive";
            }

            locId = resources.getIdentifier(methodLang.toLowerCase(), "array", mContext.getPackageName());
            // No matching array: the group gets a null entry, so getChildrenCount returns 0 and
            // getGroupView hides the arrow.
            if(locId == Resources.ID_NULL){
                mItems.put(methodLang, null);
                continue;
            }
            // Leads children are built in code; the array's own contents are not read. The slot
            // count depends on role and type: 5 for role "1" with type "NCD", 4 for other "NCD"
            // users, and 2 otherwise. Slots that are not set stay null.
            if(locId == R.array.leads) {
                String[] items;
                if(ApplicationTradingCars.getInstance().getRoleIds().containsKey("1") && (ApplicationTradingCars.getInstance().getUserType().equals("NCD"))) {
                    items = new String[5];
                } else if (ApplicationTradingCars.getInstance().getUserType().equals("NCD")){
                    items = new String[4];
                } else {
                    items = new String[2];
                }

                ArrayList<String> sideDrawerChildrens = new ArrayList<String>(Arrays.asList(items));
                // An NCD user gets the add-new-lead label first, which moves the active and booked
                // counts down one slot each.
                if(User.isNcd()) {
                    sideDrawerChildrens.set(0, mContext.getString(R.string.add_new_lead));
                    sideDrawerChildrens.set(1, "Active Leads (" + SharedPrefs.getStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.activeLeadsKey, "0") + ")");
                    sideDrawerChildrens.set(2, "Booked Leads (" + SharedPrefs.getStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.bookedLeadsKey, "0") + ")");
                } else {
                    sideDrawerChildrens.set(0, "Active Leads (" + SharedPrefs.getStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.activeLeadsKey, "0") + ")");
                    sideDrawerChildrens.set(1, "Booked Leads (" + SharedPrefs.getStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.bookedLeadsKey, "0") + ")");
                }
                if(ApplicationTradingCars.getInstance().getRoleIds().containsKey("1") && (ApplicationTradingCars.getInstance().getUserType().equals("NCD"))) {
                    sideDrawerChildrens.set(4, "Divert Assigned Leads");
                }
                // Slot 3 holds hot leads for NCD users, and the count is shown only when it is not
                // "0". A stored "7" gives "Hot Leads (7)"; a stored "0" gives "Hot Leads".
                if(ApplicationTradingCars.getInstance().getUserType().equals("NCD")){
                    String count = SharedPrefs.getStringPref(mContext, SharedPrefs.authenticationDetailsKey, SharedPrefs.hotLeadsKey, "0");
                    sideDrawerChildrens.set(3, count.equals("0") ? "Hot Leads" : "Hot Leads (" + count + ")");
                }
                mItems.put(methodLang, sideDrawerChildrens);
                continue;
            }

            // The stock array holds string resource ids. Only the current-stock and add-stock
            // entries are kept, in array order.
            if(locId == R.array.stock) {
                TypedArray typedArray = resources.obtainTypedArray(locId);
                int seconds = typedArray.length();
                ArrayList<String> sideDrawerChildrens = new ArrayList(seconds);
                for (int j = 0; j < typedArray.length(); j++) {
                    int id = typedArray.getResourceId(j, -1);
                    switch(id){
                        // Add-stock is skipped for a migrated dealer. Otherwise it falls through
                        // to the next case and is added like current stock.
                        case R.string.nav_drawer_add_stock:
                            if(isDealerMigrated){
                                continue;
                            }
                        case R.string.nav_drawer_current_stock:
                            sideDrawerChildrens.add(resources.getString(id));
                        // Any other id is ignored, including -1 for an entry that is not a
                        // resource.
                        default:
                            break;
                    }
                }
                // Releases the TypedArray; it must not be used after this.
                typedArray.recycle();
                mItems.put(methodLang, sideDrawerChildrens);
                continue;
            }

            locations = resources.getStringArray(locId);
            // Because methodLang became "testDrive", the list is also stored under the display
            // name "Test Drive", so a lookup by group name finds it.
            if(locId == R.array.testdrive){
                mItems.put("Test Drive", new ArrayList<String>(Arrays.asList(locations)));
            }
            // Copied into a mutable list and stored under methodLang.
            ArrayList<String> sideDrawerChildrens = new ArrayList(Arrays.asList(locations));
            mItems.put(methodLang, sideDrawerChildrens);
        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;
        // Reuses a recycled row when the list passes one; otherwise a new row is inflated.
        if(childView == null) {
            childView = mLayoutInflater.inflate(R.layout.drawer_list_child_view, null);
        }
        // The font is loaded on every bind. If it can't be loaded, the row keeps its default
        // typeface.
        Typeface typefaceRobotoReg = com.evraro.autobiz.utils.Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Light.ttf");
        if (typefaceRobotoReg != null) {
            ((TextView) childView.findViewById(R.id.id_drawer_child_tv)).setTypeface(typefaceRobotoReg);
        }


        // Expects a non-null child list. getChildrenCount returns 0 for groups without one, so the
        // list never asks for their children.
        ArrayList<String> childList = mItems.get(mGroupItems.get(groupPosition).getName());
        ((TextView) childView.findViewById(R.id.id_drawer_child_tv)).setText(childList.get(childPosition));
        // The row's tag carries its group name, which can be read back from the view later.
        childView.setTag(mGroupItems.get(groupPosition).getName());
        return childView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupItems groupItems = mGroupItems.get(groupPosition);
        ArrayList<String> childArrayList = mItems.get(groupItems.getName());
        if(childArrayList == null) {
            return 0;
        }
        return childArrayList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return mGroupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView;
        if(groupView == null) {
            groupView = mLayoutInflater.inflate(R.layout.drawer_list_group_view, null);
        }

        ((TextView) groupView.findViewById(R.id.id_drawer_group_tv)).setText(mGroupItems.get(groupPosition).getName());
        groupView.setTag(mGroupItems.get(groupPosition).getName());

        Typeface typefaceRobotoRegBold = com.evraro.autobiz.utils.Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        if (typefaceRobotoRegBold != null) {
            ((TextView) groupView.findViewById(R.id.id_drawer_group_tv)).setTypeface(typefaceRobotoRegBold);
        }

        ((ImageView) groupView.findViewById(R.id.id_drawer_group_name_iv)).setImageResource(mGroupItems.get(groupPosition).getIcon());
        ImageView imageView = (ImageView) groupView.findViewById(R.id.id_drawer_group_iv);
        // The arrow shows only for groups with a child list, pointing up when expanded and down
        // when collapsed. The drawable is cleared so only the background image shows.
        if(mItems.get(mGroupItems.get(groupPosition).getName()) != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(isExpanded ? R.drawable.up_arrow: R.drawable.down_arrow);
        } else {
            imageView.setVisibility(View.GONE);
        }

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so ids cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
