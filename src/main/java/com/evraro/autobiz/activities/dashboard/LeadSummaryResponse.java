/*
 * Holds a dealer's lead summary figures, with a getter and setter for each field, and keeps every
 * figure as a String, counts and percentages alike. Nothing is parsed or formatted here, so number
 * text, empty text or non-numeric text is stored and returned exactly as given. Fields that are
 * never set read as null.
 */
package com.evraro.autobiz.activities.dashboard;

public class LeadSummaryResponse {

    private String LeadAssigned;
    private String ActiveLeads;
    private String ClosedLeads;
    private String BookedCurrMonth;
    /**
     * The percentage is kept as text. A caller that needs arithmetic must parse it itself, and a
     * value such as "n/a" passes through unchanged.
     */
    private String BookedPercentageCurrMonth;
    private String LostToCodealer;
    private String LostToCompetitionBrand;
    /**
     * Unlike the other fields, these two names start lowercase, and their accessors follow the
     * field names as written.
     */
    private String lostToCodealerPercentage;
    private String lostToOtherBrandPercentag;
    /**
     * DealerName stays null until setDealerName runs, like every other field here.
     */
    private String DealerName;

    public String getActiveLeads() {
        return ActiveLeads;
    }

    public void setActiveLeads(String activeLeads) {
        ActiveLeads = activeLeads;
    }

    public String getBookedCurrMonth() {
        return BookedCurrMonth;
    }

    public void setBookedCurrMonth(String bookedCurrMonth) {
        BookedCurrMonth = bookedCurrMonth;
    }

    public String getBookedPercentageCurrMonth() {
        return BookedPercentageCurrMonth;
    }

    public void setBookedPercentageCurrMonth(String bookedPercentageCurrMonth) {
        BookedPercentageCurrMonth = bookedPercentageCurrMonth;
    }

    public String getClosedLeads() {
        return ClosedLeads;
    }

    public void setClosedLeads(String closedLeads) {
        ClosedLeads = closedLeads;
    }

    public String getDealerName() {
        return DealerName;
    }

    public void setDealerName(String dealerName) {
        DealerName = dealerName;
    }

    public String getLeadAssigned() {
        return LeadAssigned;
    }

    public void setLeadAssigned(String leadAssigned) {
        LeadAssigned = leadAssigned;
    }

    public String getLostToCodealer() {
        return LostToCodealer;
    }

    public void setLostToCodealer(String lostToCodealer) {
        LostToCodealer = lostToCodealer;
    }

    public String getLostToCodealerPercentage() {
        return lostToCodealerPercentage;
    }

    public void setLostToCodealerPercentage(String lostToCodealerPercentage) {
        this.lostToCodealerPercentage = lostToCodealerPercentage;
    }

    public String getLostToCompetitionBrand() {
        return LostToCompetitionBrand;
    }

    public void setLostToCompetitionBrand(String lostToCompetitionBrand) {
        LostToCompetitionBrand = lostToCompetitionBrand;
    }

    public String getLostToOtherBrandPercentag() {
        return lostToOtherBrandPercentag;
    }

    public void setLostToOtherBrandPercentag(String lostToOtherBrandPercentag) {
        this.lostToOtherBrandPercentag = lostToOtherBrandPercentag;
    }
}
