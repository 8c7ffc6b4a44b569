/*
 * Shared SOAP plumbing for the package: the three invoke methods build a ksoap2 request from
 * name/value pairs and post it to one of the ServiceUrls endpoints, and getPrimitiveResult pulls a
 * named text result out of the reply. The invoke methods differ only in the URL they post to.
 * Callers chain an invoke method into getPrimitiveResult, so a null from invoke flows through as a
 * null result.
 */
package com.evraro.soapwebservice;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapCommonMethods {

    private static final String TAG = "SoapCommonMethods";

    /**
	 * Parses the <code>SoapObject</code> passed as parameter and if successfully parsed, returns the <code>property</code> passed
	 */
	public static String getPrimitiveResult(SoapObject soapObjectResult, String propertyName) {
        // Needs a non-null reply, the property present, and the property's runtime class exactly
        // SoapPrimitive; a subclass or a nested SoapObject yields null, as does a null reply from
        // a failed invoke.
        if (soapObjectResult != null && soapObjectResult.hasProperty(propertyName)
                && soapObjectResult.getProperty(propertyName).getClass().equals ( SoapPrimitive.class)) {
            return ((SoapPrimitive) soapObjectResult.getProperty(propertyName)).toString();
        } else
            return null;
    }

	static SoapObject invokePrimaryService(String namespace, String methodName, Object...parameters) {
		try {
			// An odd count means a name without a value, so it returns null before any request;
			// e.g. ("key", k, "stockId", 5) has four entries and passes.
			if ((parameters.length & 1) != 0)
				return null;
			SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
			// implicitTypes leaves type attributes off serialized values, and dotNet switches
			// ksoap2 to .NET-style encoding.
			soapSerializationEnvelope.implicitTypes = true;
			soapSerializationEnvelope.dotNet = true;
			SoapObject soapObjectRequest = new SoapObject(namespace, methodName);
			// parameters are name/value pairs
			for (int index = 0; index < parameters.length; index++) {
				// This index++ plus the loop's own increment steps by two: entry 0 is read as a
				// name and entry 1 as its value, then entries 2 and 3; a non-String name throws
				// ClassCastException, which is caught below.
				String paramName = (String) parameters[index++];
				Object paramValue = parameters[index];
				soapObjectRequest.addProperty(paramName, paramValue);
			}
			soapSerializationEnvelope.setOutputSoapObject(soapObjectRequest);
			HttpTransportSE httpTransportSE = new HttpTransportSE(ServiceUrls.primaryUrl, 20000);
            httpTransportSE.debug = true;
            httpTransportSE.call(namespace + methodName, soapSerializationEnvelope);
			// If bodyIn holds anything other than a SoapObject, the cast throws and the catch
			// returns null.
			return ((SoapObject) soapSerializationEnvelope.bodyIn);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Same steps as invokePrimaryService, but posts to ServiceUrls.tertiaryUrl.
     */
    static SoapObject invokeTertiaryService(String namespace, String methodName, Object... parameters) {
        try {
            if ((parameters.length & 1) != 0)
                return null;
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(
                    110);
            soapSerializationEnvelope.implicitTypes = true;
            soapSerializationEnvelope.dotNet = true;
            SoapObject soapObjectRequest = new SoapObject(namespace, methodName);
            for (int index = 0; index < parameters.length; index++) {
                String paramName = (String) parameters[index++];
                Object paramValue = parameters[index];
                soapObjectRequest.addProperty(paramName, paramValue);
            }
            soapSerializationEnvelope.setOutputSoapObject(soapObjectRequest);
            HttpTransportSE httpTransportSE = new HttpTransportSE(ServiceUrls.tertiaryUrl, 20000);
            httpTransportSE.debug = true;
            httpTransportSE.call(namespace + methodName, soapSerializationEnvelope);
            return ((SoapObject) soapSerializationEnvelope.bodyIn);
        } catch (Throwable e) {
            return null;
        }
    }

	/**
	 * Same steps again, posting to ServiceUrls.secondaryUrl.
	 */
	static SoapObject invokeSecondaryService(String namespace, String methodName, Object...parameters) {
		try {
			if ((parameters.length & 1) != 0)
				return null;
			SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
			soapSerializationEnvelope.implicitTypes = true;
			soapSerializationEnvelope.dotNet = true;
			SoapObject soapObjectRequest = new SoapObject(namespace, methodName);
			for (int index = 0; index < parameters.length; index++) {
				String paramName = (String) parameters[index++];
				Object paramValue = parameters[index];
				soapObjectRequest.addProperty(paramName, paramValue);
			}
			soapSerializationEnvelope.setOutputSoapObject(soapObjectRequest);
			HttpTransportSE httpTransportSE = new HttpTransportSE(ServiceUrls.secondaryUrl, 20000);
            httpTransportSE.debug = true;
            httpTransportSE.call(namespace + methodName, soapSerializationEnvelope);
			return ((SoapObject) soapSerializationEnvelope.bodyIn);
        } catch (Throwable e) {
            return null;
        }
    }
}
