// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;

/**
 * Writes the request object as a SOAP 1.1 envelope and reads the reply's body element into
 * SoapObjects and SoapPrimitives.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** No xsi:type attributes on the properties. */
    public boolean implicitTypes;
    /** .NET style: the properties take the method's namespace as default namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body element (the XResult of an XResponse). */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty()) {
            return null;
        }
        // With more than one property only the first comes back here, where ksoap2 returns a
        // Vector of all of them.
        return ((SoapObject) bodyIn).values.get(0);
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV).append("\">")
                .append("<v:Header/><v:Body>");
        if (dotNet) {
            xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        } else {
            xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        }
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            Object value = request.values.get(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\"/>");
                continue;
            }
            if (!implicitTypes) {
                xml.append(" i:type=\"d:").append(value instanceof Integer ? "int"
                        : value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : "string").append('"');
            }
            xml.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
        }
        xml.append(dotNet ? "</" + request.name + ">" : "</n0:" + request.name + ">");
        return xml.append("</v:Body></v:Envelope>").toString();
    }

    /** Reads the Body element of a reply; a Fault is thrown as an IOException. */
    public void parseBody(Element body) throws IOException {
        Element response = firstElement(body.getChildNodes());
        if (response == null) {
            bodyIn = null;
        } else if ("Fault".equals(response.getLocalName())) {
            Element faultString = firstElement(response.getElementsByTagName("faultstring"));
            // The fault is a plain IOException carrying only the faultstring; ksoap2 throws
            // SoapFault, an IOException subclass that also keeps the faultcode and the detail.
            throw new IOException("SOAP fault: " + (faultString == null ? "" : faultString.getTextContent()));
        } else {
            bodyIn = read(response);
        }
    }

    private static Object read(Element element) {
        NodeList children = element.getChildNodes();
        if (firstElement(children) == null && element.getTextContent().length() > 0) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        // an element with children, or an empty one, reads as a SoapObject
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                object.addProperty(child.getLocalName(), read(child));
            }
        }
        return object;
    }

    private static Element firstElement(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
