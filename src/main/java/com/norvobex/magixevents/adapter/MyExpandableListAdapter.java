/*
 * Backs an expandable list in which each group is a day of sessions and each child is one session
 * row with a registration checkbox. Group headers show the first space-separated part of the day's
 * date, and child rows show the name, start, end and stored registration flag. A checkbox click
 * takes a single lock held in grouped_position and child_position, then sends RegisterSession or
 * UnRegisterSession through AsyncWSDLService with this adapter as the callback. onSuccess or
 * onFailure applies the server's answer to the session bean and frees the lock, so only one
 * request runs at a time.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.GroupedSessionsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyExpandableListAdapter extends BaseExpandableListAdapter implements WSDLCallBack {

    private Context context;
    /**
     * The constructor stores the caller's list itself, so onSuccess changes the registration flag
     * on beans the caller also sees.
     */
    private ArrayList<GroupedSessionsBean> groupedSessionsBeanArrayList;
    /**
     * Progress dialog shown while a request is pending; it stays null until the first request is
     * sent.
     */
    private MyProgressDialog dialog;

    // Position of the session with a pending request; -1 when no request is running
    private int grouped_position = -1;
    /**
     * Set and reset together with grouped_position; the pair is free only when both are -1.
     */
    private int child_position = -1;

    public MyExpandableListAdapter(Context context, ArrayList<GroupedSessionsBean> groupedSessionsBeanArrayList) {
        this.context = context;
        this.groupedSessionsBeanArrayList = groupedSessionsBeanArrayList;
    }

    /**
     * Only forwards to the base adapter.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }


    @Override
    public int getGroupCount() {
        return groupedSessionsBeanArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Number of sessions in that day; a group position outside the list throws.
        return groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupedSessionsBeanArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0, and hasStableIds reports false to match.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderHeader holder;
        // A layout is inflated only when no recycled view is offered, and the holder is kept in
        // the view's tag so the lookups run once per view.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_sesstions_header, parent, false);

            holder = new ViewHolderHeader();
            holder.session_date = (TextView) convertView.findViewById(R.id.session_date_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderHeader) convertView.getTag();
        }

        try {
            // Only the text before the first space is shown, so a value "D T" displays "D". If the
            // date is null the exception is logged, and a recycled header keeps its previous text.
            String[] date_list = groupedSessionsBeanArrayList.get(groupPosition).getDate().split(" ");
            holder.session_date.setText(date_list[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Same recycling scheme as the header, using the ViewHolder for the child views.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_agenda, parent, false);

            holder = new ViewHolder();
            holder.session_name = (TextView) convertView.findViewById(R.id.sessionname);
            holder.session_start = (TextView) convertView.findViewById(R.id.sessionstart);
            holder.session_end = (TextView) convertView.findViewById(R.id.sessionsend);
            holder.register = (CheckBox) convertView.findViewById(R.id.registered);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.session_name.setText(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).getName());
        holder.session_start.setText(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).getStartTime());
        holder.session_end.setText(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).getEndTime());
        // Set on every bind, because a recycled row still carries the checked state of the row it
        // showed before.
        holder.register.setChecked(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).isRegistered());


        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind, replacing the old one, so it captures this
        // row's current positions.
        holder.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By now the click has already toggled the box, so isChecked gives the state the
                // user asked for. The request runs only when no other request holds the lock.
                if (grouped_position == -1 && child_position == -1) {
                    grouped_position = groupPosition;
                    child_position = childPosition;
                    // Checked means the user wants to register; unchecked means unregister.
                    if (finalHolder.register.isChecked()) {
                        requestRegisterSession(groupPosition, childPosition);
                    } else
                        unRequestRegisterSession(groupPosition, childPosition);
                    // The checkbox reflects the stored state until the server confirms the change
                    finalHolder.register.setChecked(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).isRegistered());
                } else {
                    // Another request is pending, so the click is discarded by restoring the
                    // stored state.
                    finalHolder.register.setChecked(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).isRegistered());
                }
            }
        });


        return convertView;


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Frees the lock itself when no request is sent, because no callback will follow. A user id of
     * "0" gets registration_message instead of a request. The child_position parameter hides the
     * field, which is why the field is written as this.child_position.
     */
    private void requestRegisterSession(int position, int child_position) {

        if (new Utils().getLoginUser(context).getId().equals("0")) {
            try {
                Utils.showMessage(context, context.getString(R.string.registration_message));
                grouped_position = -1;
                this.child_position = -1;
            } catch (Exception e) {
            }
        } else if (Utils.isNetworkAvailable(context)) {
            // The dialog is kept in the field so the callback can dismiss it.
            dialog = MyProgressDialog.show(context, null, null, false, true);
            ArrayList<PropertyBean> propertyBeanArrayList = new ArrayList<>();
            propertyBeanArrayList.add(new PropertyBean("languageId", "1"));
            propertyBeanArrayList.add(new PropertyBean("userId", new Utils().getLoginUser(context).getId()));
            // The list returned by addBasicItemsToList replaces the local one, and sessionId is
            // appended after the basic items.
            propertyBeanArrayList = new Utils().addBasicItemsToList(context, propertyBeanArrayList);
            // Prefixing "" turns the session id into the string value the parameter needs.
            propertyBeanArrayList.add(new PropertyBean("sessionId", "" + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId()));
            App.messageLog("Agenda_fragment", "sessionId: " + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId());
            // Runs asynchronously; the reply comes back to onSuccess with request type
            // "RegisterSession", or to onFailure.
            new AsyncWSDLService(context, "RegisterSession", propertyBeanArrayList, MyExpandableListAdapter.this).execute();
        } else {
            try {
                Utils.showMessage(context, context.getString(R.string.no_internet_connection));
                grouped_position = -1;
                this.child_position = -1;
            } catch (Exception e) {
            }

        }


    }

    /**
     * Same checks and parameters as requestRegisterSession, but it sends "UnRegisterSession".
     */
    private void unRequestRegisterSession(int position, int child_position) {


        if (new Utils().getLoginUser(context).getId().equals("0")) {
            try {
                Utils.showMessage(context, context.getString(R.string.registration_message));
                grouped_position = -1;
                this.child_position = -1;
            } catch (Exception e) {
            }
        } else if (Utils.isNetworkAvailable(context)) {
            dialog = MyProgressDialog.show(context, null, null, false, true);
            ArrayList<PropertyBean> propertyBeanArrayList = new ArrayList<>();
            propertyBeanArrayList.add(new PropertyBean("languageId", "1"));
            propertyBeanArrayList.add(new PropertyBean("userId", new Utils().getLoginUser(context).getId()));
            propertyBeanArrayList = new Utils().addBasicItemsToList(context, propertyBeanArrayList);
            propertyBeanArrayList.add(new PropertyBean("sessionId", "" + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId()));
            App.messageLog("Agenda_fragment", "sessionId: " + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId());

            // The reply reaches onSuccess tagged "UnRegisterSession".
            new AsyncWSDLService(context, "UnRegisterSession", propertyBeanArrayList, MyExpandableListAdapter.this).execute();
        } else {
            try {
                Utils.showMessage(context, context.getString(R.string.no_internet_connection));
                grouped_position = -1;
                this.child_position = -1;
            } catch (Exception e) {
            }

        }


    }

    /**
     * Dismissing the dialog is wrapped in a try, so a null or already closed dialog is ignored. A
     * statusCode of 200 updates the bean at the locked positions and rebinds; any other code goes
     * to showErrorMessage. The lock is freed after a RegisterSession or UnRegisterSession reply
     * and after any exception, including a reply that is not valid JSON.
     */
    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

        App.messageLog("Agenda_fragment", result);
        try {
            if (request_type.equalsIgnoreCase("RegisterSession")) {
                JSONObject jo = new Utils().getJsonObject(result);
                // If parsing yields null, nothing changes, but the lock is still freed below.
                if (jo != null) {
                    JSONObject response = jo.getJSONObject("response");
                    if (response.getInt("statusCode") == 200) {
                        // Uses the positions stored at click time, not the callback arguments, so
                        // they must still point at the same session when the reply arrives.
                        groupedSessionsBeanArrayList.get(grouped_position).getSessions_list().get(child_position).setRegistered(true);
                        // The rebind makes the checkbox show the new flag.
                        notifyDataSetChanged();
                    } else {
                        Utils.showErrorMessage(context, response.getInt("statusCode"));
                    }

                }
                grouped_position = -1;
                child_position = -1;
            } else if (request_type.equalsIgnoreCase("UnRegisterSession")) {
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject response = jo.getJSONObject("response");
                    if (response.getInt("statusCode") == 200) {
                        groupedSessionsBeanArrayList.get(grouped_position).getSessions_list().get(child_position).setRegistered(false);
                        notifyDataSetChanged();
                    } else {
                        Utils.showErrorMessage(context, response.getInt("statusCode"));
                    }

                }
                grouped_position = -1;
                child_position = -1;

            }


        } catch (Exception e) {
            grouped_position = -1;
            child_position = -1;
        }
    }

    /**
     * On failure the bean is left unchanged, so the next bind shows the stored state; only the
     * dialog and the lock are cleared.
     */
    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        grouped_position = -1;
        child_position = -1;
    }


    /**
     * Holds a child row's views in the row's tag.
     */
    static class ViewHolder {
        TextView session_name;
        TextView session_start;
        TextView session_end;
        CheckBox register;
    }

    /**
     * Holds the header's date view in the header's tag.
     */
    static class ViewHolderHeader {
        TextView session_date;
    }
}
