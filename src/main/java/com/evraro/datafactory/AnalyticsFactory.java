package com.evraro.datafactory;

import com.evraro.analytics.AutobizGAnalyticsClient;
import com.evraro.interfaces.IAnalyticsClient;

/**
 * Hands out one shared IAnalyticsClient.
 */
public class AnalyticsFactory
{
	/*Shared analytics client, created lazily*/
	private static IAnalyticsClient mAnalysticsClient;
	
	/**
	 * Returns object of IAnalyticsClient By Default AutobizGAnalyticsClient  
	 */
	public static IAnalyticsClient getAnalyticsClient(){
		// If object is not initialized, initialize it with default value.
		if (mAnalysticsClient == null)
		{
			// Built on the first call; later calls return this same AutobizGAnalyticsClient.
			mAnalysticsClient = new AutobizGAnalyticsClient();
		}
		return mAnalysticsClient;
		
	}
}
