/*
 * Serializable bean for one entry in an enquiry list, carrying text fields for cars, name,
 * contact, source and action time plus an int enquiry type, each with a plain getter and setter.
 */
package com.evraro.autobiz.enquirybeans;

import java.io.Serializable;

public class EnquiryListObject implements Serializable {

    /**
     * Fixed id so serialized instances stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
    private String cars;
    private String name;
    private String contactNo;
    private String source;
    private String actionTime;
    /**
     * Stays 0 until setEnquiryType is called.
     */
    private int enquiryType;

    public String getActionTime() {
        return actionTime;
    }

    public String getCars() {
        return cars;
    }

    public String getContactNo() {
        return contactNo;
    }

    public int getEnquiryType() {
        return enquiryType;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setCars(String cars) {
        this.cars = cars;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setEnquiryType(int enquiryType) {
        this.enquiryType = enquiryType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
