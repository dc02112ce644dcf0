// Stand-in for the outside SOAP client library (package org.ksoap2), which no registry serves.
// Here: the HTTP side of a SOAP 1.1 call. call() POSTs the envelope's request to the service URL
// and hands the reply back to the envelope: a 2xx reply is read as the response, an HTTP error
// reply ends in a SoapFault when it carries a <soap:Fault>, otherwise in an IOException.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {

    /** Kept as a plain field: nothing is dumped. */
    public boolean debug;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends the envelope's request with the given SOAPAction and puts the result in the envelope.
     * XmlPullParserException is declared for callers; an unreadable reply is an IOException.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        byte[] body = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);

        // No connect or read timeout is set, so HttpURLConnection's default of none applies;
        // ksoap2's transport has a timeout of its own.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                InputStream in = connection.getInputStream();
                try {
                    envelope.readResponse(in);
                } finally {
                    in.close();
                }
            } else {
                InputStream err = connection.getErrorStream();
                if (err != null) {
                    try {
                        envelope.readFault(err);
                    } finally {
                        err.close();
                    }
                }
                throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }
}
