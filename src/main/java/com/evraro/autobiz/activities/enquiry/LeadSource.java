/*
 * Holds a lead source's id, name and list of sub-sources; toString returns the name, so anything
 * that renders it through toString shows that name.
 */
package com.evraro.autobiz.activities.enquiry;

import java.util.ArrayList;

public class LeadSource {
	String name;
	ArrayList<SubSource> subSources;
	int id;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setSubSources(ArrayList<SubSource> subSources) {
		this.subSources = subSources;
	}

	public void setEnabled(boolean enabled) {
	}

	public String getName() {
		return name;
	}

	public ArrayList<SubSource> getSubSources() {
		return subSources;
	}

	@Override
	public String toString() {
		return name;
	}
}
