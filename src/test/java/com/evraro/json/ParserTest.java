/*
 * Feeds synthetic JSON replies to Parser and checks that each value reaches the getter that
 * screens read. The lead report test gives every key a distinct number so that any swapped mapping
 * is caught. The booking test checks string-to-number and string-to-boolean conversion plus
 * pass-through strings.
 */
package com.evraro.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evraro.autobiz.activities.dashboard.LeadReportResponse;
import com.evraro.autobiz.activities.enquiry.BookingResponseObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The report and booking replies land in the fields the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void leadReportCountsLandInTheirOwnFields() throws Exception {
        // The key order must match the getter order in read below, because the two arrays are
        // compared index by index.
        String[] keys = {"thirtyDaysOld", "sixtyDaysOld", "totalCount", "fresh", "activeLeads", "hotCount", "warmCount",
                "normalCount", "notSetCount", "leadsWithNoFollowUp", "lostCount", "convertedCount", "discarded", "fakeCount",
                "notInterestedCount", "pendingFirstCall", "booked", "testdrive"};
        JSONObject reply = new JSONObject();
        // Each key gets its 1-based position as a string, for example "notSetCount", ninth, gets
        // "9", so the parser has to convert strings to ints.
        for (int i = 0; i < keys.length; i++) reply.put(keys[i], String.valueOf(i + 1));

        LeadReportResponse report = Parser.parseLeadReport(reply.toString());

        int[] read = {report.getLeads30days(), report.getLeads60days(), report.getTotalLeads(), report.getFreshLeads(),
                report.getActiveLeads(), report.getHotLeads(), report.getWarmLeads(), report.getNormalLeads(),
                report.getEagLeads(), report.getNoFoLeads(), report.getLostLeads(), report.getConvLeads(),
                report.getDiscLeads(), report.getFakeLeads(), report.getNotILeads(), report.getPendLeads(),
                report.getBookings(), report.getTestDriLeads()};
        // The key is the failure message, so a mismatch names the JSON key. For example,
        // getEagLeads must return 9, the value of "notSetCount".
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], i + 1, read[i]);
    }

    @Test
    public void bookingReplyFillsTheBookingAndPaymentFields() throws Exception {
        String[] keys = {"BookingId", "BookingName", "BookingLastName", "BookingMobile", "PromDeliveryDate", "IsLoanRequired",
                "PendingAmount", "PaymentMode", "PaymentAmount", "BookingDate", "Price", "PlatformId", "BranchId", "Key",
                "PickupDateTime", "Salutation", "CustomerId", "FirstName", "LastName", "CustEmail", "CustMobile",
                "CustomerAddress", "InquiryId", "InquiryAddedDate", "CouponCode", "CWOfferId", "IsOfferClaimed", "OfferTitle",
                "vinNum", "CarColorId", "ModelYear", "CarName", "VersionId", "UserId"};
        JSONObject reply = new JSONObject();
        // Every key is set to "7" first so the parser finds each field present. The chained puts
        // below then override the ones asserted, since put returns the same JSONObject.
        for (String key : keys) reply.put(key, "7");
        reply.put("PendingAmount", "2500").put("PaymentAmount", "47500").put("Price", "50000")
                .put("PaymentMode", "Cheque").put("IsLoanRequired", "true").put("vinNum", "MA3EWDE1S00")
                .put("PickupDateTime", "2026-12-20T10:30").put("PromDeliveryDate", "2026-12-24")
                .put("CustomerAddress", "12 Ring Road").put("BookingDate", "2026-12-16");

        BookingResponseObject booking = Parser.parseBookingResponse(reply.toString());

        // The string "2500" must come back as the int 2500; the same applies to the payment amount
        // and the price.
        assertEquals(2500, booking.getPendingAmount());
        assertEquals(47500, booking.getPaymentAmount());
        assertEquals(50000, booking.getPrice());
        assertEquals("Cheque", booking.getPaymentMode());
        // The string "true" must become a boolean true.
        assertTrue(booking.getIsLoanRequired());
        assertEquals("MA3EWDE1S00", booking.getVinNum());
        assertEquals("2026-12-20T10:30", booking.getPickupDateTime());
        assertEquals("2026-12-24", booking.getPromDeliveryDate());
        assertEquals("12 Ring Road", booking.getCustomerAddress());
        assertEquals("2026-12-16", booking.getBookingDate());
    }
}
