/*
 * Wraps the list of EnquiryLeadCount rows in a field named Table1, with a plain getter and setter.
 */
package com.evraro.autobiz.model;

import java.util.ArrayList;

public class EnquiryLeadCountObject {

    ArrayList<EnquiryLeadCount> Table1;

    public ArrayList<EnquiryLeadCount> getTable1() {
        return Table1;
    }

    public void setTable1(ArrayList<EnquiryLeadCount> table1) {
        Table1 = table1;
    }
}
