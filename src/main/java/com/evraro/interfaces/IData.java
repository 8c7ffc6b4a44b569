/*
 * Property bag contract: test, read and write values by key.
 */
package com.evraro.interfaces;

public interface IData {
	public boolean contain(String iDataProp);
	public Object getProperty(String iDataProp);
	public void setProperty(String iDataProp, Object iDataObj);
}
