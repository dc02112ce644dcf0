// Stand-in for the outside SOAP client library (package org.ksoap2), which no registry serves.
// Here: a request of one service method: its namespace, its name and its properties, in the order
// they were added. SoapSerializationEnvelope writes it as the body of the request.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<String>();
    final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds one property; a null value is written as an empty element. */
    public void addProperty(String name, Object value) {
        // Returns nothing, while ksoap2's addProperty returns the SoapObject for chaining.
        propertyNames.add(name);
        propertyValues.add(value);
    }
}
