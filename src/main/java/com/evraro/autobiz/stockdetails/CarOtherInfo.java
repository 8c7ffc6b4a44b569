/*
 * Serializable holder for a car's extra listing details: accident, flood and park-and-sale flags,
 * plus free-text fields for interior colour, mileage, insurance type and expiry, fuel usage,
 * driven area, warranties, modifications and additional info. Flags start false and text fields
 * start as "", so reads before any set return those defaults.
 */
package com.evraro.autobiz.stockdetails;

import java.io.Serializable;

public class CarOtherInfo implements Serializable {
	
	private static final long serialVersionUID = 8590064466296000583L;
	private boolean mIsAccidental;
	private boolean mIsFloodAffected;
	private boolean mIsParkAndSale;
	private String mInteriorColor = "";
	private String mMileage = "";
	private String mInsuranceType = "";
	private String mExpiryDate = "";
	private String mFuelUsage = "";
	/**
	 * Read and written through getDrivenArea and setDrivenArea, whose names drop the Car prefix.
	 */
	private String mCarDrivenArea = "";
	private String mAdditionaInfo = "";
	private String mWarrenties = "";
	private String mModifications = "";
	
	public String getAdditionaInfo() {
		return mAdditionaInfo;
	}
	
	public String getDrivenArea() {
		return mCarDrivenArea;
	}
	
	public String getExpiryDate() {
		return mExpiryDate;
	}
	
	public String getFuelUsage() {
		return mFuelUsage;
	}
	public String getInsuranceType() {
		return mInsuranceType;
	}
	
	public String getInteriorColor() {
		return mInteriorColor;
	}
	
	public String getMileage() {
		return mMileage;
	}
	
	public String getModifications() {
		return mModifications;
	}
	
	public String getWarrenties() {
		return mWarrenties;
	}
	
	public boolean isAccidental() {
		return mIsAccidental;
	}
	
	public boolean isFloodAffected() {
		return mIsFloodAffected;
	}
	
	public boolean isParkAndSale() {
		return mIsParkAndSale;
	}
	
	/**
	 * Accessor names keep the field spellings AdditionaInfo and Warrenties, as in getAdditionaInfo
	 * and getWarrenties.
	 */
	public void setAdditionaInfo(String additionaInfo) {
		mAdditionaInfo = additionaInfo;
	}
	
	public void setDrivenArea(String drivenArea) {
		mCarDrivenArea = drivenArea;
	}
	
	public void setExpiryDate(String expiryDate) {
		mExpiryDate = expiryDate;
	}
	
	public void setFuelUsage(String fuelUsage) {
		mFuelUsage = fuelUsage;
	}
	
	public void setInsuranceType(String insuranceType) {
		mInsuranceType = insuranceType;
	}
	
	public void setInteriorColor(String interiorColor) {
		mInteriorColor = interiorColor;
	}
	
	/**
	 * Two flags use setIsAccidental and setIsFloodAffected, while the third uses setParkAndSale;
	 * the getters are isAccidental, isFloodAffected and isParkAndSale.
	 */
	public void setIsAccidental(boolean accidental) {
		mIsAccidental = accidental;
	}
	
	public void setIsFloodAffected(boolean isFloodAffected) {
		mIsFloodAffected = isFloodAffected;
	}
	
	public void setMileage(String mileage) {
		mMileage = mileage;
	}
	
	public void setModifications(String modifications) {
		mModifications = modifications;
	}
	
	public void setParkAndSale(boolean parkAndSale) {
		mIsParkAndSale = parkAndSale;
	}
	
	public void setWarrenties(String warrenties) {
		mWarrenties = warrenties;
	}
}
