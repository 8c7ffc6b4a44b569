/*
 * Declares an empty public class: no fields, constructors or methods.
 */
package com.evraro.soapwebservice;

public class SoapPhotoUploader {
}
