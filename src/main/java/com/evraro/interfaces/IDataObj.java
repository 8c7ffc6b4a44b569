/*
 * Holds one string value through a matching getter and setter.
 */
package com.evraro.interfaces;

public interface IDataObj {
	public String getData();
	public void setData(String strData);
}
