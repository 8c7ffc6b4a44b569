/*
 * Callback receiving loaded data as an untyped Object to cast.
 */
package com.evraro.interfaces;

public interface IAsyncAreaLoader {

	public void onAreaLoaded(Object loadedData);
	
}
