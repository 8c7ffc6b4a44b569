/*
 * Read-only holder for the values of a login reply. It has no setters and no constructor
 * arguments, so its private fields can only be filled from outside by reflection. A JSON mapper
 * that matches the field names exactly as spelled is one such way.
 */
package com.evraro.autobiz;

public class LoginResponseModel {

    private String ApplicationId;
    private String BranchId;
    private String CertificationId;
    private String CertificationName;
    private String CertificationUrl;
    private String DealerMakes;
    private String DealerTypeId;
    private String GcmRegistrationId;
    private String IsAllowedCustBenefits;
    private String IsDealerMigrated;
    private String IsDealerUpdateRequired;
    private String IsMarkAsFeatured;
    /**
     * One of only two booleans, which reads false when unset. Every String field reads null when
     * absent.
     */
    private boolean IsOperatingOffline;
    /**
     * Flags such as this are held as text, so callers compare strings rather than test a boolean.
     */
    private String IsPaidDealer;
    private String IsReportVisible;
    private String IsSpecialUserId;
    private boolean IsSynced;
    private String IsUpdateRequired;
    private String QuickBloxId;
    private String RoleIds;
    private String TotalRewardCount;
    /**
     * Kept as raw text, with no parsing or time zone handling here.
     */
    private String ServerDateTimeAtLogin;
    private String UserDesignationId;
    private String UserId;
    private String UserName;
    private String VersionId;
    private String WelcomeName;
    private String customToken;
    private String key;
    private String status;

    /**
     * Boolean fields get is-style getters, while the text flags keep a getIs prefix.
     */
    public boolean isOperatingOffline() {
        return IsOperatingOffline;
    }
    public boolean isSynced() {
        return IsSynced;
    }
    public String getApplicationId() {
        return ApplicationId;
    }
    public String getBranchId() {
        return BranchId;
    }
    public String getCertificationId() {
        return CertificationId;
    }
    public String getCertificationName() {
        return CertificationName;
    }
    public String getCertificationUrl() {
        return CertificationUrl;
    }
    public String getCustomToken() {
        return customToken;
    }
    public String getDealerMakes() {
        return DealerMakes;
    }
    public String getDealerTypeId() {
        return DealerTypeId;
    }
    public String getGcmRegistrationId() {
        return GcmRegistrationId;
    }
    /**
     * Returns the text value as received, or null if it was never set.
     */
    public String getIsAllowedCustBenefits() {
        return IsAllowedCustBenefits;
    }
    public String getIsDealerMigrated() {
        return IsDealerMigrated;
    }
    public String getIsDealerUpdateRequired() {
        return IsDealerUpdateRequired;
    }
    public String getIsMarkAsFeatured() {
        return IsMarkAsFeatured;
    }
    public String getIsPaidDealer() {
        return IsPaidDealer;
    }
    public String getIsReportVisible() {
        return IsReportVisible;
    }
    public String getIsSpecialUserId() {
        return IsSpecialUserId;
    }
    public String getIsUpdateRequired() {
        return IsUpdateRequired;
    }
    public String getKey() {
        return key;
    }
    public String getRoleIds() {
        return RoleIds;
    }
    public String getServerDateTimeAtLogin() {
        return ServerDateTimeAtLogin;
    }
    public String getStatus() {
        return status;
    }
    public String getTotalRewardCount() {
        return TotalRewardCount;
    }
    public String getUserDesignationId() {
        return UserDesignationId;
    }
    public String getUserId() {
        return UserId;
    }
    public String getUserName() {
        return UserName;
    }
    public String getVersionId() {
        return VersionId;
    }
    public String getWelcomeName() {
        return WelcomeName;
    }
}
