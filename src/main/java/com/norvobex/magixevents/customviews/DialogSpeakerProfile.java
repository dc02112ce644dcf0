/*
 * A dialog fragment that shows a speaker's name, job title, description and round photo, with
 * buttons that open the speaker's LinkedIn address or start an email. newInstance stores the
 * speaker as a serializable argument, and onCreateDialog reads it back. The created AlertDialog is
 * kept in a field so the close icon can dismiss it. The layout is shared with the exhibitor
 * dialog, so this dialog makes the job line visible and hides that layout's direction button. The
 * link and email buttons are wired only when a speaker is present, and each shows a message
 * instead when its value is null or empty.
 */
package com.norvobex.magixevents.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.SpeakerInfoBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogSpeakerProfile extends DialogFragment {

    private SpeakerInfoBean speakerInfoBean;
    private Button get_direction_btn;
    private AlertDialog alertDialog = null;

    public static DialogSpeakerProfile newInstance(SpeakerInfoBean speakerInfoBean) {
        DialogSpeakerProfile frag = new DialogSpeakerProfile();
        Bundle args = new Bundle();
        args.putSerializable("data", speakerInfoBean);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        // Only calls super. Unlike the other dialogs, this one keeps no reference to its host.
        super.onAttach(activity);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        speakerInfoBean = (SpeakerInfoBean) getArguments().getSerializable("data");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_speaker_profile, null);
        builder.setView(rootView);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.dialog_speaker_profile_description_layout);
        ImageView dialog_img = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_img);
        ImageView close = (ImageView) rootView.findViewById(R.id.dialog_speaker_profile_close);
        final TextView name = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_name),
                job = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_job);
        // The job line is made visible because this dialog fills it with the speaker's job title.
        job.setVisibility(View.VISIBLE);
        final TextView description = (TextView) rootView.findViewById(R.id.dialog_speaker_profile_description);

        description.setMovementMethod(new ScrollingMovementMethod());
        Button linkedIn_btn = (Button) rootView.findViewById(R.id.dialog_speaker_profile_linkedIn),
                email_btn = (Button) rootView.findViewById(R.id.dialog_speaker_profile_email);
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
                // the description text instead of the container.
                description.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        get_direction_btn = (Button) rootView.findViewById(R.id.get_direction_btn);
        // The direction button in the shared layout has no use for a speaker, so it is hidden.
        get_direction_btn.setVisibility(View.GONE);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

        if (speakerInfoBean != null) {
            name.setText(speakerInfoBean.getName());
            job.setText(speakerInfoBean.getJobTitle());
            description.setText(speakerInfoBean.getDescription());
            // The photo is loaded with the circle display options, unlike the logo and image loads
            // in the other dialogs, which use App.options.
            ImageLoader.getInstance().displayImage(speakerInfoBean.getImagePath(), dialog_img, App.options_circle);
            linkedIn_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // A null or empty LinkedIn value shows a message instead of launching a
                        // view intent.
                        if (speakerInfoBean.getLinkedIn() != null && !speakerInfoBean.getLinkedIn().isEmpty()) {

                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(speakerInfoBean.getLinkedIn()));

                            // If no app can handle the view intent, startActivity throws
                            // ActivityNotFoundException. The empty catch swallows it, so the tap
                            // then does nothing.
                            getActivity().startActivity(intent);


                        } else Utils.showMessage(getActivity(), getString(R.string.no_linkedin));
                    } catch (Exception e) {

                    }


                }
            });
            email_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The email button follows the same null or empty check. Opening the mail
                        // app is handed to Utils.startEmail, and any exception is silently
                        // swallowed.
                        if (speakerInfoBean.getEmail() != null && !speakerInfoBean.getEmail().isEmpty())
                            new Utils().startEmail(getActivity(), speakerInfoBean.getEmail());
                        else
                            Utils.showMessage(getActivity(), getString(R.string.no_email));
                    } catch (Exception e) {
                    }
                }
            });
        }

        alertDialog = builder.create();
        return alertDialog;
    }


}
