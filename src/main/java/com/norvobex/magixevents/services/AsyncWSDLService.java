/*
 * Runs one SOAP 1.1 call off the main thread and reports the outcome through a WSDLCallBack. The
 * constructor captures the operation name and the PropertyBean parameters. doInBackground builds
 * the request, sends it to the endpoint from Utils.getBaseURL and stores the reply text in
 * mResponse. onPostExecute then reads mResponse on the main thread and calls onSuccess or
 * onFailure. Like any AsyncTask, an instance can be executed only once.
 */
package com.norvobex.magixevents.services;

import android.content.Context;
import android.os.AsyncTask;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AsyncWSDLService extends AsyncTask<Void, Void, Void> {

    /**
     * Written by doInBackground and read by onPostExecute; every exception is caught, so a value
     * that stays null is the only failure signal.
     */
    String mResponse = null;
    private String methodName;
    private WSDLCallBack callBack;
    private ArrayList<PropertyBean> list;
    private Context context;

    public AsyncWSDLService(Context context,String methodName, ArrayList<PropertyBean> list, WSDLCallBack callBack) {
        this.methodName = methodName;
        this.callBack = callBack;
        this.list = list;
        this.context = context;
        // list must be non-null here because toString is called on it.
        App.messageLog("AsyncWSDLSer",list.toString());
    }

    @Override
    protected Void doInBackground(Void... params) {
        SoapObject request = new SoapObject(MyConstants.WSDLInformation.WSDL_NAMESPACE, methodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // Each PropertyBean becomes one request parameter, in list order; a null or empty list
        // sends the operation with no parameters.
        if (list != null && list.size() > 0) {
            for (PropertyBean p : list) {
                request.addProperty(p.getKey(), p.getValue());
            }
        }
        // Selects ksoap2's .NET-compatible encoding for the request.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        String url = new Utils().getBaseURL(context);
        HttpTransportSE ht = new HttpTransportSE(url);

        ht.debug = true;

        try {
            // The SOAPAction is the namespace and the method name joined directly, so the
            // namespace must end with its own separator.
            ht.call(MyConstants.WSDLInformation.WSDL_NAMESPACE + methodName, envelope);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the call threw or the server answered with a fault, getResponse throws and
            // mResponse stays null, which onPostExecute turns into onFailure.
            mResponse = envelope.getResponse().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
        if (mResponse == null) {
            callBack.onFailure();
        } else {
            callBack.onSuccess(methodName, mResponse);
        }
        super.onPostExecute(aVoid);
    }
}
