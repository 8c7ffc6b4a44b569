package com.evraro.datafactory;

/**
 * This is a homoginous object containing car model details
 */
public class CarModel {

	private String AutoSuggest;
	private String makeId;
	private String modelId;
	private String versionId;
	
	public CarModel(String autoSuggest,String make,String model,String version)
	{
		this.AutoSuggest=autoSuggest;
		makeId=make;
		modelId=model;
		versionId=version;
	}

	public String getAutoSuggest() {
		return AutoSuggest;
	}

	public String getMakeId() {
		return makeId;
	}

	public String getModelId() {
		return modelId;
	}

	public String getVersionId() {
		return versionId;
	}
	
	/**
	 * Equality uses only the auto-suggest text and ignores the ids; only an exact CarModel class
	 * matches. A null autoSuggest on this side throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
	if (this == o) return true;
	if ((o == null) || (CarModel.class != o.getClass()))
	return false;
	CarModel m = (CarModel) o;
		return AutoSuggest.equals(m.AutoSuggest);
	}
	

	/**
	 * Hashes the auto-suggest text alone; a null autoSuggest throws NullPointerException.
	 */
	@Override
	public int hashCode() {
		return AutoSuggest.hashCode();
	}
}
