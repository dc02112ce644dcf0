// Stand-in for the outside SOAP client library (package org.ksoap2), which no registry serves.
// Here: the exception a call ends in when the service replies with a <soap:Fault>; its message
// is the fault's faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    public SoapFault(String faultstring) {
        // Only faultstring is kept, not faultcode or detail.
        super(faultstring);
    }
}
