package com.evraro.autobiz.model;

/**
 * With no setters or constructor, fields keep defaults unless filled by reflection.
 */
public class BucketListModelClass {
    private String BucketName;
    private int TC_BucketLeadTypeId;

    public String getBucketName() {
        return BucketName;
    }

    public int getTcBucketLeadTypeId() {
        return TC_BucketLeadTypeId;
    }

}
