/*
 * Binds exhibitor beans to rows that show a name, a logo loaded by Universal Image Loader with
 * App.options, and a direction button. Taps are forwarded to the owning ExhibitorsFragment. The
 * button passes the exhibitor's place id to handlingDirection, while the name and the logo both
 * open showDetailsDialog with the whole bean. A null fragment turns all three taps into no-ops.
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
import com.norvobex.magixevents.Beans.ExhibitorBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterExhibitor extends BaseAdapter {

    private Context context;
    private ArrayList<ExhibitorBean> list;
    /**
     * May be null; every click handler checks it before use.
     */
    private ExhibitorsFragment exhibitorsFragment;

    public AdapterExhibitor(Context context, ArrayList<ExhibitorBean> list, ExhibitorsFragment exhibitorsFragment) {
        this.context = context;
        this.list = list;
        this.exhibitorsFragment = exhibitorsFragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // Inflates adapter_exhibitors only when no recycled view exists; recycled rows reuse the
        // holder kept in their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_exhibitors, parent,
                    false);
            holder = new ViewHolder();

            holder.exhibitor_btn = (Button) view
                    .findViewById(R.id.exhibitor_direction_btn);
            holder.exhibitor_ic = (ImageView) view.findViewById(R.id.exhibitor_icon);
            holder.exhibitor_name = (TextView) view
                    .findViewById(R.id.exhibitor_name);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.exhibitor_name.setText(list.get(position).getName());
        // The logo path is handed to the loader as the image URI, and App.options supplies the
        // display options.
        ImageLoader.getInstance().displayImage(list.get(position).getLogoPath(),holder.exhibitor_ic, App.options);

        // Listeners are replaced on each bind so that they read the list entry at the current
        // position.
        holder.exhibitor_btn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if (exhibitorsFragment != null) {
                           exhibitorsFragment.handlingDirection(list.get(position).getPlaceId());
                       }
                    }
                });

        // The name and the logo carry identical handlers, which gives two tap targets for the same
        // details dialog.
        holder.exhibitor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exhibitorsFragment != null) {
                    exhibitorsFragment.showDetailsDialog(list.get(position));
                }
            }
        });
        holder.exhibitor_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exhibitorsFragment != null) {
                    exhibitorsFragment.showDetailsDialog(list.get(position));
                }
            }
        });

        return view;
    }

    static class ViewHolder {
        TextView exhibitor_name;
        ImageView exhibitor_ic;
        Button exhibitor_btn;
    }
}
