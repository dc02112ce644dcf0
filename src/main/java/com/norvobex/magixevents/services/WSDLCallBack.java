/*
 * Receives an AsyncWSDLService outcome: method name with response text, or failure.
 */
package com.norvobex.magixevents.services;

public interface WSDLCallBack {
    void onSuccess(String methodName,String mResponse);
    void onFailure();
}
