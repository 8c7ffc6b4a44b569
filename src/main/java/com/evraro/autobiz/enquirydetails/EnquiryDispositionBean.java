/*
 * Holds one lead disposition: its name, id, inquiry type id and sub-disposition id, all as
 * strings. It is built either empty, with the type and sub-disposition ids starting as empty
 * strings, or from the current row of a database Cursor, and setters can change any field
 * afterwards.
 */
package com.evraro.autobiz.enquirydetails;

import android.database.Cursor;

import java.io.Serializable;

public class EnquiryDispositionBean implements Serializable {

    private static final long serialVersionUID = 6612864754394690361L;
    private String TC_LeadDispositionId;
    private String Name;
    private String TC_LeadInquiryTypeId = "";
    private String TC_LeadSubDispositionId = "";

    public EnquiryDispositionBean() {
    }

    /**
     * The cursor must already be positioned on a row; the sub-disposition id comes from the column
     * named TC_SubDispositionId, and these reads replace the empty-string defaults with whatever
     * the columns hold.
     */
    public EnquiryDispositionBean(Cursor c) {
        setName(c.getString(c.getColumnIndex("Name")));
        setTC_LeadDispositionId(c.getString(c
                .getColumnIndex("TC_LeadDispositionId")));
        setTC_LeadInquiryTypeId(c.getString(c
                .getColumnIndex("TC_LeadInquiryTypeId")));
        setTC_LeadSubDispositionId(c.getString(c
                .getColumnIndex("TC_SubDispositionId")));
    }

    public String getName() {
        return Name;
    }

    public String getTC_LeadDispositionId() {
        return TC_LeadDispositionId;
    }

    public String getTC_LeadInquiryTypeId() {
        return TC_LeadInquiryTypeId;
    }

    public String getTC_LeadSubDispositionId() {
        return TC_LeadSubDispositionId;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setTC_LeadDispositionId(String tC_LeadDispositionId) {
        this.TC_LeadDispositionId = tC_LeadDispositionId;
    }

    public void setTC_LeadInquiryTypeId(String tC_LeadInquiryTypeId) {
        this.TC_LeadInquiryTypeId = tC_LeadInquiryTypeId;
    }

    public void setTC_LeadSubDispositionId(String tC_LeadSubDispositionId) {
        this.TC_LeadSubDispositionId = tC_LeadSubDispositionId;
    }

}
