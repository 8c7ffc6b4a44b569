/*
 * Builds active-customer lists from the leads held by CommonUtils and filters them by a search
 * string, handing each result to a NetworkCallback. Action 1 reloads the leads, copies each lead's
 * name, email, mobile, customer id and lead id into a new ActiveCustomer, and stores both lists in
 * fields. Action 2 filters the stored leads rather than the converted customers and reads the
 * enquiries field that action 1 fills, so action 1 must run first. Search results are the raw
 * EnquiryListObject instances, so the view receives different element types for the two actions.
 */
package com.evraro.autobiz.activities.activeCustomers;

import com.evraro.autobiz.activities.AutobizNetwork;
import com.evraro.autobiz.activities.NetworkCallback;
import com.evraro.autobiz.enquirydetails.EnquiryListObject;
import com.evraro.autobiz.utils.CommonUtils;
import com.evraro.json.ActiveCustomer;

import java.util.ArrayList;

public class ActiveCustomerFirebase implements AutobizNetwork {
    ArrayList<Object> activeCustomers;
    ArrayList<Object> enquiries;
    public static volatile ActiveCustomerFirebase instance;

    /**
     * Returns the shared instance, creating it on the first call while the field is still null.
     */
    public static ActiveCustomerFirebase getInstance() {
        if(instance==null)
        {
            synchronized (ActiveCustomerFirebase.class) {
               instance=new ActiveCustomerFirebase();
            }
        }
        return instance;
    }

    @Override
    public void fetch(int id, NetworkCallback callback) {


    }

    @Override
    public void fetchWithArg(int action, NetworkCallback callback,Object searchParam) {
        // Action values other than 1 and 2 do nothing and never reach the callback.
        switch (action) {
            case 1: // load all active customers
                CommonUtils.loadLeads();
                enquiries = CommonUtils.getLeads();
                activeCustomers = new ArrayList<Object>();
                activeCustomers.clear();

                for (int i = 0; i < enquiries.size(); i++) {
                    // Each lead is cast to EnquiryListObject; any other element type would throw
                    // ClassCastException.
                    EnquiryListObject enquiryList = (EnquiryListObject) (enquiries.get(i));
                    String name = enquiryList.getCustomerName();
                    String email = enquiryList.getEmail();
                    String mobile = enquiryList.getMobile();
                    String customer_id = enquiryList.getCustomerId();
                    String lead_id = enquiryList.getTC_LeadId();

                    ActiveCustomer customer = new ActiveCustomer();
                    customer.setCustomerEmail(email);
                    customer.setCustomerId(customer_id);
                    customer.setCustomerLeadId(lead_id);
                    customer.setCustomerNumber(mobile);
                    customer.setCustomerName(name);

                    activeCustomers.add(customer);
                }

                // The callback is called even with no leads, so the view is told about an
                // empty result.
                if (activeCustomers != null) {
                    callback.onSuccess(activeCustomers,0);
                }
                break;
            case 2: // search customers
                // Leads are reloaded only when the stored list is empty; otherwise the search runs
                // on the leads loaded by the last action 1.
                if (enquiries.size() <= 0) {
                    CommonUtils.loadLeads();
                    enquiries = CommonUtils.getLeads();
                }
                // The search parameter is cast to String, so callers must pass text or null.
                ArrayList<Object> filteredCustomers = filterEnquiries(enquiries, (String) searchParam);
                callback.onSuccess(filteredCustomers,0);
                break;
        }
    }

    @Override
    public void fetchForTarget(Object object, int id, NetworkCallback callback) {

    }

    /**
     * A query made only of digits is matched against the mobile number and any other query against
     * the customer name, both case-insensitively as substrings. For example, "98" keeps a lead
     * with mobile "9876543210", and "ra" keeps "Ravi". Leads whose compared field is null are
     * skipped. An empty query is not all digits, so it takes the name branch, where contains("")
     * is true and every lead with a non-null name is kept.
     */
    private ArrayList<Object> filterEnquiries(ArrayList<Object> enquiries, String searchQuery) {
        ArrayList<Object> filteredInquires = new ArrayList<>();
        EnquiryListObject enquiryList;

        for (int index = 0; index < enquiries.size(); index++) {
            enquiryList = (EnquiryListObject) (enquiries.get(index));
            if (searchQuery.toString().matches("\\d+")) {
                if (enquiryList.getMobile() != null && enquiryList.getMobile().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredInquires.add(enquiryList);
                }
            } else {
                if (enquiryList.getCustomerName() != null && enquiryList.getCustomerName().toLowerCase().contains(searchQuery.toLowerCase())) {
                    filteredInquires.add(enquiryList);
                }
            }
        }
        return filteredInquires;
    }

}
