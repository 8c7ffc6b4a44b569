/*
 * Groups the key, stock, status, buyer source and buyer id of a sold-stock request.
 */
package com.evraro.autobiz.activities.stocks;

public class RequestSoldStock {
    private String Key,stockId,statusId,CustomerCameFrom;
    private long SoldToCustomerId;
}
