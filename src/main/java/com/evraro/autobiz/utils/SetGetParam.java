/*
 * Holds one shared set of string parameters, mostly min/max ranges and ids, plus a status and an
 * index window. Every field is static, so all instances read and write the same values. A setter
 * called through one instance is seen through every other instance until resetParams puts the
 * defaults back.
 */
package com.evraro.autobiz.utils;

import java.util.HashMap;

public class SetGetParam {

	/**
	 * Defaults are status "1", index window "1" to "2000" and empty strings for all the rest.
	 * resetParams repeats these literals, so any changed default must be changed in both places.
	 */
	private static String
			cwMinKm = "",  cwMaxKm = "", cwMinPrice = "", cwMaxPrice = "", 
			cwYear = "", cwMakeId = "", cwModelId = "", cwVersionId = "", cwUploadedEvraro = "", 
			cwStatus = "1", cwFromIndex = "1", cwToIndex = "2000";

	public String getMakeId() {
		return cwMakeId;
	}
	public void setMakeId(String cwMakeId) {
		// Assigns the static field, not an instance field, so the new value replaces the one every
		// other instance returns.
		SetGetParam.cwMakeId = cwMakeId;
	}
	public String getMaxKm() {
		return cwMaxKm;
	}
	public void setMaxKm(String cwMaxKm) {
		SetGetParam.cwMaxKm = cwMaxKm;
	}
	public String getMaxPrice() {
		return cwMaxPrice;
	}
	public void setMaxPrice(String cwMaxPrice) {
		SetGetParam.cwMaxPrice = cwMaxPrice;
	}
	public String getMinKm() {
		return cwMinKm;
	}
	public void setMinKm(String cwMinKm) {
		SetGetParam.cwMinKm = cwMinKm;
	}
	public String getMinPrice() {
		return cwMinPrice;
	}
	public void setMinPrice(String cwMinPrice) {
		SetGetParam.cwMinPrice = cwMinPrice;
	}
	public String getModelId() {
		return cwModelId;
	}
	public void setModelId(String cwModelId) {
		SetGetParam.cwModelId = cwModelId;
	}
	public String getStatus() {
		return cwStatus;
	}
	public void setStatus(String cwStatus) {
		SetGetParam.cwStatus = cwStatus;
	}
	public String getUploadedEvraro() {
		return cwUploadedEvraro;
	}
	public void setUploadedEvraro(String cwUploadedEvraro) {
		SetGetParam.cwUploadedEvraro = cwUploadedEvraro;
	}
	public String getVersionId() {
		return cwVersionId;
	}
	public void setVersionId(String cwVersionId) {
		SetGetParam.cwVersionId = cwVersionId;
	}
	public String getYear() {
		return cwYear;
	}
	public void setYear(String cwYear) {
		SetGetParam.cwYear = cwYear;
	}

	/**
	 * Because the fields are static, this resets the values seen by every instance, not just the
	 * one it is called on.
	 */
	public void resetParams(){
		cwMinKm = "";
		cwMaxKm = "";
		cwMinPrice = "";
		cwMaxPrice = "";
		cwYear = "";
		cwMakeId = "";
		cwModelId = "";
		cwVersionId = "";
		cwUploadedEvraro = "";
		cwStatus = "1";
		cwFromIndex = "1";
		cwToIndex = "2000";
	}

	private HashMap<String, Object> mMap = new HashMap<String, Object>();
}
