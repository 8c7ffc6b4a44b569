/*
 * Holds the content of one stock report card: a header, an int image resource, four item texts and
 * four itemCount texts. Each field has its own setter and getter. Nothing links an item to a count
 * or checks any value, so Strings that are never set read as null and imageRes reads as 0.
 */
package com.evraro.autobiz.activities.dashboard;

public class StockReportItem {

    private String header;
    /**
     * The resource id is only stored, not resolved here. A bad id causes trouble only at the point
     * where something loads it.
     */
    private int imageRes;
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    /**
     * The counts are Strings, so they are displayed exactly as given, with no number formatting.
     */
    private String itemCount1;
    private String itemCount2;
    private String itemCount3;
    private String itemCount4;

    public String getHeader() {
        return header;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public String getItem4() {
        return item4;
    }

    public void setItemCount1(String itemCount1) {
        this.itemCount1 = itemCount1;
    }

    public String getItemCount1() {
        return itemCount1;
    }

    public void setItemCount2(String itemCount2) {
        this.itemCount2 = itemCount2;
    }

    public String getItemCount2() {
        return itemCount2;
    }

    public void setItemCount3(String itemCount3) {
        this.itemCount3 = itemCount3;
    }

    public String getItemCount3() {
        return itemCount3;
    }

    public void setItemCount4(String itemCount4) {
        this.itemCount4 = itemCount4;
    }

    public String getItemCount4() {
        return itemCount4;
    }
}
