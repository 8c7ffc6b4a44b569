package com.evraro.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * 
 * Interface for communication with GA
 * 
 */
public interface IAnalyticsClient {
	
	/**
	 * Logs a screen hit
	 * 
	 * @param screenName
	 *            name of the current screen
	 * 
	 */
	void trackScreenView(Context context,final String screenName);

	/**
	 * Logs an event to be sent to Google Analytics
	 * 
	 * @param category
	 *            - the event's category
	 * 
	 *@param action
	 *            - the event's action
	 * 
	 *@param label
	 *            - the event's label
	 *@param value
	 *            - the event's value           
	 */
	void trackEvent(Context context,final String category, final String action, final String label,String value) ;
	
	
	/**
	 * Logs a timed event to be sent to Google Analytics
	 * 
	 * @param category
	 *            - the event's category
	 * 
	 *@param action
	 *            - the event's action
	 * 
	 *@param label
	 *            - the event's label
	 *@param value
	 *            - the event's value           
	 */
	void trackTimedEvent(final Activity activity, final String category, final String action, final String label,final long value,String timingName) ;
}
