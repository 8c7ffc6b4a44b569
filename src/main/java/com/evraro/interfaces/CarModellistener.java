package com.evraro.interfaces;

import com.evraro.datafactory.CarModel;

import java.util.Map;

/**
 * Listener to for getting callback for {@link CarModel} list
 */

public interface CarModellistener {
	/**
	 * Receives the loaded models as a map from string key to CarModel.
	 */
	void onCarModelsLoaded(Map<String, CarModel> carModels);
}
