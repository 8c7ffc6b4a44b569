/*
 * Callback handing over the list of buyer details once found.
 */
package com.evraro.interfaces;

import com.evraro.autobiz.activities.stocks.StockBuyerDetails;

import java.util.List;

public interface OnBuyerSearchListener {
    void onBuyersFound(List<StockBuyerDetails> buyerDetails);
}
