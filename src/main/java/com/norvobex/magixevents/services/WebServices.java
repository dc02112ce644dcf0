/*
 * Offers one method that takes SOAP call details and ksoap2 PropertyInfo parameters and returns
 * without using them.
 */
package com.norvobex.magixevents.services;

import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class WebServices {

	public void getServiceResponse(String nameSpace, String methodName, String soapAction, String Url,
			List<PropertyInfo> mPropertyInfo) {
	}
}
