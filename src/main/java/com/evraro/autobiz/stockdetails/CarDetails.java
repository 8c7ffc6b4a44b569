/*
 * Serializable holder for one car's stock entry: make, model, version, registration, kilometres,
 * colour, price and two dropdown positions, plus nested feature, condition and other-info objects.
 * String fields start as "" and positions as 0, so a field that was never set reads back empty
 * rather than null; only the value-addition map starts null. The nested objects are created with
 * each instance and cannot be replaced, so callers fill them through the objects their getters
 * return.
 */
package com.evraro.autobiz.stockdetails;

import java.io.Serializable;
import java.util.HashMap;

public class CarDetails implements Serializable {
    /**
     * Public key string; nothing in this class reads it.
     */
    public static final String KEY_CAR_OBJECT = "car.object";

	/**
     * Serial version id.
     */
    private static final long serialVersionUID = -6848840710541349428L;

	/**
	 * Null until setValueAdditionMap is called; the getter hands out the stored map itself.
	 */
	private HashMap<String, String> mValueAdditionMap;
	private String mMakeModelVersion = "";
	private String mVersionId = "";
	private String mMake = "";
	private String mMakeDate = "";
	private String mModel = "";
	private String mVersion = "";
	private String mTakePicture = "";
	private String mRegNo = "";
	private String mRegPlace = "";
	private String mKilometers = "";
	private String mColor = "";
	/**
	 * Stored as ints, not text, and 0 until setPositionNumOfOwners or setPositionOneTimeTax is
	 * called.
	 */
	private int mNumOfOwnersPosition = 0;
	private int mOneTimeTaxPosition = 0;
	private String mPrice = "";
	/**
	 * Final and built per instance, so there are no setters for them; callers change them through
	 * getFeatures, getCondition and getOtherInfo, and they are serialized along with this object.
	 */
	private final CarFeatures mFeatures = new CarFeatures();
	private final CarCondition mCondition = new CarCondition();
	private final CarOtherInfo mOtherInfo = new CarOtherInfo();
	
	public String getColor() {
		return mColor;
	}
	
	public CarCondition getCondition() {
		return mCondition;
	}
	
	public CarFeatures getFeatures() {
		return mFeatures;
	}
	
	public String getKilometers() {
		return mKilometers;
	}
	
	public String getMake() {
		return mMake;
	}
	
	public String getMakeDate() {
		return mMakeDate;
	}
	
	/**
	 * Returns the combined make-model-version text exactly as last set; it is not derived from the
	 * separate make, model and version fields.
	 */
	public String getMakeModelVersionString() {
		return mMakeModelVersion;
	}
	
	public String getModel() {
		return mModel;
	}

	public CarOtherInfo getOtherInfo() {
		return mOtherInfo;
	}
	
	public int getPositionNumOfOwners() {
		return mNumOfOwnersPosition;
	}
	
	public int getPositionOneTimeTax() {
		return mOneTimeTaxPosition;
	}
	
	public String getPrice() {
		return mPrice;
	}
	
	public String getRegNo() {
		return mRegNo;
	}
	
	public String getRegPlace() {
		return mRegPlace;
	}
	
	public String getTakePicture() {
		return mTakePicture;
	}
	
	public HashMap<String, String> getValueAdditionMap() {
		return mValueAdditionMap;
	}
	
	public String getVersion() {
		return mVersion;
	}
	
	public String getVersionId() {
		return mVersionId;
	}
	
	public void setColor(String color) {
		mColor = color;
	}
	
	public void setKilometers(String kilometers) {
		mKilometers = kilometers;
	}
	
	public void setMake(String make) {
		mMake = make;
	}
	
	public void setMakeDate(String date) {
		mMakeDate = date;
	}
	
	public void setMakeModelVersionString(String string) {
		mMakeModelVersion = string;
	}
	
	public void setModel(String model) {
		mModel = model;
	}
	
	public void setPositionNumOfOwners(int position) {
		mNumOfOwnersPosition = position;
	}
	
	public void setPositionOneTimeTax(int position) {
		mOneTimeTaxPosition = position;
	}
	
	public void setPrice(String price) {
		mPrice = price;
	}
	
	public void setRegNo(String regNo) {
		mRegNo = regNo;
	}
	
	public void setRegPlace(String regPlace) {
		mRegPlace = regPlace;
	}
	
	public void setTakePicture(String takePicture) {
		this.mTakePicture = takePicture;
	}
	
	public void setValueAdditionMap(HashMap<String, String> valueAdditionMap) {
		mValueAdditionMap = valueAdditionMap;
	}
	
	public void setVersion(String version) {
		mVersion = version;
	}
	
	public void setVersionId(String versionId) {
		mVersionId = versionId;
	}
}
