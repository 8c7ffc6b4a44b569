/*
 * Holds one buyer from the buyer search: id, mobile number, email and name, each with a plain
 * getter and setter.
 */
package com.evraro.autobiz.activities.stocks;

public class StockBuyerDetails {

    private  int BuyerId;
    /**
     * Held as a long, so a leading zero in a mobile number cannot be kept.
     */
    private  long BuyerMobileNo;
    private  String BuyerEmail,BuyerName;

    public String getBuyerEmail() {
        return BuyerEmail;
    }

    public void setBuyerId(int buyerId) {
        BuyerId = buyerId;
    }

    public void setBuyerMobileNo(long buyerMobileNo) {
        BuyerMobileNo = buyerMobileNo;
    }

    public void setBuyerEmail(String buyerEmail) {
        BuyerEmail = buyerEmail;
    }

    public int getBuyerId() {
        return BuyerId;
    }

    public void setBuyerName(String buyerName) {
        BuyerName = buyerName;
    }

    public long getBuyerMobileNo() {

        return BuyerMobileNo;
    }

    public String getBuyerName() {
        return BuyerName;
    }




}
