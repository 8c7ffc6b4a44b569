/*
 * Answers dealer-type and role questions for the current user. Dealer type comes from the
 * application's dealer type id ("1", "2" or "3"). Roles come from the keys of the role map, and
 * their values are ignored. The role checks rank dealer principal above sales executive above CRE,
 * so a user holding several role ids is reported once, at the highest rank.
 */
package com.evraro.autobiz;

import java.util.Map;

public class User {

    public static final String LEADS = "4";
    public static final String LEADS_DISPLAY_ONLY = "5";
    public static final String DELIVERY_MANAGER = "6";
    public static final String KAM = "20";
    public static final String CRE = "12";
    public static final String DEALER = "1";
    public static final String ADMIN = "9";
    /**
     * Assigned once when the class is loaded and not fetched again later.
     */
    private static Map<String, String> roleMap = ApplicationTradingCars.getInstance().getRoleIds();

    /**
     * Example: role keys "4" and "9" give 0, because the dealer principal check runs first. A map
     * holding none of the listed ids makes this throw.
     */
    public static int getUserRole() throws Exception {
        if (isDealerPrincipal()) {
            return 0;
        } else if (isSalesExecutive()) {
            return 1;
        } else if (isCre()) {
            return 3;
        } else {
            throw new Exception("User role not defined");
        }
    }

    /**
     * When getUserRole throws, the exception is caught and the empty string is returned.
     */
    public static String getUserRoleName() {
        String role = "";
        try {
            int roleId = getUserRole();
            switch (roleId) {
                case 0:
                    role = "Dealer Principal";
                    break;
                case 1:
                    role = "Sales Execute";
                    break;
                case 3:
                    role = "CRE";
                    break;
                default:
                    role = "user role not define";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return role;
    }

    public static boolean isUcd() {
        return ApplicationTradingCars.getInstance().getDealerTypeId().equals("1");
    }

    public static boolean isNcd() {
        return ApplicationTradingCars.getInstance().getDealerTypeId().equals("2");
    }

    public static boolean isUcdNcd() {
        return ApplicationTradingCars.getInstance().getDealerTypeId().equals("3");
    }

    /**
     * Unlike isSalesExecutive, this checks only the LEADS id and does not exclude dealer
     * principals.
     */
    public static boolean isNcdSalesExecutive() {
        return roleMap.containsKey(LEADS) && isNcd();
    }

    public static boolean isCre() {
        return roleMap.containsKey(CRE) && !isSalesExecutive() && !isDealerPrincipal();
    }

    public static boolean isSalesExecutive() {
        return (roleMap.containsKey(LEADS) || roleMap.containsKey(LEADS_DISPLAY_ONLY) || roleMap.containsKey(DELIVERY_MANAGER) || roleMap.containsKey(KAM)) && !isDealerPrincipal();
    }

    public static boolean isDealerPrincipal() {
        return roleMap.containsKey(DEALER) || roleMap.containsKey(ADMIN);
    }

    public static class USER_TYPE {

    }

    public static class USER_ROLE {
    }
}
