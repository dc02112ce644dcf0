/*
 * Binds speakers to rows showing a name, an image loaded asynchronously by Universal Image Loader,
 * and a profile button. A click on the button passes the row position to the owning
 * SpeakersFragment, which shows the profile dialog. Beyond the list and the fragment it was given,
 * the adapter keeps no state.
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
import com.norvobex.magixevents.Beans.SpeakerBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.SpeakersFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdapterSpeakers extends BaseAdapter {
    private ArrayList<SpeakerBean> list;
    private Context ctxt;
    /**
     * Receives profile clicks; the position it gets indexes the same list this adapter binds.
     */
    private SpeakersFragment speakersFragment;

    public AdapterSpeakers(Context ctxt, ArrayList<SpeakerBean> list, SpeakersFragment speakersFragment) {
        this.ctxt = ctxt;
        this.list = list;
        this.speakersFragment = speakersFragment;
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
        View rowView = convertView;

        final ViewHolder holder;
        // New rows are inflated only when nothing is recycled; the holder kept in the tag saves
        // lookups on later binds.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.adapter_speaker, parent, false);
            holder = new ViewHolder();

            holder.speaker_img = (ImageView) rowView.findViewById(R.id.speaker_img);
            holder.speaker_name = (TextView) rowView.findViewById(R.id.speaker_name_tv);
            holder.speaker_profile = (Button) rowView.findViewById(R.id.speaker_check_profile);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.speaker_name.setText(list.get(position).getName());

        // Because image views are reused across rows, each bind loads this row's path into the
        // view, using the circular display options from App.
        ImageLoader.getInstance().displayImage(list.get(position).getImagePath(),
                holder.speaker_img, App.options_circle_2);

        // The listener is reattached on every bind, so a recycled row reports its current position
        // and not the one it first showed.
        holder.speaker_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakersFragment.showSpeakerProfileDialog(position);
            }
        });
        return rowView;
    }

    static class ViewHolder {
        public TextView speaker_name;
        public ImageView speaker_img;
        public Button speaker_profile;
    }
}
