/*
 * Lists a session's speakers as rows whose only bound view is a text view holding the speaker's
 * name. Tapping that text passes the row position to
 * SessionDetailsFragment.showSpeakerProfileDialog. Rows are recycled through a ViewHolder stored
 * in the view tag, so the lookup happens only when a row is first inflated.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.SpeakerBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.SessionDetailsFragment;

import java.util.ArrayList;

public class AdapterSpeakersForSessions extends BaseAdapter {
    private Context context;
    private ArrayList<SpeakerBean> speaker_list;
    /**
     * Handles profile clicks; the position it receives indexes speaker_list.
     */
    private SessionDetailsFragment sessionDetailsFragment;

    public AdapterSpeakersForSessions(Context context, ArrayList<SpeakerBean> speaker_list,
                                      SessionDetailsFragment sessionDetailsFragment) {

        this.context = context;
        this.speaker_list = speaker_list;
        this.sessionDetailsFragment = sessionDetailsFragment;
    }

    @Override
    public int getCount() {
        return speaker_list.size();
    }

    @Override
    public Object getItem(int position) {
        return speaker_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.adapter_speaker_session, parent, false);
            holder = new ViewHolder();
            // The view that shows the name is also the click target for opening the profile.
            holder.chk_profile = (TextView) rowView.findViewById(R.id.speaker_session_row_check_profile_btn);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.chk_profile.setText(speaker_list.get(position).getName());

        // Set again on every bind so the captured position matches the item now shown in a
        // recycled row.
        holder.chk_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionDetailsFragment.showSpeakerProfileDialog(position);
            }
        });

        return rowView;
    }

    /**
     * Views cached per inflated row; only chk_profile is looked up and bound above.
     */
    static class ViewHolder {
        TextView name;
        TextView chk_profile;
    }
}
