/*
 * Holds the make, model, version, price and image details of one compared car, plus an array of
 * name and id pairs in versions. Only the price is readable from outside.
 */
package com.evraro.autobiz.activities.carcomparison;

public class CompareCarDetailsModelClass {

    private int versionId;
    private String imageSmall;
    private String modelName;
    private String image;
    private String originalImgPath;
    private String price;
    private String makeName;
    private int modelId;
    private String maskingName;
    private int makeId;
    private versions[] versions;
    private String versionName;
    private String hostURL;

    public String getPrice() {
        return price;
    }

    public static class versions {

        private String name;
        private int id;
    }


}
