/*
 * Carries one stock listing as plain String fields and converts it to and from a String-keyed
 * request map. It is filled either by reflection from a database Cursor, matching each declared
 * field to a column of the same name, or from a map of car details plus a row object that supplies
 * the car name. addDetailsToMap then writes the fields back under the same keys the map
 * constructor reads. On the way it normalises price, kilometres, mileage, insurance expiry and the
 * Yes/No flags, and stores several of those normalised values back into this object's fields.
 */
package com.evraro.autobiz.stockdetails;

import android.database.Cursor;

import com.evraro.autobiz.utils.Resources;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

public class GetStockDetailsObject implements Serializable {
	/**
	 * Field names match Cursor column names, which the reflective constructor relies on, so
	 * renaming a field stops it being filled from the Cursor. Fields such as StockId, MakeName and
	 * ImageUrlThumb are set only by that constructor (StockId also by setStockId); the map
	 * constructor leaves them null.
	 */
	private String AC_Condition, Accidental, AdditionalFuel, AskingPrice, BatteryCondition;
	private String BookingDate, BrakesCondition, CarDriven, CarElectricals;
	private String CarEngine, CarName, Comments, ContactEmail, DirPath;
	private String ExteriorColor, ExteriorCondition, FaxNo, Features_Comfort;
	private String Features_Others, Features_SafetySecurity, FloodAffected;
	private String FuelEconomy, HostUrl, ImageUrlFull, ImageUrlThumb, Insurance;
	private String InsuranceExpiry, InteriorCode, InteriorColor, InteriorCondition;
	private String IsBooked, IsFeatured, IsSoldOut, Kms, LastUpdatedDate;
	private String LifetimeTax, MakeId, MakeName, MobileNo, ModelId;
	private String ModelMonthOnly, ModelName, ModelYearOnly, Modifications, Organization;
	private String Owner, ProfileId, RegNo, Registration, SeatCondition;
	private String StatusId, StatusVal, StockId, Sunspensions, TyresCondition;
	private String VersionId, VersionName, Warranties, WebsiteUrl;
	private String OverAllCondition, CarValueAdditions, ModelYear, IsParkNSale;
	private String CertificationId, PlatformId, IsSncWithCw;
	
	/**
	 * Leaves every field null; only setKms, setStockId and setCustomerBenefits can fill any of
	 * them afterwards.
	 */
	public GetStockDetailsObject() {
		
	}
	
	/**
	 * Walks every declared field, makes it accessible and assigns cursor.getString for the column
	 * named after the field, skipping the names serialVersionUID and $change. The try wraps the
	 * whole loop, so an IllegalArgumentException or IllegalAccessException ends it and any fields
	 * not yet reached stay null.
	 */
	public GetStockDetailsObject(Cursor cursor) {
		Field fields[] = GetStockDetailsObject.class.getDeclaredFields();
		try {
			for (int i=0; i<fields.length; i++) {
				fields[i].setAccessible(true);
				if(!fields[i].getName().equalsIgnoreCase("serialVersionUID") 
						&& !fields[i].getName().equalsIgnoreCase("$change"))
					fields[i].set(this, cursor.getString(cursor.getColumnIndex(fields[i].getName())));			
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Copies map entries into fields by key, renaming several keys: CarDrivenIn goes to CarDriven,
	 * CarMileage to FuelEconomy, RegPlace to Registration, Suspensions to Sunspensions,
	 * CustomerBenefits to CarValueAdditions and UploadCW to IsSncWithCw. Concatenating with ""
	 * turns a missing key into the text "null" rather than a null field.
	 */
	public GetStockDetailsObject(HashMap<String, Object> carDetails, GetStocksRowObject car_dealer_object) {
    	// AC_Condition alone is cast instead of concatenated, so a missing key leaves it null and
    	// a non-String value throws ClassCastException.
    	AC_Condition = (String) carDetails.get("AirConditioning");
    	Accidental = "" + carDetails.get("Accidental");
    	AdditionalFuel = "" + carDetails.get("AdditionalFuel");
    	AskingPrice = "" + carDetails.get("AskingPrice");
    	BatteryCondition = "" + carDetails.get("BatteryCondition");
    	BrakesCondition = "" + carDetails.get("BrakesCondition");
    	CarDriven = "" + carDetails.get("CarDrivenIn");
    	CarElectricals = "" + carDetails.get("CarElectricals");
    	CarEngine = "" + carDetails.get("CarEngine");
    	// The car name comes from the row object, not from the map.
    	CarName = "" + car_dealer_object.getCarName();
    	Comments = "" + carDetails.get("Comments");
    	ExteriorColor = "" + carDetails.get("ExteriorColor");
    	ExteriorCondition = "" + carDetails.get("ExteriorCondition");
    	Features_Comfort = "" + carDetails.get("FeaturesComfort");
    	Features_Others = "" + carDetails.get("FeaturesOthers");
    	Features_SafetySecurity = "" + carDetails.get("FeaturesSafetySecurity");
    	FloodAffected = "" + carDetails.get("FloodAffected");
    	FuelEconomy = "" + carDetails.get("CarMileage");
    	Insurance = "" + carDetails.get("Insurance");
    	InsuranceExpiry = "" + carDetails.get("InsuranceExpiry");
    	InteriorColor = "" + carDetails.get("InteriorColor");
    	InteriorCondition = "" + carDetails.get("InteriorCondition");
    	Kms = "" + carDetails.get("Kms");
    	LifetimeTax = "" + carDetails.get("LifetimeTax");
    	OverAllCondition = "" + carDetails.get("OverAllCondition");
    	Owner = "" + carDetails.get("Owner");
    	RegNo = "" + carDetails.get("RegNo");
    	Registration = "" + carDetails.get("RegPlace");
    	SeatCondition = "" + carDetails.get("SeatCondition");
    	Sunspensions = "" + carDetails.get("Suspensions");
    	TyresCondition = "" + carDetails.get("TyresCondition");
    	VersionId = "" + carDetails.get("VersionId");
    	ModelYear = "" + carDetails.get("ModelYear");
    	IsParkNSale = "" + carDetails.get("IsParkNSale");
    	CarValueAdditions = "" + carDetails.get("CustomerBenefits");
    	CertificationId = "" + carDetails.get("CertificationId");
    	PlatformId = "" + carDetails.get("PlatformId");
    	IsSncWithCw = "" + carDetails.get("UploadCW");
    }
	
	/**
	 * Fills the given map in place and returns that same map; a null field is put as a null value.
	 * Calling it also rewrites FuelEconomy, InsuranceExpiry, IsParkNSale, Accidental and
	 * FloodAffected in this object, so their getters return the normalised values afterwards.
	 */
	public HashMap<String, Object> addDetailsToMap(HashMap<String, Object> responseMap){
		
		responseMap.put("VersionId", getVersionId());
		responseMap.put("AirConditioning", getAC_Condition());
        responseMap.put("AdditionalFuel", getAdditionalFuel());
        // Commas are stripped, for example "3,45,000" becomes "345000"; a null price is put as
        // null.
        responseMap.put("AskingPrice", getAskingPrice()!=null ?
        				getAskingPrice().replaceAll(",", "") : getAskingPrice());
        responseMap.put("BatteryCondition", getBatteryCondition());
        responseMap.put("BrakesCondition", getBrakesCondition());
        responseMap.put("CarDrivenIn", getCarDriven());
        responseMap.put("CarElectricals", getCarElectricals());
        responseMap.put("CarEngine", getCarEngine());
        responseMap.put("Comments", getComments());
        responseMap.put("ExteriorColor", getExteriorColor());
        responseMap.put("ExteriorCondition", getExteriorCondition());
        responseMap.put("FeaturesComfort", getFeaturesComfort());
        responseMap.put("FeaturesOthers", getFeaturesOthers());
        responseMap.put("FeaturesSafetySecurity", getFeaturesSafetySecurity());
        responseMap.put("UploadCW", getIsSncWithCw());
        // Keeps only the leading digits and stops at the first other character, e.g. "15 kmpl" →
        // "15", "12.5" → "12", "abc" → "". A null FuelEconomy also gives "".
        String tempMileage = getFuelEconomy() != null ? getFuelEconomy() : "";
        StringBuffer buffer = new StringBuffer();
        for(int i=0; i<tempMileage.length(); i++) {
        	if(Character.isDigit(tempMileage.charAt(i))) {
        		buffer.append(tempMileage.charAt(i));
        	}else {
        		break;
        	}
        }
        // The digits-only result replaces FuelEconomy itself, so later getFuelEconomy calls return
        // it too.
        FuelEconomy = buffer.toString().trim();
        responseMap.put("CarMileage", getFuelEconomy());
        responseMap.put("Insurance", getInsurance());
        // Calling getInsuranceExpiry in this check already rebuilds a value containing "(" and
        // stores it, so the map below receives the rebuilt date.
        if(!Resources.isBlankValue(getInsuranceExpiry())) {
        	InsuranceExpiry = getInsuranceExpiry();
        }
        responseMap.put("InsuranceExpiry", getInsuranceExpiry());
        responseMap.put("InteriorColor", getInteriorColor());
        responseMap.put("InteriorCondition", getInteriorCondition());
        // Same comma stripping as the price, for example "1,20,000" becomes "120000".
        responseMap.put("Kms", getKms()!=null ? getKms().replaceAll(",", "") : getKms());
        responseMap.put("LifetimeTax", getLifetimeTax());
        responseMap.put("OverAllCondition", getOverAllCondition());
        responseMap.put("Owner", getOwner());
        responseMap.put("RegNo", getRegNo());
        responseMap.put("RegPlace", getRegistration());
        responseMap.put("SeatCondition", getSeatCondition());
        responseMap.put("Suspensions", getSunspensions());
        responseMap.put("TyresCondition", getTyresCondition());
        responseMap.put("VersionId", getVersionId());

        // "Yes" and "No", in any case, become "true" and "false" and are stored back into the
        // fields. Any other value passes through unchanged, such as "null" from the map
        // constructor or an existing "true".
        if("No".equalsIgnoreCase(getIsParkNSale())) {
        	IsParkNSale = "false";
        }else if("Yes".equalsIgnoreCase(getIsParkNSale())) {
        	IsParkNSale = "true";
        }
        if("No".equalsIgnoreCase(getAccidental())) {
        	Accidental = "false";
        }else if("Yes".equalsIgnoreCase(getAccidental())) {
        	Accidental = "true";
        }
        if("No".equalsIgnoreCase(getFloodAffected())) {
        	FloodAffected = "false";
        }else if("Yes".equalsIgnoreCase(getFloodAffected())) {
        	FloodAffected = "true";
        }
        // These three puts come after the conversions above, so the map receives the converted
        // text.
        responseMap.put("IsParkNSale", getIsParkNSale());
        responseMap.put("Accidental", getAccidental());
        responseMap.put("FloodAffected", getFloodAffected());
        
        // CustomerBenefits is read from CarValueAdditions, the same field getCarValueAdditions
        // returns.
        responseMap.put("CustomerBenefits", getCustomerBenefits());
        responseMap.put("CertificationId", getCertificationId());
        responseMap.put("PlatformId", getPlatformId());
		return responseMap;
	}
	
	public String getAC_Condition() {
		return AC_Condition;
	}
	public String getAccidental() {
		return Accidental;
	}
	public String getAdditionalFuel() {
		return AdditionalFuel;
	}	
	public String getAskingPrice() {
		return AskingPrice;
	}
	public String getBatteryCondition() {
		return BatteryCondition;
	}
	public String getBookingDate() {
		return BookingDate;
	}
	public String getBrakesCondition() {
		return BrakesCondition;
	}
	public String getCarDriven() {
		return CarDriven;
	}
	public String getCarElectricals() {
		return CarElectricals;
	}
	public String getCarEngine() {
		return CarEngine;
	}
	public String getCarName() {
		return CarName;
	}
	public String getCarValueAdditions() {
		return CarValueAdditions;
	}
	public String getCertificationId() {
		return CertificationId;
	}
	public String getComments() {
		return Comments;
	}
	public String getContactEmail() {
		return ContactEmail;
	}
	/**
	 * Returns the same field as getCarValueAdditions; both read CarValueAdditions, and
	 * setCustomerBenefits is the only setter method for it.
	 */
	public String getCustomerBenefits() {
		return CarValueAdditions;
	}
	public String getDirPath() {
		return DirPath;
	}
	public String getExteriorColor() {
		return ExteriorColor;
	}
	public String getExteriorCondition() {
		return ExteriorCondition;
	}
	public String getFaxNo() {
		return FaxNo;
	}
	public String getFeaturesComfort() {
		return Features_Comfort;
	}
	public String getFeaturesOthers() {
		return Features_Others;
	}
	public String getFeaturesSafetySecurity() {
		return Features_SafetySecurity;
	}
	public String getFloodAffected() {
		return FloodAffected;
	}
	/**
	 * Before addDetailsToMap runs this is the stored text; afterwards it holds only the leading
	 * digits.
	 */
	public String getFuelEconomy() {
		return FuelEconomy;
	}
	public String getHostUrl() {
		return HostUrl;
	}
	public String getImageUrlFull() {
		return ImageUrlFull;
	}
	public String getImageUrlThumb() {
		return ImageUrlThumb;
	}
	public String getInsurance() {
		return Insurance;
	}
	/**
	 * Returns null when InsuranceExpiry is null. When the value contains "(", it is
	 * rebuilt from characters 6–7, 9–11 and 14–17 joined by "-", and stored back into the field.
	 * Such a value needs at least 18 characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getInsuranceExpiry() {
		if(InsuranceExpiry != null && InsuranceExpiry.contains("(")) {
			InsuranceExpiry = InsuranceExpiry.toString().substring(6, 8) + "-"
					 + InsuranceExpiry.toString().substring(9, 12) + "-"
						 + InsuranceExpiry.toString().substring(14, 18);
		}
		return InsuranceExpiry;
	}
	public String getInteriorCode() {
		return InteriorCode;
	}
	public String getInteriorColor() {
		return InteriorColor;
	}
	public String getInteriorCondition() {
		return InteriorCondition;
	}
	public String getIsBooked() {
		return IsBooked;
	}
	public String getIsFeatured() {
		return IsFeatured;
	}
	public String getIsParkNSale() {
		return IsParkNSale;
	}
	public String getIsSncWithCw() {
		return IsSncWithCw;
	}
	public String getIsSoldOut() {
		return IsSoldOut;
	}
	public String getKms() {
		return Kms;
	}
	public String getLastUpdatedDate() {
		return LastUpdatedDate;
	}
	public String getLifetimeTax() {
		return LifetimeTax;
	}
	public String getMakeId() {
		return MakeId;
	}
	public String getMakeName() {
		return MakeName;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public String getModelId() {
		return ModelId;
	}
	public String getModelMonthOnly() {
		return ModelMonthOnly;
	}
	public String getModelName() {
		return ModelName;
	}
	public String getModelYear() {
		return ModelYear;
	}
	public String getModelYearOnly() {
		return ModelYearOnly;
	}
	public String getModifications() {
		return Modifications;
	}
	public String getOrganization() {
		return Organization;
	}
	public String getOverAllCondition() {
		return OverAllCondition;
	}
	public String getOwner() {
		return Owner;
	}
	public String getPlatformId() {
		return PlatformId;
	}
	public String getProfileId() {
		return ProfileId;
	}
	public String getRegNo() {
		return RegNo;
	}
	public String getRegistration() {
		return Registration;
	}
	public String getSeatCondition() {
		return SeatCondition;
	}
	public String getStatusId() {
		return StatusId;
	}
	public String getStatusVal() {
		return StatusVal;
	}
	public String getStockId() {
		return StockId;
	}
	/**
	 * Field and getter keep the spelling Sunspensions, while the map key is Suspensions.
	 */
	public String getSunspensions() {
		return Sunspensions;
	}
	public String getTyresCondition() {
		return TyresCondition;
	}
	public String getVersionId() {
		return VersionId;
	}
	public String getVersionName() {
		return VersionName;
	}
	public String getWarranties() {
		return Warranties;
	}
	public String getWebsiteUrl() {
		return WebsiteUrl;
	}
	
	/**
	 * Writes CarValueAdditions, the field behind both getCustomerBenefits and
	 * getCarValueAdditions.
	 */
	public void setCustomerBenefits(String customerBenefits) {
		CarValueAdditions = customerBenefits;
	}
	/**
	 * Stores the raw text; commas are stripped only when addDetailsToMap reads it.
	 */
	public void setKms(String Kms) {
		this.Kms = Kms;
	}
	/**
	 * Apart from the Cursor constructor, this is the only way to set StockId, which
	 * addDetailsToMap never puts in the map.
	 */
	public void setStockId(String StockId) {
		this.StockId = StockId;
	}
}
