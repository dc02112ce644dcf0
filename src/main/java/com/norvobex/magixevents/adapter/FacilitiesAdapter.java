/*
 * Lists facilities with alternating layouts: even positions use adapter_facilities and odd ones
 * adapter_facilities_odd. Each row shows a name, an image and an icon loaded through Universal
 * Image Loader with App.options_2, and a directions button that passes the FacilityBean to
 * FacilitiesFragment.handlingDirection. getItemViewType and getViewTypeCount tell the ListView
 * there are two row types, so a recycled row comes from the layout its position needs.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.FacilityBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.FacilitiesFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FacilitiesAdapter extends BaseAdapter {
    private Context ctxt;
    private ArrayList<FacilityBean> myList;
    private FacilitiesFragment facilitiesFragment;

    public FacilitiesAdapter(Context ctxt, ArrayList<FacilityBean> myList, FacilitiesFragment facilitiesFragment) {
        this.ctxt = ctxt;
        this.myList = myList;
        this.facilitiesFragment = facilitiesFragment;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder;

        // Default used if the type matches neither case; getItemViewType only returns 0 or 1.
        int layoutResource = R.layout.adapter_facilities;
        // Example: position 5 gives 5 % 2 = 1, so the odd layout is chosen; position 4 gives 0.
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                layoutResource = R.layout.adapter_facilities;
                break;

            case 1:
                layoutResource = R.layout.adapter_facilities_odd;
                break;
        }

        // Both layouts are searched with the same ids, so each must define all four views for the
        // holder to be complete.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(layoutResource, parent, false);

            holder = new ViewHolder();

            holder.facility_icon = (ImageView) rowView.findViewById(R.id.facility_row_icon);
            holder.facility_img = (ImageView) rowView.findViewById(R.id.facility_row_imgView);
            holder.facility_name = (TextView) rowView.findViewById(R.id.facility_row_name);
            holder.facility_getDirection_btn = (Button) rowView.findViewById(R.id.facility_row_getDirections_btn);

            rowView.setTag(holder);
        } else
            holder = (ViewHolder) rowView.getTag();

        // Name, image and icon are set on every bind, because a recycled row still shows the
        // facility it last displayed.
        holder.facility_name.setText(myList.get(position).getName());

        //LOAD FACILITY IMAGE*****************************
        ImageLoader.getInstance().displayImage(myList.get(position).getImageUrl(),
                holder.facility_img, App.options_2);
        //************************************************

        //LOAD FACILITY ICON******************************
        ImageLoader.getInstance().displayImage(myList.get(position).getIconUrl(),
                holder.facility_icon, App.options_2);
        //************************************************

        holder.facility_getDirection_btn.setOnClickListener(new View.OnClickListener() {
            // Passes the bean at the current position so the fragment gets the facility's full
            // data.
            @Override
            public void onClick(View v) {
                facilitiesFragment.handlingDirection(myList.get(position));
            }
        });

        return rowView;
    }

    /**
     * Alternates row types by parity: 0, 2, 4 map to 0 and 1, 3, 5 map to 1.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, because the ListView keeps
     * one recycle pool per type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {
        ImageView facility_img;
        ImageView facility_icon;
        TextView facility_name;
        Button facility_getDirection_btn;
    }
}
