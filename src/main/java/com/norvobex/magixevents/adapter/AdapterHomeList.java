/*
 * Shows a fixed menu as rows of a title and an image, taking titles and image URLs from two
 * parallel arrays indexed by the same position. Each image is loaded by Universal Image Loader
 * with App.options. A listener shows the row's progress bar while the image loads, hides it when
 * loading is done, and on failure shows a short toast naming the failure type.
 */
package com.norvobex.magixevents.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AdapterHomeList extends BaseAdapter {

    /**
     * The row count comes from items_list only, so images_urls needs at least as many entries.
     */
    private String[] items_list, images_urls;
    private Context ctxt;

    public AdapterHomeList(Context ctxt, String[] items_list, String[] images_urls) {
        this.ctxt = ctxt;
        this.items_list = items_list;
        this.images_urls = images_urls;
    }

    @Override
    public int getCount() {
        return items_list.length;
    }

    @Override
    public Object getItem(int position) {
        return items_list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;

        // Inflation happens only for new rows; recycled rows reuse the ViewHolder kept in their
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_home, parent,
                    false);
            holder = new ViewHolder();

            holder.img = (ImageView) view
                    .findViewById(R.id.home_list_image);
            holder.item_title = (TextView) view.findViewById(R.id.home_list_item_tv);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.navigate_progress);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding, such as images_urls being shorter than items_list, is
        // printed and the rest of the block is skipped, so that row's title is not set.
        try {
            ImageLoader.getInstance().displayImage(images_urls[position], holder.img,
                    App.options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The listener captures this row's holder, so the progress bar it
                            // toggles belongs to the row that started the load.
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Maps the loader's failure type to a short text; a type not listed
                            // here leaves message null.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "Input/Output error";
                                    break;
                                case DECODING_ERROR:
                                    message = "Image can't be decoded";
                                    break;
                                case NETWORK_DENIED:
                                    message = "Downloads are denied";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "Out Of Memory error";
                                    break;
                                case UNKNOWN:
                                    message = "Unknown error";
                                    break;
                            }
                            // The toast uses the image view's context, and afterwards the progress
                            // bar is hidden so a failed load does not keep it showing.
                            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();

                            holder.progressBar.setVisibility(View.GONE);
                        }
                    });
            // The title is set after the image load has been queued, inside the same try.
            holder.item_title.setText(items_list[position]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    static class ViewHolder {
        TextView item_title;
        ImageView img;
        ProgressBar progressBar;
    }
}
