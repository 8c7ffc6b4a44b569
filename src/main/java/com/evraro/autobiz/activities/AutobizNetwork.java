package com.evraro.autobiz.activities;

/**
 * Per-screen data source; createNetwork returns the SQL and Firebase classes through this type.
 */
public interface AutobizNetwork<T> {

    void fetch(int dashboardCount, NetworkCallback callback);

    void fetchWithArg(int position, NetworkCallback callback, Object args);

    void fetchForTarget(T target, int pageCount, NetworkCallback callback);
}
