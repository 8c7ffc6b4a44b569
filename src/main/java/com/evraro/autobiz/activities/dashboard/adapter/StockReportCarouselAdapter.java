/*
 * Feeds a ViewPager with one page per StockReportItem, using the same item layout as the list
 * adapter and styling it with Open Sans. instantiateItem inflates a fresh page on every call and
 * fills it from the item at that position. It then adds the page to the container and returns the
 * view itself as the page key. isViewFromObject compares against that key and destroyItem removes
 * it, so pages are never recycled.
 */
package com.evraro.autobiz.activities.dashboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evraro.autobiz.R;
import com.evraro.autobiz.activities.dashboard.StockReportItem;
import com.evraro.autobiz.utils.Resources;

import java.util.List;

public class StockReportCarouselAdapter extends PagerAdapter {
    private Context mContext;
    private List<StockReportItem> mResponseData;
    /**
     * Holds only the page most recently built by instantiateItem and is overwritten on each call.
     */
    private View convertView;
    private Typeface tf_regular;
    private Typeface tf_bold;


    public StockReportCarouselAdapter(Context aContext, List<StockReportItem> aNewProductList) {
        mContext = aContext;
        mResponseData = aNewProductList;
        // Typefaces are loaded once here so every page created later can share them.
        loadFonts();
    }

    private void loadFonts() {
        tf_regular = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Regular.ttf");
        tf_bold = Resources.loadTypefaceFromAsset(mContext, "fonts/OpenSans-Bold.ttf");
    }
    /**
     * One page per report item.
     */
    @Override
    public int getCount() {
        return mResponseData.size();
    }

    /**
     * The object is the view instantiateItem returned, so removing it detaches that page; the
     * container is cast to ViewPager, so this adapter only works inside one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are inflated with a null parent and attached explicitly by addView below, so the
        // layout's root is not added twice.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.stock_report_item_layout, null, false);
        ImageView image = (ImageView) convertView.findViewById(R.id.stock_rep_image);
        TextView header = (TextView) convertView.findViewById(R.id.header);
        TextView item1 = (TextView) convertView.findViewById(R.id.item_1);
        TextView count1 = (TextView) convertView.findViewById(R.id.item_count_1);
        TextView item2 = (TextView) convertView.findViewById(R.id.item_2);
        TextView count2 = (TextView) convertView.findViewById(R.id.item_count_2);
        TextView item3 = (TextView) convertView.findViewById(R.id.item_3);
        TextView count3 = (TextView) convertView.findViewById(R.id.item_count_3);
        TextView item4 = (TextView) convertView.findViewById(R.id.item_4);
        TextView count4 = (TextView) convertView.findViewById(R.id.item_count_4);
        LinearLayout linearLayout=(LinearLayout) convertView.findViewById(R.id.ll_optional_item);

        image.setImageResource(mResponseData.get(position).getImageRes());
        header.setText(mResponseData.get(position).getHeader());
        header.setTypeface(tf_bold);
        // The single-argument setTextSize takes scaled pixels (sp), so the header grows with the
        // user's font-size setting.
        header.setTextSize(17);
        item1.setText(mResponseData.get(position).getItem1());
        item1.setTypeface(tf_regular);
        count1.setText(mResponseData.get(position).getItemCount1());
        count1.setTypeface(tf_regular);
        item2.setText(mResponseData.get(position).getItem2());
        item2.setTypeface(tf_regular);
        count2.setText(mResponseData.get(position).getItemCount2());
        count2.setTypeface(tf_regular);
        item3.setText(mResponseData.get(position).getItem3());
        item3.setTypeface(tf_regular);
        count3.setText(mResponseData.get(position).getItemCount3());
        count3.setTypeface(tf_regular);
        // Only the third page shows the fourth pair. There is no else branch because each page is
        // freshly inflated, so on other pages the optional row keeps whatever visibility the
        // layout declares.
        if (position == 2) {
            linearLayout.setVisibility(View.VISIBLE);
            item4.setText(mResponseData.get(position).getItem4());
            item4.setTypeface(tf_regular);
            count4.setText(mResponseData.get(position).getItemCount4());
            count4.setTypeface(tf_regular);
        }
        ((ViewPager) container).addView(convertView, 0);
        // The page view is its own key, which is what isViewFromObject and destroyItem rely on.
        return convertView;
    }

    /**
     * Identity comparison, matching the view returned as the key by instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View aView, Object aObject) {
        return aView == ((View) aObject);
    }
}
