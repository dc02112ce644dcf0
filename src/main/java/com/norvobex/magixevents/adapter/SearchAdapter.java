/*
 * Binds a list of search results to list rows, showing each result's type and name and choosing
 * which action the row offers from that type. Rows are recycled through a holder stored as the
 * view's tag, and every bind first clears the row's click listener and hides both buttons before
 * the type-specific settings are applied. Exhibitor and Sponsor rows show a direction button that
 * passes the result's place id to the fragment. Speaker rows show an open button that passes the
 * row position. Session and Facility rows react to a tap on the whole row instead.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.SearchBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.SearchBackFragment;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchBean> list;
    private SearchBackFragment searchBackFragment;

    public SearchAdapter(Context context, ArrayList<SearchBean> list, SearchBackFragment searchBackFragment) {
        this.context = context;
        this.list = list;
        this.searchBackFragment = searchBackFragment;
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
        // The position doubles as the id, so an id stays valid only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are looked up once and cached in a holder set as the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_search, parent, false);

            holder = new ViewHolder();
            holder.search_dir = (Button) view.findViewById(R.id.search_direction_image_view);
            holder.search_open = (Button) view.findViewById(R.id.search_open_image_view);
            holder.search_name = (TextView) view.findViewById(R.id.search_name);
            holder.search_type = (TextView) view.findViewById(R.id.search_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row keeps the listener and button visibility of the item it showed before, so
        // both are reset here. Without this, a reused Session row would still open session details
        // for an Exhibitor result.
        view.setOnClickListener(null);
        holder.search_open.setVisibility(View.GONE);
        holder.search_dir.setVisibility(View.GONE);
        holder.search_type.setText(list.get(position).getType());
        holder.search_name.setText(list.get(position).getName());
        // Type names are matched ignoring case, so "speaker" and "SPEAKER" behave the same. A type
        // that matches none of the five names gets a row with no button and no tap action.
        if (list.get(position).getType().equalsIgnoreCase("Exhibitor")) {
            holder.search_dir.setVisibility(View.VISIBLE);

        } else if (list.get(position).getType().equalsIgnoreCase("Speaker")) {
            holder.search_open.setVisibility(View.VISIBLE);

        } else if (list.get(position).getType().equalsIgnoreCase("Sponsor")) {
            holder.search_dir.setVisibility(View.VISIBLE);
        } else if (list.get(position).getType().equalsIgnoreCase("Session")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBackFragment.showSessionDetails(list.get(position).getId());
                }
            });
        } else if (list.get(position).getType().equalsIgnoreCase("Facility")) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The facility id is held as a string. If it does not parse as an integer,
                        // the empty catch swallows the exception and the tap does nothing.
                        int facility_id = Integer.parseInt(list.get(position).getId());

                        searchBackFragment.handlingFacilityDirection(facility_id, list.get(position).getName());
                    } catch (Exception e) {

                    }
                }
            });
        }
        // This listener is attached on every bind even when the button is hidden, but only
        // Exhibitor and Sponsor rows make the button visible and clickable.
        holder.search_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int place_id = list.get(position).getPlaceId();
                    searchBackFragment.handlingDirection(place_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.search_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Unlike the other actions, this passes the row position rather than a value
                    // read from the item.
                    searchBackFragment.showSpeakerProfileDialog(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Caches a row's four child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        Button search_dir, search_open;
        TextView search_name, search_type;
    }
}
