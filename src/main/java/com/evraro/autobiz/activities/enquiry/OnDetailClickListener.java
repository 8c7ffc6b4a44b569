package com.evraro.autobiz.activities.enquiry;

/**
 * Callback that opens an inquiry's details by its id.
 */
public interface OnDetailClickListener 
{
	/*
	 * Action of the row on whose view has been touched to load details
	 */
	public void onDetailClick(String inquiryId);

}
