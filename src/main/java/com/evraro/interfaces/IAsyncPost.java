package com.evraro.interfaces;

/**
 * This interface contains a single method which should be implemented for the callback of AsyncTasks. Object is passed as parameter in that method
 */
public interface IAsyncPost {
	/**
	 * This method will be called for onPostCompletion of AsyncTask. Adapter should be poulated with the data
	 */
	public void onPostComplete(Object loadedData);

}
