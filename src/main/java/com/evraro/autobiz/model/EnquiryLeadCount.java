/*
 * Lead counts per category, each held as a string.
 */
package com.evraro.autobiz.model;

public class EnquiryLeadCount {

    /**
     * The fields have no accessors, so only reflection, as JSON mappers use, can set or read them.
     */
    private String AllLeadsCount;
    private String TotalNewLeads;
    private String TotalCallTodayLeads;
    private String TotalPersonalVisitLeads;
    private String TotalBookedLeads;
    private String TotalPendingLeads;
    private String RecordCount;

}
