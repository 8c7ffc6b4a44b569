/*
 * Holds one booking record as private fields with a setter for every field but getters for only
 * some of them, so values such as the booking id, customer names, contact details and the various
 * ids can be stored but not read back through this class. Numeric fields stay 0, flags false and
 * strings null until their setters run.
 */
package com.evraro.autobiz.activities.enquiry;

/**
 * No constructor is declared, so instances come from the default constructor and are filled
 * through the setters.
 */
public class BookingResponseObject{

	private int BookingId;

	private String Salutation;

	private String BookingDate;

	/**
	 * PaymentAmount, PendingAmount and Price are ints, so any fractional part must be dropped
	 * before they are set here.
	 */
	private int PaymentAmount;

	private int BranchId;

	private boolean IsLoanRequired;

	private int PendingAmount;

	private String CustomerAddress;

	private String BookingLastName;

	private boolean IsOfferClaimed;

	private String FirstName;

	private int Price;

	private int CWOfferId;

	/**
	 * Unlike the other fields, vinNum starts with a lower-case letter; its setter and getter use
	 * the same spelling.
	 */
	private String vinNum;

	private String BookingMobile;

	private int CustomerId;

	private String PaymentMode;

	private int CarColorId;

	private String BookingName;

	private String PickupDateTime;

	private int UserId;

	private int InquiryId;

	private String InquiryAddedDate;

	private int PlatformId;

	private String CouponCode;

	/**
	 * Written only through setKey; no getter exposes it.
	 */
	private int Key;

	private String CustEmail;

	private int ModelYear;

	private String PromDeliveryDate;

	private String CustMobile;

	private String LastName;

	private String CarName;

	private int VersionId;

	private String OfferTitle;

	public void setBookingId(int bookingId){
		this.BookingId = bookingId;
	}

	public void setSalutation(String salutation){
		this.Salutation = salutation;
	}

	public void setBookingDate(String bookingDate){
		this.BookingDate = bookingDate;
	}

	/**
	 * Returns the string exactly as set; no date parsing or formatting happens in this class.
	 */
	public String getBookingDate(){
		return BookingDate;
	}

	public void setPaymentAmount(int paymentAmount){
		this.PaymentAmount = paymentAmount;
	}

	public int getPaymentAmount(){
		return PaymentAmount;
	}

	public void setBranchId(int branchId){
		this.BranchId = branchId;
	}

	public void setIsLoanRequired(boolean isLoanRequired){
		this.IsLoanRequired = isLoanRequired;
	}

	/**
	 * Reports false until setIsLoanRequired has been called.
	 */
	public boolean getIsLoanRequired(){
		return IsLoanRequired;
	}

	public void setPendingAmount(int pendingAmount){
		this.PendingAmount = pendingAmount;
	}

	/**
	 * Returned as stored; it is not computed from Price or PaymentAmount.
	 */
	public int getPendingAmount(){
		return PendingAmount;
	}

	public void setCustomerAddress(String customerAddress){
		this.CustomerAddress = customerAddress;
	}

	public String getCustomerAddress(){
		return CustomerAddress;
	}

	public void setBookingLastName(String bookingLastName){
		this.BookingLastName = bookingLastName;
	}

	public void setIsOfferClaimed(boolean isOfferClaimed){
		this.IsOfferClaimed = isOfferClaimed;
	}

	public void setFirstName(String firstName){
		this.FirstName = firstName;
	}

	public void setPrice(int price){
		this.Price = price;
	}

	public int getPrice(){
		return Price;
	}

	/**
	 * The parameter shares the field's name, so this.CWOfferId is needed to assign the field
	 * rather than the parameter.
	 */
	public void setCWOfferId(int CWOfferId){
		this.CWOfferId = CWOfferId;
	}

	public void setVinNum(String vinNum){
		this.vinNum = vinNum;
	}

	public String getVinNum(){
		return vinNum;
	}

	public void setBookingMobile(String bookingMobile){
		this.BookingMobile = bookingMobile;
	}

	public void setCustomerId(int customerId){
		this.CustomerId = customerId;
	}

	public void setPaymentMode(String paymentMode){
		this.PaymentMode = paymentMode;
	}

	/**
	 * PaymentMode is a free string; no set of accepted values is checked here.
	 */
	public String getPaymentMode(){
		return PaymentMode;
	}

	public void setCarColorId(int carColorId){
		this.CarColorId = carColorId;
	}

	public void setBookingName(String bookingName){
		this.BookingName = bookingName;
	}

	public void setPickupDateTime(String pickupDateTime){
		this.PickupDateTime = pickupDateTime;
	}

	public String getPickupDateTime(){
		return PickupDateTime;
	}

	public void setUserId(int userId){
		this.UserId = userId;
	}

	public void setInquiryId(int inquiryId){
		this.InquiryId = inquiryId;
	}

	public void setInquiryAddedDate(String inquiryAddedDate){
		this.InquiryAddedDate = inquiryAddedDate;
	}

	public void setPlatformId(int platformId){
		this.PlatformId = platformId;
	}

	public void setCouponCode(String couponCode){
		this.CouponCode = couponCode;
	}

	public void setKey(int key){
		this.Key = key;
	}

	public void setCustEmail(String custEmail){
		this.CustEmail = custEmail;
	}

	public void setModelYear(int modelYear){
		this.ModelYear = modelYear;
	}

	public void setPromDeliveryDate(String promDeliveryDate){
		this.PromDeliveryDate = promDeliveryDate;
	}

	/**
	 * Returns PromDeliveryDate as set, or null if it never was.
	 */
	public String getPromDeliveryDate(){
		return PromDeliveryDate;
	}

	public void setCustMobile(String custMobile){
		this.CustMobile = custMobile;
	}

	public void setLastName(String lastName){
		this.LastName = lastName;
	}

	public void setCarName(String carName){
		this.CarName = carName;
	}

	public void setVersionId(int versionId){
		this.VersionId = versionId;
	}

	public void setOfferTitle(String offerTitle){
		this.OfferTitle = offerTitle;
	}
}
