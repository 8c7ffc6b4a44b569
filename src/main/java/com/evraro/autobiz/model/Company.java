/*
 * Holds a corporate name and id. Only the name can be read back, while both can be set; @Expose
 * marks both fields for Gson when Gson is set to use only exposed fields.
 */
package com.evraro.autobiz.model;

import com.google.gson.annotations.Expose;

public class Company {

    @Expose
    private String CorporateName;
    @Expose
    private int CorporateId;

    public String getCorporateName() {
        return CorporateName;
    }

    public void setCorporateId(int corporateId){
        this.CorporateId = corporateId;
    }

    public void setCorporateName(String corporateName){
         this.CorporateName = corporateName;
    }
}
