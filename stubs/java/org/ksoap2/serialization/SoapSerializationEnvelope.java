// Stand-in for the outside SOAP client library (package org.ksoap2), which no registry serves.
// Here: a SOAP 1.1 envelope in the document/literal style of .NET asmx services. It writes the
// request of its output SoapObject and reads the reply that HttpTransportSE hands it (with the
// platform's namespace-aware XmlPullParser): the text of the first child of the response element
// becomes the response (a String).
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope {

    public static final int VER11 = 110;

    private static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Kept as a plain field: requests are always written in the .NET document style. */
    public boolean dotNet;

    private SoapObject request;
    private Object response;

    /** Only SOAP 1.1 (VER11) is spoken, so the version is not kept. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /**
     * The result of the last call: the text of the first child of the response element.
     * Throws IllegalStateException when the last call left no result.
     */
    public Object getResponse() {
        // ksoap2 returns null for a reply with no result; this stub throws instead.
        if (response == null) {
            throw new IllegalStateException("No response");
        }
        // The result is a String, while ksoap2 gives a SoapPrimitive or SoapObject, so a cast to
        // either of those fails here.
        return response;
    }

    /**
     * Used by HttpTransportSE when a call starts: forgets the previous response and returns the
     * request document of the output SoapObject.
     */
    public String writeRequest() {
        response = null;
        if (request == null) {
            throw new IllegalStateException("No output SoapObject set");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV_NS).append("\">");
        sb.append("<soap:Body>");
        sb.append('<').append(request.name);
        if (request.namespace != null) {
            sb.append(" xmlns=\"").append(escape(request.namespace)).append('"');
        }
        sb.append('>');
        for (int i = 0; i < request.propertyNames.size(); i++) {
            String name = request.propertyNames.get(i);
            Object value = request.propertyValues.get(i);
            if (value == null) {
                sb.append('<').append(name).append(" />");
            } else {
                sb.append('<').append(name).append('>');
                // Values are written with toString; ksoap2 writes a nested SoapObject as child
                // elements, which this stub does not.
                sb.append(escape(value.toString()));
                sb.append("</").append(name).append('>');
            }
        }
        sb.append("</").append(request.name).append('>');
        sb.append("</soap:Body>");
        sb.append("</soap:Envelope>");
        return sb.toString();
    }

    /**
     * Used by HttpTransportSE for a successful HTTP reply: a fault ends in a SoapFault, an
     * unreadable reply in an IOException; otherwise the result (if any) becomes the response.
     */
    public void readResponse(InputStream in) throws IOException {
        response = parseReply(in);
    }

    /**
     * Used by HttpTransportSE for an HTTP error reply: throws a SoapFault if the reply is a fault;
     * returns without keeping anything otherwise.
     */
    public void readFault(InputStream in) throws IOException {
        try {
            parseReply(in);
        } catch (SoapFault fault) {
            throw fault;
        } catch (IOException notAFault) {
            // not a readable fault: the caller reports the HTTP error
        }
    }

    private static String parseReply(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("Empty reply");
        }
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser p = factory.newPullParser();
            p.setInput(in, null);
            p.nextTag();
            if (!isEnv(p, "Envelope")) {
                throw new IOException("Reply is not a SOAP envelope: <" + p.getName() + ">");
            }
            boolean body = false;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                if (isEnv(p, "Body")) {
                    body = true;
                    break;
                }
                readText(p); // skipped
            }
            if (!body) {
                throw new IOException("Reply has no SOAP Body");
            }
            if (p.nextTag() != XmlPullParser.START_TAG) {
                throw new IOException("Reply has an empty SOAP Body");
            }
            if (isEnv(p, "Fault")) {
                String faultcode = null;
                String faultstring = null;
                while (p.nextTag() == XmlPullParser.START_TAG) {
                    if ("faultstring".equals(p.getName())) {
                        faultstring = readText(p);
                    } else if ("faultcode".equals(p.getName())) {
                        faultcode = readText(p);
                    } else {
                        readText(p); // skipped
                    }
                }
                throw new SoapFault(faultstring != null ? faultstring : "SOAP fault " + faultcode);
            }
            // p is on the response element; its first child holds the result
            if (p.nextTag() == XmlPullParser.START_TAG) {
                // Only the first child is read; ksoap2 keeps every child of the response element
                // as a property.
                return readText(p);
            }
            return null;
        } catch (XmlPullParserException e) {
            throw new IOException("Unreadable reply: " + e.getMessage(), e);
        }
    }

    private static boolean isEnv(XmlPullParser p, String name) {
        return ENV_NS.equals(p.getNamespace()) && name.equals(p.getName());
    }

    /**
     * The text inside the current element, nested elements included (also used to skip one);
     * ends on its end tag.
     */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Reply ends inside an element");
            }
        }
        return sb.toString();
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
