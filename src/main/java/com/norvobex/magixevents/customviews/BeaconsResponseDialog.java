/*
 * A dialog fragment that shows a message with an optional image, taken from two strings that
 * newInstance saves in its arguments. onCreateDialog reads the strings back, inflates the layout,
 * and keeps the created AlertDialog in a field so the custom close icon can dismiss it. The image
 * view is hidden when no URL is given; otherwise the shared image loader fills it using the app's
 * display options.
 */
package com.norvobex.magixevents.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.BaseActivity;
import com.norvobex.magixevents.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BeaconsResponseDialog extends DialogFragment {


    private static final String ARG_1 = "arg_1";
    private static final String ARG_2 = "arg_2";
    private BaseActivity baseActivity;
    private String message_text, img_url;

    private AlertDialog alertDialog = null;

    /**
     * The values travel in the argument bundle so that they are still available when the system
     * recreates the fragment.
     */
    public static BeaconsResponseDialog newInstance(String message, String image_url) {
        BeaconsResponseDialog frag = new BeaconsResponseDialog();
        Bundle args = new Bundle();
        args.putString(ARG_1, message);
        args.putString(ARG_2, image_url);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a BaseActivity, the cast throws; the exception is printed and the
            // field stays null.
            baseActivity = (BaseActivity) activity;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        message_text = getArguments().getString(ARG_1);
        img_url = getArguments().getString(ARG_2);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_beacon, null);
        builder.setView(rootView);
        // Passing a null listener still adds a Close button, and AlertDialog dismisses itself when
        // that button is pressed.
        builder.setPositiveButton(getString(R.string.close), null);

        ImageView close = (ImageView) rootView.findViewById(R.id.dialog_beacon_close);
        ImageView img = (ImageView) rootView.findViewById(R.id.dialog_beacon_img);
        TextView message = (TextView) rootView.findViewById(R.id.dialog_beacon_message);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        // Both a null URL and an empty URL hide the image rather than starting a load.
        if (img_url == null || img_url.isEmpty())
            img.setVisibility(View.GONE);
        else
            ImageLoader.getInstance().displayImage(img_url, img, App.options);

        // A null message leaves the text view with whatever text the layout gives it.
        if (message_text != null)
            message.setText(message_text);

        alertDialog = builder.create();
        return alertDialog;
    }


}
