/*
 * Holds a city's code and label, both null until their setters are called.
 */
package com.evraro.autobiz.utils;

public class CityModel {

    String code;
    String label;

    public CityModel(){

    }

    public String getLabel(){return label; }

    public void setLabel(String label) {this.label = label;}

    public String getCode() { return code; }

    public void setCode(String code) {this.code = code;}

}
