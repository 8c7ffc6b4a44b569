/*
 * Supplies fixed analytics key strings through getters on one shared instance. The static
 * initializer assigns all fourteen string fields and only then builds instance, so no getter
 * reached through instance can see an unassigned field. The fields are static, so each getter
 * returns the same text whichever reference is used, and the private constructor leaves instance
 * as the only object.
 */
package com.evraro.evraro.analytics.firebaseanalytics;

import org.jetbrains.annotations.NotNull;

public final class FirebaseAnalyticsConstants {
    /**
     * Built last in the static initializer; callers reach every getter through this reference.
     */
    public static final FirebaseAnalyticsConstants instance;
    @NotNull
    private static String DEALER_APPLICATION;
    @NotNull
    private static String DEALER_ID;
    @NotNull
    private static String DEALER_TYPE;
    @NotNull
    private static String EVENT_ACTION;
    @NotNull
    private static String EVENT_LABEL;
    @NotNull
    private static String IS_OFFLINE;
    @NotNull
    private static String NA;
    @NotNull
    private static String SCREEN_NAME;
    @NotNull
    private static String SCREEN_VIEWED;
    @NotNull
    private static String SCREEN_VIEWED_PARAM;
    @NotNull
    private static String TIMING_NAME;
    @NotNull
    private static String TIMING_VALUE;
    @NotNull
    private static String USER_NAME;
    @NotNull
    private static String USER_ROLE_NAME;

    @NotNull 
    public final String getDealerApplication() {
        return DEALER_APPLICATION;
    }

    @NotNull 
    public final String getDealerId() {
        return DEALER_ID;
    }

    @NotNull 
    public final String getDealerType() {
        return DEALER_TYPE;
    }

    @NotNull 
    public final String getEventAction() {
        return EVENT_ACTION;
    }

    @NotNull 
    public final String getEventLabel() {
        return EVENT_LABEL;
    }

    @NotNull 
    public final String getIsOffline() {
        return IS_OFFLINE;
    }

    @NotNull 
    public final String getNa() {
        return NA;
    }

    @NotNull 
    public final String getScreenName() {
        return SCREEN_NAME;
    }

    @NotNull 
    public final String getScreenViewed() {
        return SCREEN_VIEWED;
    }

    @NotNull 
    public final String getScreenViewedParam() {
        return SCREEN_VIEWED_PARAM;
    }

    @NotNull 
    public final String getTimingName() {
        return TIMING_NAME;
    }

    @NotNull 
    public final String getTimingValue() {
        return TIMING_VALUE;
    }

    @NotNull 
    public final String getUserName() {
        return USER_NAME;
    }

    @NotNull 
    public final String getUserRoleName() {
        return USER_ROLE_NAME;
    }

    static {
        // The getters return these exact strings, so editing one here changes the key for every
        // caller that reads it through instance.
        SCREEN_VIEWED = "view_item";
        SCREEN_VIEWED_PARAM = "item_name";
        EVENT_ACTION = "event_action";
        EVENT_LABEL = "event_label";
        TIMING_NAME = "timing_name";
        TIMING_VALUE = "timing_value";
        // Returned by getNa as a placeholder text value.
        NA = "na";
        DEALER_TYPE = "dealer_type";
        DEALER_ID = "dealer_id";
        USER_NAME = "user_name";
        USER_ROLE_NAME = "user_role_name";
        DEALER_APPLICATION = "dealer_application";
        IS_OFFLINE = "is_offline";
        // getScreenName returns this value, "event_screen", which differs in wording from the
        // field and getter names.
        SCREEN_NAME = "event_screen";
        // Created after the strings are set, so the object exists only once every value it exposes
        // is in place.
        instance = new FirebaseAnalyticsConstants();
    }

    /**
     * Private, so no code outside the class can make a second object.
     */
    private FirebaseAnalyticsConstants() {
    }
}
