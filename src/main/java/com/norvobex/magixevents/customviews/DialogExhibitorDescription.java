/*
 * A dialog fragment that shows an exhibitor's name, description and logo, reusing the speaker
 * profile layout, with a button that opens a navigation screen for the exhibitor's place.
 * newInstance stores the exhibitor as a serializable argument, and onCreateDialog reads it back.
 * The host is held as a HomeActivity only between onAttach and onDetach. The direction button uses
 * the host, when one is present, to add the navigation fragment and then dismisses the dialog.
 * Touch listeners on the scroll view and on the description decide whether a drag scrolls the
 * outer container or the text.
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
import com.norvobex.magixevents.Beans.ExhibitorBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.ExhibitorsFragment;
import com.norvobex.magixevents.fragments.NavigateFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogExhibitorDescription extends DialogFragment {

    private ExhibitorBean exhibitorBean;

    private AlertDialog alertDialog = null;

    private HomeActivity homeActivity;

    public static DialogExhibitorDescription newInstance(ExhibitorBean exhibitorBean) {
        DialogExhibitorDescription frag = new DialogExhibitorDescription();
        Bundle args = new Bundle();
        args.putSerializable("data", exhibitorBean);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host is of another type, the cast throws; the exception is printed and the
            // field stays null. The direction button then only closes the dialog.
            homeActivity = (HomeActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The reference is cleared on detach so the click handler, which checks it for null,
            // never calls into an activity that is gone.
            homeActivity =null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        exhibitorBean = (ExhibitorBean) getArguments().getSerializable("data");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_speaker_profile, null);
        builder.setView(rootView);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.dialog_speaker_profile_description_layout);
        ImageView dialog_img = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_img);
        ImageView close = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_close);
        TextView name = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_name),
                job = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_job);
        final TextView description = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_description);
        // ScrollingMovementMethod lets the description text scroll by itself inside the outer
        // ScrollView.
        description.setMovementMethod(new ScrollingMovementMethod());

        Button getDirection_btn = (Button) rootView.findViewById(R.id.get_direction_btn),
                linkedInButton = (Button) rootView.findViewById(R.id.dialog_speaker_profile_linkedIn),
                emailButton = (Button) rootView.findViewById(R.id.dialog_speaker_profile_email);


        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the outer scroll view lets the description's parent intercept events
                // again, so dragging there scrolls the whole container.
                description.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the description asks its parent not to intercept, so the drag scrolls
                // the text instead. Returning false leaves the event to the view's normal
                // handling.
                description.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });


        getDirection_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                   if(homeActivity!=null)
                   {
                       // The navigation screen is built from the exhibitor's place id and added
                       // through the host under ExhibitorsFragment.TAG, with the navigate title.
                       Fragment navigateFragment = NavigateFragment.newInstance(0, exhibitorBean.getPlaceId());

                       homeActivity.addFragment(navigateFragment, ExhibitorsFragment.TAG, false, getString(R.string.title_navigate));
                   }

                    // The dialog closes even when no host was attached. If building or adding the
                    // fragment throws, the dismiss is skipped and the exception is only printed.
                    if (alertDialog != null)
                        alertDialog.dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        // When the arguments hold no exhibitor, the views keep the defaults from the layout.
        if (exhibitorBean != null) {

            name.setText(exhibitorBean.getName());
            description.setText(exhibitorBean.getDescription());
            ImageLoader.getInstance().displayImage(exhibitorBean.getLogoPath(), dialog_img, App.options);

        }
        alertDialog = builder.create();
        return alertDialog;
    }


}
