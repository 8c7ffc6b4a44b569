package com.evraro.autobiz.utils;

/**
 * Plain holder whose no-argument constructor leaves both fields null.
 */
public class CityModel {

    String label;
    String code;

    public CityModel(){

    }

    public String getLabel(){return code; }

    public void setLabel(String label) {this.code = label;}

    public String getCode() { return label; }

    public void setCode(String code) {this.label = code;}

}
