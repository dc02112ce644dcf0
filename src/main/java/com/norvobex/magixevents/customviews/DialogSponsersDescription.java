/*
 * Shows one sponsor's name, description and logo in an alert dialog, with buttons to close it or
 * to open navigation to the sponsor's place. newInstance stores the sponsor in the arguments,
 * onAttach keeps the host activity, and onCreateDialog reads the sponsor back, binds the views and
 * wires the listeners. The listeners dismiss through the stored alertDialog, which is only set
 * once the dialog is built, and navigation runs only when the host was a HomeActivity.
 */
package com.norvobex.magixevents.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.SponsorBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.norvobex.magixevents.fragments.SponsorsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogSponsersDescription extends DialogFragment {

    /**
     * Read from the arguments in onCreateDialog and read again by the direction button when it
     * builds the navigation screen.
     */
    private SponsorBean sponsorBean;
    /**
     * Kept so the close and direction listeners can dismiss the dialog; it is assigned just before
     * onCreateDialog returns, which is before any click can arrive.
     */
    private AlertDialog alertDialog = null;
    /**
     * Stays null when the host is not a HomeActivity, because the failed cast in onAttach is
     * caught; the direction button then does nothing.
     */
    private HomeActivity homeActivity;


    public static DialogSponsersDescription newInstance(SponsorBean sponsorBean) {
        DialogSponsersDescription frag = new DialogSponsersDescription();
        Bundle args = new Bundle();
        // The sponsor travels under the key "data", which onCreateDialog reads back, so both must
        // use the same key.
        args.putSerializable("data", sponsorBean);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            homeActivity = (HomeActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() is only set when the dialog was made through newInstance; built any other
        // way, this line throws.
        sponsorBean = (SponsorBean) getArguments().getSerializable("data");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_exhibitor_description, null);
        builder.setView(rootView);

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.dialog_speaker_profile_description_layout);
        ImageView dialog_img = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_img);
        ImageView close = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_close);
        TextView name = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_name);
        TextView job = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_job);
        final TextView description = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_description);
        // Lets the description scroll on its own inside the outer scroll view.
        description.setMovementMethod(new ScrollingMovementMethod());
        Button linkedInButton = (Button) rootView.findViewById(R.id.dialog_speaker_profile_linkedIn);
        Button emailButton = (Button) rootView.findViewById(R.id.dialog_speaker_profile_email);

        Button direction_btn = (Button) rootView.findViewById(R.id.get_direction_btn);

        // Touching the outer area lets the description's parent intercept touches again, so the
        // whole dialog scrolls; returning false lets normal handling continue.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                description.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Touching the description stops its parent from taking the gesture, so the drag scrolls
        // the text instead of the dialog.
        description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                description.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        direction_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeActivity != null) {
                    try {
                        if (homeActivity != null) {
                            // Opens the navigation screen for this sponsor's place id, with 0 as
                            // the first argument, and adds it under the sponsors screen's tag.
                            Fragment fragment = NavigateFragment.newInstance(0, sponsorBean.getPlaceId());
                            homeActivity.addFragment(fragment, SponsorsFragment.TAG, false, getString(R.string.title_navigate));
                        }
                        // The dialog closes only after the navigation screen has been added.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });

        // With no sponsor, the views keep whatever their layout holds.
        if (sponsorBean != null) {
            name.setText(sponsorBean.getName());
            // The job line is hidden for sponsors.
            job.setVisibility(View.GONE);
            description.setText(sponsorBean.getDescription());

            ImageLoader.getInstance().displayImage(sponsorBean.getLogo(), dialog_img, App.options);
        }

        alertDialog = builder.create();
        return alertDialog;
    }

}
