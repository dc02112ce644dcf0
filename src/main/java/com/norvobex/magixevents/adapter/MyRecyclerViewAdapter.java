/*
 * Shows a sequence of labelled items in a RecyclerView, highlighting the one at the shared
 * selected index and drawing a divider image beside each item except one end. A click on a label
 * is first passed to the registered MyClickListener; then the adapter records the holder's
 * position as selected and rebinds every item to move the highlight. The end without a divider is
 * normally the last item. On devices below API 17 with Arabic as the app language it is the first
 * item instead.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvobex.magixevents.Beans.DataObject;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {
    /**
     * Tag used for the log line written when a holder attaches its click listener.
     */
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * selected is static, so every instance of this adapter shares it. Since selected starts at 0,
     * the first item is highlighted until a click.
     */
    private static int selected = 0;
    private MyClickListener myClickListener;
    /**
     * Taken from the parent in onCreateViewHolder and null before that; the Arabic branch in
     * onBindViewHolder runs only once it is set.
     */
    Context context = null;
    private ArrayList<DataObject> mDataset;




    /**
     * Stores the caller's list itself; addItem and deleteItem change it in place.
     */
    public MyRecyclerViewAdapter(ArrayList<DataObject> myDataset) {
        mDataset = myDataset;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {

            // Any exception here is ignored, and the context stays as it was.
            context = parent.getContext();

        }catch (Exception e)
        {
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        // Before API 17 there is no RTL layout, so for Arabic the first item is treated as the end of the row
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && context!= null &&  new Utils().getLanguage(context).equalsIgnoreCase(MyConstants.ARABIC_CODE)) {

            holder.label.setText(mDataset.get(position).getmText1());
            Log.d("Pos", position + "  s :" + (mDataset.size() - 1));
            // In this branch the first item is the end of the row, so it gets no divider.
            if (position ==0) {

                holder.Buble.setVisibility(View.GONE);

            } else {

                holder.Buble.setVisibility(View.VISIBLE);
            }

            // Only the item whose position equals the static selected gets the selected circle;
            // all others get the unselected one.
            if (position == selected)
                holder.label.setBackgroundResource(R.drawable.selectedcircle);
            else
                holder.label.setBackgroundResource(R.drawable.unselectedcircle);


            Log.d("Pos2", " " + selected + " p" + position);
        } else {

            holder.label.setText(mDataset.get(position).getmText1());
            Log.d("Pos", position + "  s :" + (mDataset.size() - 1));
            // The last item gets no divider; with four items, only position 3 hides it.
            if (position == mDataset.size() - 1) {

                holder.Buble.setVisibility(View.GONE);

            } else {

                holder.Buble.setVisibility(View.VISIBLE);
            }

            if (position == selected)
                holder.label.setBackgroundResource(R.drawable.selectedcircle);
            else
                holder.label.setBackgroundResource(R.drawable.unselectedcircle);


            Log.d("Pos2", " " + selected + " p" + position);
        }
    }

    /**
     * index must be from 0 to the list size, or the insert throws.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        // Announces only the new item, so other rows are not rebound.
        notifyItemInserted(index);
    }

    /**
     * index must be from 0 to size minus one, or the remove throws.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();

    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView label;
        ImageView Buble;

        View layout;

        public DataObjectHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.r_v_layout);
            label = (TextView) itemView.findViewById(R.id.recycle_textView);
            Buble = (ImageView) itemView.findViewById(R.id.bubledivdor);
            Log.i(LOG_TAG, "Adding Listener");
            // Only the label takes clicks, not the whole item view.
            label.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            try {
                // The listener is called before selected changes. If no listener was set, the call
                // throws, the exception is swallowed, and the selection stays the same.
                myClickListener.onItemClick(getPosition(), v);

                selected = getPosition();

                // Rebinds every item so the old selection loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
}
