/*
 * Callback that hands loaded car comparison data to its listener as a List<Object>.
 */
package com.evraro.autobiz.activities.carcomparison;

import java.util.List;

public interface OnVolleyResponse {
    void onDataLoaded(List<Object> carComparisonData);
}
