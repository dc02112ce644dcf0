/*
 * Shows a list of sessions, each with its name, start time and a registration checkbox, and sends
 * a RegisterSession or UnRegisterSession call through AsyncWSDLService when the box is tapped. The
 * adapter itself is the callback: onSuccess or onFailure dismisses the progress dialog, and on a
 * 200 status onSuccess flips the session's registered flag and redraws the list. The
 * pressed_session field ties a reply to the tapped row and blocks new requests while one is
 * pending, so the request and callback paths reset it to -1.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SessionsBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterAgenda extends BaseAdapter implements WSDLCallBack {
    /**
     * The list is used by reference, and onSuccess changes its beans in place before
     * notifyDataSetChanged.
     */
    private ArrayList<SessionsBean> sessionsBeanArrayList;
    private Context ctxt;
    // position of the session with a pending request, -1 if none
    private int pressed_session = -1;
    /**
     * The dialog shown by the latest request; both callbacks dismiss it.
     */
    private MyProgressDialog dialog;

    public AdapterAgenda(Context ctxt, ArrayList<SessionsBean> list) {
        this.ctxt = ctxt;
        sessionsBeanArrayList = list;
    }

    @Override
    public int getCount() {
        return sessionsBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionsBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // Rows are inflated only when no recycled view is offered; otherwise the ViewHolder stored
        // in the tag supplies the child views without new lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_agenda, parent,
                    false);
            holder = new ViewHolder();

            holder.session_name = (TextView) view
                    .findViewById(R.id.sessionname);
            holder.session_start = (TextView) view.findViewById(R.id.sessionstart);
            holder.register = (CheckBox) view.findViewById(R.id.registered);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.session_name.setText(sessionsBeanArrayList.get(position).getName());
        holder.session_start.setText(sessionsBeanArrayList.get(position).getStartTime());
        // The checkbox is reset from the bean on every bind, so a recycled row does not keep
        // another session's state.
        holder.register.setChecked(sessionsBeanArrayList.get(position).isRegistered());

        // A new listener is set on each bind so that it captures the current position, not the one
        // the recycled view was first built for.
        holder.register.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if (pressed_session == -1) {
                                                       pressed_session = position;
                                                       // By the time onClick runs the checkbox has already
                                                       // toggled, so checked means the user wants to
                                                       // register and unchecked means unregister.
                                                       if (holder.register.isChecked()) {
                                                           requestRegisterSession(position);
                                                       } else {
                                                           unRequestRegisterSession(position);
                                                       }
                                                       // Reverts the box to the bean's stored state
                                                       // straight away; the box changes for real only when
                                                       // onSuccess updates the bean and calls
                                                       // notifyDataSetChanged.
                                                       holder.register.setChecked(sessionsBeanArrayList.get(position).isRegistered());
                                                   }
                                               }
                                           }
        );

        return view;
    }

    static class ViewHolder {
        TextView session_name;
        TextView session_start;
        CheckBox register;
    }

    private void requestRegisterSession(int position) {
        if (Utils.isNetworkAvailable(ctxt)) {
            dialog = MyProgressDialog.show(ctxt, null, null,
                    false, true);

            // Parameters go in this order: languageId fixed at "1", the userId of the logged-in
            // user, whatever addBasicItemsToList returns, then sessionId as text.
            ArrayList<PropertyBean> params = new ArrayList<>();
            params.add(new PropertyBean("languageId", "1"));
            params.add(new PropertyBean("userId",
                    new Utils().getLoginUser(ctxt).getId()));
            params = new Utils().addBasicItemsToList(ctxt, params);
            params.add(new PropertyBean("sessionId", sessionsBeanArrayList.get(position).getId() + ""));
            App.messageLog("Agenda_fragment", "sessionId: " + sessionsBeanArrayList.get(position).getId());

            new AsyncWSDLService(ctxt, "RegisterSession",
                    params, this).execute();
        } else {
            // No request is sent, so the pending marker is cleared here to let the next tap
            // through.
            pressed_session = -1;
            try {
                Utils.showMessage(ctxt,
                        ctxt.getString(R.string.no_internet_connection));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Works like requestRegisterSession but calls UnRegisterSession.
     */
    private void unRequestRegisterSession(final int position) {

        if (Utils.isNetworkAvailable(ctxt)) {
            dialog = MyProgressDialog.show(ctxt, null, null,
                    false, true);

            ArrayList<PropertyBean> params = new ArrayList<>();
            params.add(new PropertyBean("languageId", "1"));
            params.add(new PropertyBean("userId",
                    new Utils().getLoginUser(ctxt).getId()));
            params = new Utils().addBasicItemsToList(ctxt, params);
            params.add(new PropertyBean("sessionId", sessionsBeanArrayList.get(position).getId() + ""));
            App.messageLog("Agenda_fragment", "sessionId: " + sessionsBeanArrayList.get(position).getId());

            new AsyncWSDLService(ctxt, "UnRegisterSession",
                    params, this).execute();
        } else {
            pressed_session = -1;
            try {
                Utils.showMessage(ctxt,
                        ctxt.getString(R.string.no_internet_connection));
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public void onSuccess(String request_type, String result) {
        // Dismissal is wrapped so that a dialog that is already gone or missing cannot stop result
        // handling.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

        App.messageLog("Agenda_fragment", result);

        try {
            if (request_type.equalsIgnoreCase("RegisterSession")) {
                    JSONObject jo = new Utils().getJsonObject(result);
                    if (jo != null) {
                        JSONObject data = jo.getJSONObject("response");

                        // Only status 200 changes the bean; any other code goes to
                        // Utils.showErrorMessage, and the checkbox stays as onClick reverted it.
                        if (data.getInt("statusCode") == 200) {
                            sessionsBeanArrayList.get(pressed_session).setRegistered(true);
                            notifyDataSetChanged();
                        } else {
                            Utils.showErrorMessage(ctxt, data.getInt("statusCode"));
                        }
                    }

                    pressed_session = -1;
            } else if (request_type.equalsIgnoreCase("UnRegisterSession")) {
                    JSONObject jo = new Utils().getJsonObject(result);
                    if (jo != null) {
                        JSONObject data = jo.getJSONObject("response");

                        if (data.getInt("statusCode") == 200) {
                            sessionsBeanArrayList.get(pressed_session).setRegistered(false);
                            notifyDataSetChanged();
                        } else {
                            Utils.showErrorMessage(ctxt, data.getInt("statusCode"));
                        }
                    }

                    pressed_session = -1;
                }
        } catch (Exception ex) {
            // A parse failure, such as a missing "response" object, lands here and only clears the
            // pending marker.
            pressed_session = -1;
        }
    }

    @Override
    public void onFailure() {
        // Clears the marker so the row can be tapped again; the bean stays unchanged.
        pressed_session = -1;
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
