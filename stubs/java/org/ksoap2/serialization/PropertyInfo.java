// Stand-in for the outside SOAP client library (package org.ksoap2), which no registry serves.
// Here: only named as a list element type by WebServices, so the class is empty.
package org.ksoap2.serialization;

public class PropertyInfo {
}
