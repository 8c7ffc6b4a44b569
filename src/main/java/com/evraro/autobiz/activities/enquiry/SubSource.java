/*
 * Holds a sub-source id and name; toString returns the name.
 */
package com.evraro.autobiz.activities.enquiry;

public class SubSource {
	String name;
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

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
