/*
 * Binds sponsors to rows with a name, a logo loaded by Universal Image Loader with App.options,
 * and a directions button. A tap on the logo or the name opens SponsorsFragment.showDetailsDialog
 * with the sponsor bean itself. The directions button passes the sponsor's place id to
 * handlingDirection. Rows are recycled through a ViewHolder kept in the view tag.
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
import com.norvobex.magixevents.Beans.SponsorBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.SponsorsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSponsors extends BaseAdapter {
    private ArrayList<SponsorBean> my_list;
    private Context context;
    /**
     * The directions click checks this for null and does nothing when it is null.
     */
    private SponsorsFragment sponsorsFragment;

    public AdapterSponsors(Context context, ArrayList<SponsorBean> my_list, SponsorsFragment sponsorsFragment) {
        this.context = context;
        this.my_list = my_list;
        this.sponsorsFragment = sponsorsFragment;
    }

    @Override
    public int getCount() {
        return my_list.size();
    }

    @Override
    public Object getItem(int position) {
        return my_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder holder;
        // Inflate and look up views only for a new row; a recycled row brings its holder in the
        // tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.adapter_sponsors, parent, false);

            holder = new ViewHolder();

            holder.direction_btn = (Button) rowView.findViewById(R.id.sponsor_row_direction_btn);
            holder.logo = (ImageView) rowView.findViewById(R.id.sponsor_row_logo_imgView);
            holder.sponsor_name = (TextView) rowView.findViewById(R.id.sponsor_row_name_tv);

            rowView.setTag(holder);
        } else holder = (ViewHolder) rowView.getTag();

        holder.sponsor_name.setText(my_list.get(position).getName());

        // Loaded on every bind because the logo view may still show the image of a row it
        // displayed before.
        ImageLoader.getInstance().displayImage(my_list.get(position).getLogo(), holder.logo, App.options);

        // Sends only the place id of the sponsor at this position, not the whole bean.
        holder.direction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sponsorsFragment != null)
                    sponsorsFragment.handlingDirection(my_list.get(position).getPlaceId());
            }
        });

        // The logo and the name share the same action, and both hand over the bean read at click
        // time from my_list.
        holder.logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorsFragment.showDetailsDialog(my_list.get(position));
            }
        });

        holder.sponsor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorsFragment.showDetailsDialog(my_list.get(position));
            }
        });

        return rowView;
    }

    static class ViewHolder {
        public TextView sponsor_name;
        public ImageView logo;
        public Button direction_btn;
    }
}
