/*
 * Receives nested source maps on success, or a bare error call.
 */
package com.evraro.interfaces;

import java.util.LinkedHashMap;

public interface ISourcesLoadListener {

	public void onSourcesLoaded(LinkedHashMap<String, LinkedHashMap<String, String>> sources);
	
	public void onLoadError();
}
