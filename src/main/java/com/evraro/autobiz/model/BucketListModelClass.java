package com.evraro.autobiz.model;

/**
 * A My Leads tab's title (its name with its count) and its bucket type: filled by reflection from
 * the task list's answer, or built by the Firebase lead source.
 */
public class BucketListModelClass {
    private String BucketName;
    private int TC_BucketLeadTypeId;

    public BucketListModelClass(String BucketName, int TC_BucketLeadTypeId) {
        this.BucketName = BucketName;
        this.TC_BucketLeadTypeId = TC_BucketLeadTypeId;
    }

    public String getBucketName() {
        return BucketName;
    }

    public int getTcBucketLeadTypeId() {
        return TC_BucketLeadTypeId;
    }

}
