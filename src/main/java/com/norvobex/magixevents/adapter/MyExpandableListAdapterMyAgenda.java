/*
 * Backs the user's own agenda as an expandable list of days, each holding session rows with a
 * checkbox. Rows and headers are bound the same way as the full session list, but the only action
 * is unregistering. Unchecking a box takes the grouped_position and child_position lock and sends
 * UnRegisterSession through AsyncWSDLService. A successful reply removes that session from the
 * shared list, drops its day when it becomes empty, and rebinds.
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

public class MyExpandableListAdapterMyAgenda extends BaseExpandableListAdapter implements WSDLCallBack {

    private Context context;
    /**
     * The caller's list itself, so sessions removed in onSuccess also disappear from the caller's
     * view of the data.
     */
    private ArrayList<GroupedSessionsBean> groupedSessionsBeanArrayList;
    /**
     * Progress dialog for the pending request; it stays null until the first request is sent.
     */
    private MyProgressDialog dialog;

    // Position of the session with a pending request; -1 when no request is running
    private int grouped_position = -1;
    /**
     * Paired with grouped_position; both are -1 when no request is pending.
     */
    private int child_position = -1;

    public MyExpandableListAdapterMyAgenda(Context context, ArrayList<GroupedSessionsBean> groupedSessionsBeanArrayList) {
        this.context = context;
        this.groupedSessionsBeanArrayList = groupedSessionsBeanArrayList;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }


    @Override
    public int getGroupCount() {
        return groupedSessionsBeanArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
        // Every child shares id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderHeader holder;
        // A layout is inflated only for a new view; the holder in the tag is reused after that.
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
            // Shows only the part of the date before the first space; a null date is logged and
            // the header keeps its old text.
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
        // Refreshed on every bind so a recycled row does not keep another session's checked state.
        holder.register.setChecked(groupedSessionsBeanArrayList.get(groupPosition).getSessions_list().get(childPosition).isRegistered());


        final ViewHolder finalHolder = holder;
        // Replaces any earlier listener so the closure refers to this row's positions.
        holder.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box when this runs, so isChecked is the state
                // the user asked for.
                if (grouped_position == -1 && child_position == -1) {
                    // Only unchecking sends a request and takes the lock; a click that checks the
                    // box sends nothing.
                    if (!finalHolder.register.isChecked()) {
                        grouped_position = groupPosition;
                        child_position = childPosition;
                        unRequestRegisterSession(groupPosition, childPosition);
                    }
                    // Always restores the stored flag. A box checked by the user goes back to the
                    // stored state, and an unchecked one shows checked until the server confirms.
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
     * Unlike adding a registration, this does not check the user id. When offline it shows a
     * message and frees the lock itself, since no callback will follow.
     */
    private void unRequestRegisterSession(int position, int child_position) {


        if (Utils.isNetworkAvailable(context)) {
            dialog = MyProgressDialog.show(context, null, null, false, true);
            ArrayList<PropertyBean> propertyBeanArrayList = new ArrayList<>();
            propertyBeanArrayList.add(new PropertyBean("languageId", "1"));
            propertyBeanArrayList.add(new PropertyBean("userId", new Utils().getLoginUser(context).getId()));
            // The list returned by addBasicItemsToList replaces the local one before sessionId is
            // appended.
            propertyBeanArrayList = new Utils().addBasicItemsToList(context, propertyBeanArrayList);
            propertyBeanArrayList.add(new PropertyBean("sessionId", "" + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId()));
            App.messageLog("Agenda_fragment", "sessionId: " + groupedSessionsBeanArrayList.get(position).getSessions_list().get(child_position).getId());

            // The reply arrives in onSuccess with request type "UnRegisterSession", or in
            // onFailure.
            new AsyncWSDLService(context, "UnRegisterSession", propertyBeanArrayList, MyExpandableListAdapterMyAgenda.this).execute();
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
     * Exceptions from dismissing the dialog are ignored. The lock is freed after an
     * UnRegisterSession reply and after any exception raised while handling it. A statusCode other
     * than 200 goes to showErrorMessage and leaves the list unchanged.
     */
    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }

        App.messageLog("Agenda_fragment", result);
        try {
            if (request_type.equalsIgnoreCase("UnRegisterSession")) {
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject response = jo.getJSONObject("response");
                    if (response.getInt("statusCode") == 200) {
                        try {
                            // Unregistered sessions leave the agenda; empty days are dropped too
                            groupedSessionsBeanArrayList.get(grouped_position).getSessions_list().remove(child_position);
                            // Removing a session shifts later sessions down by one; for example,
                            // removing index 1 of three moves the old index 2 to 1. A day left
                            // with no sessions, such as one that held a single session, is
                            // removed, which shifts the following days too.
                            if (groupedSessionsBeanArrayList.get(grouped_position).getSessions_list().size() < 1)
                                groupedSessionsBeanArrayList.remove(grouped_position);
                            // A full rebind gives every row a listener with its new positions
                            // after the shift.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            // A failed removal is only logged; the lock is still freed below.
                            e.printStackTrace();
                        }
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
     * Nothing is removed on failure; the dialog is closed and the lock freed.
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
     * Holds a session row's views in the row's tag.
     */
    static class ViewHolder {
        TextView session_name;
        TextView session_start;
        TextView session_end;
        CheckBox register;
    }

    /**
     * Holds the day header's date view.
     */
    static class ViewHolderHeader {
        TextView session_date;
    }
}
