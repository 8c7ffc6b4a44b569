/*
 * Holds two lists of LeadSource, primary and secondary, each set and read as a whole list and null
 * until its setter runs.
 */
package com.evraro.autobiz.activities.enquiry;

import java.util.ArrayList;

public class LeadSourceGlobalClass {
	ArrayList<LeadSource> secondarySources;

	ArrayList<LeadSource> primarySources;

	public ArrayList<LeadSource> getSecondarySources() {
		return secondarySources;
	}

	public void setSecondarySources(ArrayList<LeadSource> leadSources) {
		this.secondarySources = leadSources;
	}
	
	public ArrayList<LeadSource> getPrimarySources() {
		return primarySources;
	}
	
	public void setPrimarySources(ArrayList<LeadSource> leadSources) {
		this.primarySources = leadSources;
	}
}
