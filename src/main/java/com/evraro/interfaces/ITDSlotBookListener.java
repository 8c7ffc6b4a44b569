package com.evraro.interfaces;

/**
 * The booking result arrives as Object; the implementer casts it.
 */
public interface ITDSlotBookListener {

	/**
	 * Callback method to be called when the slot booking gets finished
	 */
	public void onSlotBooked(Object loadedData);
}
