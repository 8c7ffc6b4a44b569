package com.evraro.autobiz.pricequote;

/**
 * Price-quote payload. Fields have setters only; of the whole class, only PqComponents exposes
 * getters.
 */
public class SendPQModelClass {

    /**
     * Empty-string defaults mean unset customer fields are "" rather than null.
     */
    private String customerName = "", customerMobile = "", customerEmail = "";
    private int branchId, customerId, cityId, inquiryId, userId;

    /**
     * Amounts are long. Ids are int and default to 0 when never set.
     */
    private long finalAmount, exshowRoomPrice, insurance, rto;
    private String key = "";

    private int leadId, emiCalculatedOn, inqStatus, inqSourceId;
    private String applicationId;
    private VersionId version;
    private Emi emi;
    private PqComponents[] pqComponents;
    /**
     * Keys for the hashMap passed to CommonUtils.buildPqJson. They are static but not final, so
     * reassigning one changes the key for every user.
     */
    public static  String INQUIRY_ID="inquiryId";
    public static  String BRANCH_ID="branchId";
    public static  String CUSTOMER_ID="customerId";
    public static  String CUSTOMER_NAME="customerName";
    public static  String CUSTOMER_MOBILE="customerMobile";
    public static  String CUSTOMER_EMAIL="customerEmail";
    public static  String FINAL_AMOUNT="finalAmount";
    public static  String MAKE_NAME="MakeName";
    public static  String MODEL_ID="ModelId";
    public static  String VERSION_ID="VersionId";

    /**
     * The key contains a space and must match exactly.
     */
    public static  String PQ_COMPONENTS="PQ Components";

    public static  String TENURE="tenure";
    public static  String RATE_OF_INTEREST="rateOfInterest";
    public static  String MIN_DOWN_PAYMENT="minDownPayment";
    public static  String EMI_AMOUNT="emiAmount";
    public static  String EMI_CALCULATED_ON="emiCalculatedOn";
    public static  String LEAD_ID="leadId";
    public static  String APPLICATION_ID="applicationId";

    public SendPQModelClass() {

    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setExshowRoomPrice(long exshowRoomPrice) {
        this.exshowRoomPrice = exshowRoomPrice;
    }

    public void setEmi(Emi emi) {
        this.emi = emi;
    }

    public void setVersion(VersionId version) {
        this.version = version;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setPqComponents(PqComponents[] pqComponents) {
        this.pqComponents = pqComponents;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setFinalAmount(long finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setInsurance(long insurance) {
        this.insurance = insurance;
    }

    public void setCustomerMobile(String customerMobile) {

        this.customerMobile = customerMobile;
    }

    public void setInquiryId(int inquiryId) {
        this.inquiryId = inquiryId;
    }

    public void setRto(long rto) {
        this.rto = rto;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setEmiCalculatedOn(int emiCalculatedOn) {
        this.emiCalculatedOn = emiCalculatedOn;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLeadId(int leadId) {
        this.leadId = leadId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public static class PqComponents {

        private long amount;
        private int id, action;
        /**
         * value defaults to "", so getValue never returns null unless null is set explicitly.
         */
        private String value = "";

        public long getAmount() {
            return amount;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setValue(String value) {

            this.value = value;
        }

        public String getValue() {

            return value;
        }

        public void setId(int id) {

            this.id = id;
        }
    }

    public static class VersionId {
        /**
         * The field has the same name as its class. setVersionId writes this field, and
         * VersionName stays "".
         */
        private long VersionId;
        private String VersionName = "";

        public void setVersionId(long versionId) {

            VersionId = versionId;
        }
    }

    public static class Emi {
        public void setValue(long emiAmount) {

        }

        public void setValue(Float rateOfInterest) {
            float value = rateOfInterest;

        }

        public void setValue(Integer tenure) {
            int value = tenure;

        }

        public void setValue(int tenure) {

        }
    }
}
