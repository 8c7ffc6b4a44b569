/*
 * Holds one test-drive car's fields, all as strings. Each setter stores its value as given, and
 * each getter returns it unchanged, except getKilometer, which can append a unit. name is read and
 * written through getCarName and setCarName.
 */
package com.evraro.autobiz.activities.testdrive;

/**
 * One test-drive car of the dealer, as the tdcarslist response gives it.
 */
public class VehicleDetailsObject {

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    String name;
    private String kilometer;
    private String make;
    private String model;
    private String registrationNum;
    private String tdCarId;
    private String versionId;
    private String vinNum;

    public String getCarName() {
        return name;
    }

    public void setCarName(String carName) {
        this.name = carName;
    }

    /**
     * withUnit adds " km" for display; without it the plain value is given, as the edit form
     * takes it.
     */
    public String getKilometer(boolean withUnit) {
        // With kilometer "12000", true gives "12000 km" and false gives "12000"; a null kilometer
        // gives "null km" with the unit and null without it.
        return withUnit ? kilometer + " km" : kilometer;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRegistrationNum() {
        return registrationNum;
    }

    public void setRegistrationNum(String registrationNum) {
        this.registrationNum = registrationNum;
    }

    public String getTdCarId() {
        return tdCarId;
    }

    public void setTdCarId(String tdCarId) {
        this.tdCarId = tdCarId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVinNum() {
        return vinNum;
    }

    public void setVinNum(String vinNum) {
        this.vinNum = vinNum;
    }
}
