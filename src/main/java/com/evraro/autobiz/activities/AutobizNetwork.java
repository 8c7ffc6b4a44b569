/*
 * Data-source contract from AppFlowController.createNetwork: three fetch variants taking request
 * id and callback, plus an argument or a target.
 */
package com.evraro.autobiz.activities;

public interface AutobizNetwork<T> {

    void fetch(int requestId, NetworkCallback callback);

    void fetchWithArg(int requestId, NetworkCallback callback, Object args);

    void fetchForTarget(T target, int requestId, NetworkCallback callback);
}
