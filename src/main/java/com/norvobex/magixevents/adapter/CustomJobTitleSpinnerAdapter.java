/*
 * Spinner adapter for JobBean items that shows each item's name in the view with id spinner_row_tv
 * inside the layout passed as textViewResourceId. The closed spinner and the drop-down rows use
 * the same layout, but drop-down rows also get a black background resource.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.JobBean;
import com.norvobex.magixevents.R;

import java.util.ArrayList;

public class CustomJobTitleSpinnerAdapter extends ArrayAdapter<JobBean> {
    private LayoutInflater inflater;
    private Context ctxt;
    private int textViewResourceId;
    private ArrayList<JobBean> list;

    /**
     * textViewResourceId is inflated as a layout, so it must contain spinner_row_tv; the list goes
     * to ArrayAdapter and is also kept for name lookups.
     */
    public CustomJobTitleSpinnerAdapter(Context ctxt, int textViewResourceId, ArrayList<JobBean> list) {
        super(ctxt, textViewResourceId, list);
        this.ctxt = ctxt;
        this.textViewResourceId = textViewResourceId;
        this.list = list;
        inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call; convertView is not used.
        View row = inflater.inflate(textViewResourceId, parent, false);
        TextView text_id = (TextView) row.findViewById(R.id.spinner_row_tv);
        text_id.setBackgroundResource(R.color.colorPrimaryBlack);
        text_id.setText(list.get(position).getName());

        return row;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // The view shown in the closed spinner has no background override, unlike the drop-down
        // rows.
        View row = inflater.inflate(textViewResourceId, parent, false);
        TextView text_id = (TextView) row.findViewById(R.id.spinner_row_tv);
        text_id.setText(list.get(position).getName());

        return row;
    }
}
