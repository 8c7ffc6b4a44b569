/*
 * Pushes named user-action events into the Google Tag Manager data layer. Each push method fetches
 * the data layer through getDataLayer. It then sends an event name with a map of screen name, user
 * id and a dealer type. getDealerType computes that dealer type from User at the moment of the
 * push. The private constructor keeps the class static-only.
 */
package com.evraro.autobiz;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class GtmUtils {
    private GtmUtils(){}
    /**
     * The combined type is checked first, so dealer type id 3 gives "UCD-NCD" and 1 gives "UCD".
     * Any other id, 2 included, falls back to "NCD".
     */
    public static String getDealerType(){
        String dealerType = "NCD";
        boolean isUcd = User.isUcd();
        boolean isBothType = User.isUcdNcd();
        if(isBothType)
            dealerType = "UCD-NCD";
        else if(isUcd)
            dealerType = "UCD";
        else dealerType = "NCD";

        return dealerType;
    }
    /**
     * TagManager.getInstance returns one shared instance, so every push goes to the same data
     * layer.
     */
    public static DataLayer getDataLayer(Context context){
        TagManager tagManager = TagManager.getInstance(context);
        DataLayer dataLayer = tagManager.getDataLayer();
        return dataLayer;
    }
    /**
     * The branchId argument is sent under the "userId" key, unlike the other methods, which send
     * the caller's user id.
     */
    public static void pushGtmOpenScreen(Context context, String branchId , String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("gtmOpenScreen", DataLayer.mapOf("userId", branchId,
                "screenName", screenName,
                "dealerType", getDealerType()));
    }
    /**
     * The event name and map keys are sent exactly as written. Tags in the container match on
     * them, so changing the spelling changes what gets recorded.
     */
    public static void pushAddInquiryButtonClick(Context context, String userId, String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("addInquiryButtonClick" ,
                            DataLayer.mapOf("screenName",screenName,
                                            "userId", userId,
                                            "dealerType", getDealerType()));
    }
    public static void pushAddFollowUpButtonClick(Context context, String userId,String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("addFollowUpButtonClick" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushBookButtonClick(Context context , String userId,String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("bookButtonClick" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    /**
     * Event names mix camel case, upper snake case and lower snake case, and each exact string is
     * a distinct event.
     */
    public static void pushSendPriceQuoteWithEmi(Context context , String userId,String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("SEND_PRICE_QUOTE_WITH_EMI_EVENT" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushTdScheduledSuccessfully(Context context , String userId,String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("TD_SCHEDULED_SUCCESSFULLY" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushAddLeadFromCalls(Context context , String userId,String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("ADD_LEAD_FROM_CALLS" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    /**
     * Drawer events carry the same three keys as the button events; only the event name tells them
     * apart.
     */
    public static void pushPqClickFromDrawer(Context context , String userId , String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("pq_click_from_drawer" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushOpenTdFromDrawer(Context context, String userId, String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("OPEN_TD_FROM_DRAWER" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushOpenCallsFromDrawer(Context context, String userId, String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("OPEN_CALLS_FROM_DRAWER" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    public static void pushOpenReportsFromDrawer(Context context, String userId, String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("OPEN_REPORTS_FROM_DRAWER" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }
    /**
     * Sent as PQ_SEND_EVENT, a name separate from the SEND_PRICE_QUOTE_WITH_EMI_EVENT pushed by
     * pushSendPriceQuoteWithEmi.
     */
    public static void pushPqSendEvent(Context context, String userId, String screenName){
        DataLayer dataLayer = getDataLayer(context);
        dataLayer.pushEvent("PQ_SEND_EVENT" ,
                DataLayer.mapOf("screenName",screenName,
                        "userId", userId,
                        "dealerType", getDealerType()));
    }


}
