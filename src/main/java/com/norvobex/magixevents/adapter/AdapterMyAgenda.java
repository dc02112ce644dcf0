/*
 * Shows agenda sessions as rows with name, start time and a registration checkbox, and lets the
 * user unregister from a session through a web-service call. getView binds each row and attaches a
 * click listener. Unchecking a box calls unRequestRegisterSession, which builds the request
 * properties and starts an AsyncWSDLService with this adapter as callback. The shared field
 * pressed_session holds the row index of the pending request: onSuccess removes that row and
 * redraws the list, and onFailure only clears the index.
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

public class AdapterMyAgenda extends BaseAdapter implements WSDLCallBack {
    /**
     * Row index of the click being handled, or -1 when none is; while it is not -1, further
     * checkbox clicks are ignored.
     */
    private int pressed_session = -1;
    /**
     * List shared with the caller; a successful unregister removes entries from it directly.
     */
    private ArrayList<SessionsBean> sessionsBeanArrayList;
    private Context ctxt;
    /**
     * Progress dialog shown while the unregister request runs; onSuccess and onFailure dismiss it.
     */
    private MyProgressDialog dialog;

    public AdapterMyAgenda(Context ctxt, ArrayList<SessionsBean> sessionsBeanArrayList) {
        this.ctxt = ctxt;
        this.sessionsBeanArrayList = sessionsBeanArrayList;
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
        View rowView = convertView;
        final ViewHolder holder;
        // Inflate only when no recycled row is offered; the holder is stored in the tag so later
        // binds skip the findViewById lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.adapter_agenda, parent, false);
            holder = new ViewHolder();

            holder.session_name = (TextView) rowView.findViewById(R.id.sessionname);
            holder.session_start = (TextView) rowView.findViewById(R.id.sessionstart);
            holder.register = (CheckBox) rowView.findViewById(R.id.registered);

            rowView.setTag(holder);
        } else holder = (ViewHolder) rowView.getTag();

        holder.session_name.setText(sessionsBeanArrayList.get(position).getName());
        holder.session_start.setText(sessionsBeanArrayList.get(position).getStartTime());
        holder.register.setChecked(sessionsBeanArrayList.get(position).isRegistered());

        // The listener is replaced on every bind so that position and holder refer to the row's
        // current item.
        holder.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The click has already toggled the box, so this logs the new state; any
                    // logging exception is ignored.
                    App.messageLog("My_Agenda_fragment", holder.register.isChecked() + "");
                } catch (Exception e) {
                }
                // only one unregister request at a time
                if (pressed_session == -1) {
                    pressed_session = position;
                    // Unchecked here means the user cleared a registered session, so the request
                    // goes out; checking a box sends nothing.
                    if (!holder.register.isChecked()) {
                        unRequestRegisterSession(position);
                    }
                    // Puts the box back to the bean's flag, so the row only changes when a
                    // successful reply removes it.
                    holder.register.setChecked(sessionsBeanArrayList.get(position).isRegistered());
                }
            }
        });
        return rowView;
    }

    private void unRequestRegisterSession(int position) {
        // Without a network the index is cleared at once so the next click is accepted, and a
        // message is shown instead.
        if (Utils.isNetworkAvailable(ctxt)) {
            dialog = MyProgressDialog.show(ctxt, null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();

            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(ctxt).getId()));
            // addBasicItemsToList returns the list to use, so the result is reassigned before
            // sessionId is appended.
            list = new Utils().addBasicItemsToList(ctxt, list);
            list.add(new PropertyBean("sessionId", sessionsBeanArrayList.get(position).getId() + ""));
            App.messageLog("Agenda_fragment", "sessionId: " + sessionsBeanArrayList.get(position).getId() + "");

            // The reply comes back to onSuccess or onFailure, with "UnRegisterSession" as the
            // request type.
            new AsyncWSDLService(ctxt, "UnRegisterSession", list, this).execute();
        } else {
            pressed_session = -1;
            try {
                Utils.showMessage(ctxt, ctxt.getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        App.messageLog("Agenda_fragment", result);
        try {

            // Only this request type changes the list. For example, pressed_session 2 removes the
            // third session, later rows move up one, and the list redraws before the index is
            // cleared.
            if (request_type.equalsIgnoreCase("UnRegisterSession")) {
                sessionsBeanArrayList.remove(pressed_session);
                notifyDataSetChanged();
                pressed_session = -1;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure() {
        // On failure the list is left as it is and the next click is accepted again.
        pressed_session = -1;
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


    static class ViewHolder {
        public TextView session_name;
        public TextView session_start;
        public CheckBox register;
    }
}
