// Stand-in for ksoap2's org.ksoap2.SoapEnvelope: the SOAP 1.1 envelope's body in and out.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    /** The parsed body of the reply (a SoapObject), set by the transport. */
    public Object bodyIn;
    /** The request object written into the body. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
