/*
 * Holds one assignee's user id and name; only these two fields have getters.
 */
package com.evraro.autobiz.divertleads;

public class LeadAssigneesModelClass {
    private String pwdRecoveryEmail;
    private int userId;
    private String name;

    public String getName() {
        return name;
    }

    public int getUserId() {
        return userId;
    }
}
