package com.evraro.interfaces;

/**
 * The result arrives as Object; the implementer casts it to the expected type.
 */
public interface IAsyncDriversLoader {

	/**
	 * Callback method to be called when loading of drivers gets finished.
	 */
	public void onDriversLoaded(Object loadedData);

}
