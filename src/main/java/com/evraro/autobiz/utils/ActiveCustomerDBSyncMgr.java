/*
 * Declares an empty public class with no fields or methods.
 */
package com.evraro.autobiz.utils;

public class ActiveCustomerDBSyncMgr {

}
