/*
 * Holds one car version's details as strings; only the host URL, the original image path and the
 * version id can be read back through getters.
 */
package com.evraro.autobiz.activities.carcomparison;

public class CarComparisonVersionDetailsModelClass {

    private String originalImgPath;
    private String hostUrl;
    private String makeName;
    private String carName;
    private String largePicUrl;
    private String price;
    private String versionId;
    private String modelName,versionName,smallPicUrl;

    public String getHostUrl() {
        return hostUrl;
    }

    public String getOriginalImgPath() {
        return originalImgPath;
    }

    public String getVersionId() {
        return versionId;
    }
}
