/*
 * Declares callbacks for assigned-lead notification items: one opens the notification details, and
 * one acts on a lead.
 */
package com.evraro.autobiz.fragments;

interface OnAssignedLeadNotifiactionItemActionListener {
    void onNotificationDetailsAction(int enquiryId, int alertId, boolean isMutable, int tcAssignedLeadId
            , String refModelName, String refModelImageUrl, String refAlertText, String refAlertTime);

    void onNotificationAction(int leadId, int enquiryId, String notificationText);

}
