/*
 * Mutable request bean for sending a price quote: customer details, ids, prices, a version,
 * optional EMI details and an array of quote components, all set through setters only. Its static
 * KEY_ strings are the map keys that FragmentActiveCustomers fills before passing the map to
 * CommonUtils.buildPqJson. The nested PqComponents, VersionId and Emi types are filled separately
 * and attached through setPqComponents, setVersion and setEmi.
 */
package com.evraro.autobiz.pricequote;

public class SendPQModelClass {

    /**
     * Customer text fields start as empty strings, while comments, contactPerson and applicationId
     * start as null.
     */
    private String customerName = "", customerMobile = "", customerEmail = "";
    /**
     * Unset int ids stay 0, which cannot be told apart from an explicit 0.
     */
    private int branchId, customerId, cityId, inquiryId, userId;

    private long finalAmount, exshowRoomPrice, insurance, rto;
    private String key = "";

    private int leadId, emiCalculatedOn, inqStatus, inqSourceId;
    /**
     * Boxed so that an unset area or EMI amount stays null rather than 0.
     */
    private Integer areaId, emiAmount;
    private String comments, contactPerson;
    private String applicationId;
    private VersionId version;
    private Emi emi;
    private PqComponents[] pqComponents;
    /**
     * These keys are static but not final, so any code can reassign them and change which map
     * entries are read or written everywhere.
     */
    public static  String KEY_INQUIRY_ID="inquiryId";
    public static  String KEY_BRANCH_ID="branchId";
    public static  String KEY_CUSTOMER_ID="customerId";
    public static  String KEY_CUSTOMER_NAME="customerName";
    public static  String KEY_CUSTOMER_MOBILE="customerMobile";
    public static  String KEY_CUSTOMER_EMAIL="customerEmail";
    public static  String KEY_FINAL_AMOUNT="finalAmount";
    /**
     * "MakeName" and "ModelId" are capitalised, unlike PriceQuoteModel.PRICE_QUOTE_ENTRY's
     * "makeName" and "modelId", so the two key sets are not interchangeable.
     */
    public static  String KEY_MAKE_NAME="MakeName";
    public static  String KEY_MODEL_ID="ModelId";
    public static  String KEY_VERSION_ID="VersionId";

    /**
     * This key contains a space, unlike the other keys.
     */
    public static  String KEY_PQ_COMPONENTS="PQ Components";

    public static  String KEY_TENURE="tenure";
    public static  String KEY_RATE_OF_INTEREST="rateOfInterest";
    public static  String KEY_MIN_DOWN_PAYMENT="minDownPayment";
    public static  String KEY_EMI_AMOUNT="emiAmount";
    public static  String KEY_EMI_CALCULATED_ON="emiCalculatedOn";
    public static  String KEY_LEAD_ID="leadId";
    public static  String KEY_APPLICATION_ID="applicationId";
    public static  String KEY_CITY_ID="cityId";
    public static  String KEY_AREA_ID="areaId";
    public static  String KEY_COMMENTS="comments";
    public static  String KEY_LOAN_AMOUNT="loanAmount";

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

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setEmiAmount(Integer emiAmount) {
        this.emiAmount = emiAmount;
    }

    /**
     * Writes the inqSourceId field; there is no field named sourceId.
     */
    public void setSourceId(int sourceId) {
        this.inqSourceId = sourceId;
    }

    /**
     * One quote line: an id, an action, a long amount and a text value that defaults to an empty
     * string.
     */
    public static class PqComponents {

        private long amount;
        private int id, action;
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

    /**
     * The field VersionId has the same name as its class; setVersionId writes that field, and
     * VersionName keeps its empty default.
     */
    public static class VersionId {
        private long VersionId;
        private String VersionName = "";

        public void setVersionId(long versionId) {

            VersionId = versionId;
        }
    }

    /**
     * loanAmount and interestRate are boxed and stay null until set, while tenure and downPayment
     * default to 0.
     */
    public static class Emi {
        private int tenure;
        private long downPayment;
        private Long loanAmount;
        private Float interestRate;

        public void setTenure(int tenure) {
            this.tenure = tenure;
        }

        public void setDownPayment(long downPayment) {
            this.downPayment = downPayment;
        }

        public void setLoanAmount(Long loanAmount) {
            this.loanAmount = loanAmount;
        }

        public void setInterestRate(Float interestRate) {
            this.interestRate = interestRate;
        }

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
