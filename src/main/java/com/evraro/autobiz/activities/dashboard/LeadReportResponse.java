/*
 * Carries a set of lead totals as plain int fields, each read and written through its own getter
 * and setter. Values are stored exactly as given: nothing here checks that the category counts add
 * up to totalLeads or stay non-negative, and any field never set reads as 0.
 */
package com.evraro.autobiz.activities.dashboard;

public class LeadReportResponse {

    private int activeLeads;
    private int bookings;
    private int convLeads;
    private int discLeads;
    private int eagLeads;
    private int fakeLeads;
    private int freshLeads;
    private int hotLeads;
    private int lostLeads;
    /**
     * The accessor names drop the underscore, so this field is read and written through
     * getLeads30days and setLeads30days, and leads_60days through the matching 60days pair.
     */
    private int leads_30days;
    private int noFoLeads;
    private int leads_60days;
    private int normalLeads;
    private int notILeads;
    private int pendLeads;
    private int testDriLeads;
    /**
     * totalLeads is stored on its own and never computed from the other counts here. A caller that
     * changes one count must also set the total if the two are to agree.
     */
    private int totalLeads;
    private int warmLeads;
    private int inqType;
    private int dateRange;

    /**
     * Every getter returns the stored field directly, so reading has no side effects and can
     * happen in any order or any number of times.
     */
    public int getActiveLeads() {
        return activeLeads;
    }

    /**
     * Setters overwrite the field with no range check, so a negative value passed in comes back
     * unchanged from the getter.
     */
    public void setActiveLeads(int activeLeads) {
        this.activeLeads = activeLeads;
    }

    public int getBookings() {
        return bookings;
    }

    public void setBookings(int bookings) {
        this.bookings = bookings;
    }

    public int getConvLeads() {
        return convLeads;
    }

    public void setConvLeads(int convLeads) {
        this.convLeads = convLeads;
    }

    public int getDiscLeads() {
        return discLeads;
    }

    public void setDiscLeads(int discLeads) {
        this.discLeads = discLeads;
    }

    public int getEagLeads() {
        return eagLeads;
    }

    public void setEagLeads(int eagLeads) {
        this.eagLeads = eagLeads;
    }

    public int getFakeLeads() {
        return fakeLeads;
    }

    public void setFakeLeads(int fakeLeads) {
        this.fakeLeads = fakeLeads;
    }

    public int getFreshLeads() {
        return freshLeads;
    }

    public void setFreshLeads(int freshLeads) {
        this.freshLeads = freshLeads;
    }

    public int getHotLeads() {
        return hotLeads;
    }

    public void setHotLeads(int hotLeads) {
        this.hotLeads = hotLeads;
    }

    public int getLostLeads() {
        return lostLeads;
    }

    public int getLeads30days() {
        return leads_30days;
    }

    public int getLeads60days() {
        return leads_60days;
    }

    public void setLeads30days(int leads_30days) {
        this.leads_30days = leads_30days;
    }

    public int getNoFoLeads() {
        return noFoLeads;
    }

    public void setLeads60days(int leads_60days) {
        this.leads_60days = leads_60days;
    }

    public int getNormalLeads() {
        return normalLeads;
    }

    public void setLostLeads(int lostLeads) {
        this.lostLeads = lostLeads;
    }

    public int getNotILeads() {
        return notILeads;
    }

    public void setNoFoLeads(int noFoLeads) {
        this.noFoLeads = noFoLeads;
    }

    public int getPendLeads() {
        return pendLeads;
    }

    public void setNormalLeads(int normalLeads) {
        this.normalLeads = normalLeads;
    }

    public int getTestDriLeads() {
        return testDriLeads;
    }

    public void setNotILeads(int notILeads) {
        this.notILeads = notILeads;
    }

    public int getTotalLeads() {
        return totalLeads;
    }

    public void setPendLeads(int pendLeads) {
        this.pendLeads = pendLeads;
    }

    public int getWarmLeads() {
        return warmLeads;
    }

    public void setTestDriLeads(int testDriLeads) {
        this.testDriLeads = testDriLeads;
    }

    public void setTotalLeads(int totalLeads) {
        this.totalLeads = totalLeads;
    }

    public void setWarmLeads(int warmLeads) {
        this.warmLeads = warmLeads;
    }
}
