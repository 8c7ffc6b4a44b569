/*
 * Constant tables for price quote items: a type code for charge or discount, a numeric id for each
 * item, and two sets of item labels. PRICE_QUOTE_ENTRY also holds the map keys for the model,
 * version, inquiry, make name and final amount. The two label sets match except for the
 * ex-showroom and registration entries, so code that compares labels must use the set the data was
 * written with.
 */
package com.evraro.autobiz.pricequote;

public final class PriceQuoteModel {

    public PriceQuoteModel() {
    }


    /**
     * Two codes for whether an item adds to the price (1) or reduces it (2).
     */
    public static final class PRICE_QUOTE_TYPE {

        public static final short Charges   = 1;
        public static final short Discount  = 2;
    }


    /**
     * Not static, unlike its sibling classes, but its members are compile-time constants, so they
     * are still read as PRICE_QUOTE_ID.Accessories without an instance.
     */
    public final class PRICE_QUOTE_ID{
        public static final short   Accessories           = 1;
        public static final short   AMC                   = 2;
        public static final short   CorporateDiscount     = 3;
        public static final short   CRTM                  = 4;
        public static final short   ExtendedWarranty      = 5;
        public static final short   HandlingCharges       = 6;
        public static final short   MiscCharges           = 7;
        public static final short   NumberPlateCharges    = 8;
        public static final short   OldVehicleValue       = 9;
        public static final short   DiscountScheme        = 10;
        public static final short   ZeroDepInsurance      = 11;
        public static final short   SpecialDiscount       = 12;
        public static final short   CashDiscount          = 13;

        public static final short   Municipalcharges      = 14;
        public static final short   Hypothecationcharges  = 15;

        /**
         * The three items here use ids 1001 to 1003, outside the 1–15 run above, so a check on the
         * range 1–15 does not cover them.
         */
        public static final short   ExShowroomPrice       = 1001;
        public static final short   RTO                   = 1002;
        public static final short   Insurance             = 1003;
    }

    /**
     * Map keys and item labels used together; VERSION_ID "VersionId" equals
     * SendPQModelClass.KEY_VERSION_ID, while MAKE_NAME "makeName" differs in case from
     * SendPQModelClass.KEY_MAKE_NAME "MakeName".
     */
    public static final class PRICE_QUOTE_ENTRY {
        public static final   String MODEL_ID = "modelId";
        public static final   String VERSION_ID="VersionId";
        public static final   String INQUIRY_ID = "inquiryId";
        public static final   String MAKE_NAME  = "makeName";

        public static final   String ZeroDepInsurance = "Zero dep insurance";
        public static final   String AMC = "AMC";
        public static final   String SpecialDiscount = "Special discount";
        public static final   String HandlingCharges = "Handling charges";
        public static final   String Municipalcharges = "Municipal charges";
        public static final   String Hypothecationcharges = "Hypothecation charges";
        public static final   String OldVehicleValue = "Old vehicle value";
        public static final   String ExtendedWarranty = "Extended warranty";
        public static final   String NumberPlateCharges = "Number plate charges";
        public static final   String DiscountScheme = "Discount scheme";
        public static final   String CRTM = "CRTM charges";
        public static final   String MiscCharges = "Miscellaneous charges";
        public static final   String Accessories = "Accessories";
        public static final   String CorporateDiscount = "Corporate discount";
        public static final   String CashDiscount = "Cash discount";
        public static final   String FINAL_AMOUNT = "finalAmount";

        /**
         * Here the labels are "Ex-Showroom price" and "registration", whereas PRICE_QUOTE_NAME
         * uses "Ex-ShowRoom Price" and "Registration", so an exact string match between the two
         * fails.
         */
        public static final   String ExShowroomPrice = "Ex-Showroom price";
        public static final   String RTO = "registration";
        public static final   String Insurance = "Insurance";

    }

    /**
     * Label set matching PRICE_QUOTE_ENTRY item for item, apart from the two entries below.
     */
    public static final class PRICE_QUOTE_NAME {
         public static final   String ZeroDepInsurance = "Zero dep insurance";
         public static final   String AMC = "AMC";
         public static final   String SpecialDiscount = "Special discount";
         public static final   String HandlingCharges = "Handling charges";
         public static final   String Municipalcharges = "Municipal charges";
         public static final   String Hypothecationcharges = "Hypothecation charges";

         public static final   String OldVehicleValue = "Old vehicle value";
         public static final   String ExtendedWarranty = "Extended warranty";
         public static final   String NumberPlateCharges = "Number plate charges";
         public static final   String DiscountScheme = "Discount scheme";
         public static final   String CRTM = "CRTM charges";
         public static final   String MiscCharges = "Miscellaneous charges";
         public static final   String Accessories = "Accessories";
         public static final   String CorporateDiscount = "Corporate discount";
         public static final   String CashDiscount = "Cash discount";

         public static final   String ExShowroomPrice = "Ex-ShowRoom Price";
         public static final   String RTO = "Registration";
         public static final   String Insurance = "Insurance";

    }
}
