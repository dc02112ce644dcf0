/*
 * Fills a spinner with the names of PlaceBean entries, inflating a fresh row from
 * textViewResourceId on every call instead of reusing convertView. The closed spinner shows black
 * text, with the first entry grey as a hint. Drop-down rows get a colorPrimaryBlack background.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.PlaceBean;
import com.norvobex.magixevents.R;

import java.util.ArrayList;

public class PlacesSpinnerAdapter extends ArrayAdapter<PlaceBean> {

    private Context ctxt;
    /**
     * The same list passed to the ArrayAdapter base, read here by position for the names.
     */
    private ArrayList<PlaceBean> list;
    private int textViewResourceId;
    /**
     * Obtained once in the constructor and used for every row.
     */
    private LayoutInflater inflater;

    public PlacesSpinnerAdapter(Context ctxt, int textViewResourceId, ArrayList<PlaceBean> list) {
        super(ctxt, textViewResourceId, list);
        this.ctxt = ctxt;
        this.textViewResourceId = textViewResourceId;
        this.list = list;
        inflater = (LayoutInflater) ctxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Hands the closed view to getCustomView so the grey first entry also applies there.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every drop-down position, so convertView is never reused. The
        // layout must contain spinner_row_tv.
        View row = inflater.inflate(textViewResourceId, parent, false);
        TextView text_id = (TextView) row.findViewById(R.id.spinner_row_tv);
        text_id.setBackgroundResource(R.color.colorPrimaryBlack);
        text_id.setText(list.get(position).getName());

        return row;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(textViewResourceId, parent, false);
        TextView text_id = (TextView) row.findViewById(R.id.spinner_row_tv);
        // The colour is set to black before the check below, so only position 0 ends up grey.
        text_id.setTextColor(Color.BLACK);
        text_id.setText(list.get(position).getName());

        // The first entry acts as a hint and is greyed out
        if (position == 0) {
            text_id.setTextColor(Color.GRAY);
        }

        return row;
    }
}
