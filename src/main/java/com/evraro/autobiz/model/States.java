/*
 * Plain holder for a state's name, code and city list. setCities keeps the given list itself
 * rather than a copy, so later changes to that list show through getCities.
 */
package com.evraro.autobiz.model;

import com.evraro.autobiz.utils.CityModel;

import java.util.ArrayList;

public class States {
    String name;
    ArrayList<CityModel> cities;

    String stateCode;

    public  ArrayList<CityModel> getCities(){
        return cities;
    }

    public void setName(String name){
        this.name=name;
    }
    public void setCities(ArrayList<CityModel> cities){
        this.cities=cities;
    }
    public String getName() {
        return name;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCode() {
        return stateCode;
    }
}
