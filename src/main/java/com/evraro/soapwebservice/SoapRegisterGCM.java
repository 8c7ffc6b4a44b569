/*
 * Holds only a private log tag constant and declares no request methods.
 */
package com.evraro.soapwebservice;

public class SoapRegisterGCM {

    private static final String TAG = "SoapRegisterGCM";
}
