/*
 * Holds one vehicle master-data record, with make, model and version ids and a combined name. The
 * no-argument constructor and getter/setter pairs let Firebase's getValue build it from a
 * snapshot.
 */
package com.evraro.autobiz.activities.CarDataFireBase;

/**
 * Vehicle master data entry as read from Firebase.
 */

public class CarFireBaseModel {

    /**
     * Ids left unset by the snapshot stay 0.
     */
    private int MakeId;
    private String MakeModelVersionName;
    private int ModelId;
    private int VersionId;

    public int getMakeId() {
        return MakeId;
    }

    public String getMakeModelVersionName() {
        return MakeModelVersionName;
    }

    public int getModelId() {
        return ModelId;
    }

    public int getVersionId() {
        return VersionId;
    }

    public void setMakeId(int makeId) {
        MakeId = makeId;
    }

    public void setMakeModelVersionName(String makeModelVersionName) {
        MakeModelVersionName = makeModelVersionName;
    }

    public void setModelId(int modelId) {
        ModelId = modelId;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

}
