/*
 * A two-step dialog fragment that asks for a PIN and, once the correct one is entered, lets the
 * user edit and save the app's base URL. The current step is tracked only by the title text: the
 * OK handler compares the title with the PIN prompt string or with the change-URL string and acts
 * on whichever matches. A correct PIN swaps the title, fills the field with the current base URL
 * and relabels OK as save. Saving dismisses the dialog only when Utils reports success. Cancel
 * simply dismisses.
 */
package com.norvobex.magixevents.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.fragments.SettingsFragment;
import com.norvobex.magixevents.utils.Utils;

public class DialogPinCode extends DialogFragment {


    private AlertDialog alertDialog = null;
    private HomeActivity homeActivity;
    private SettingsFragment settingsFragment;

    public static DialogPinCode newInstance() {
        DialogPinCode frag = new DialogPinCode();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, because any other type makes this cast throw.
        homeActivity = (HomeActivity) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_pin_code, null);
        builder.setView(rootView);

        final EditText value = (EditText) rootView.findViewById(R.id.pinCode_value);
        Button close = (Button) rootView.findViewById(R.id.pinCode_cancel_btn),
                ok = (Button) rootView.findViewById(R.id.pinCode_ok_btn);
        final TextView title = (TextView) rootView.findViewById(R.id.pinCode_title);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });


        // First step checks the PIN, second step saves the entered base URL
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title acts as the step marker. The PIN check runs only while the title shows
                // the PIN prompt, and the save step runs only after the title has been switched.
                if (title.getText().equals(getString(R.string.pin_code))) {
                    // The entered text is compared exactly, including case, with the PIN string
                    // stored in resources.
                    if (value.getText().toString().equals(getActivity().getString(R.string.pinCode_value))) {
                        // The step advances only when a host is attached. Without one, a correct
                        // PIN leaves the dialog on the PIN step.
                        if (homeActivity != null) {
                            title.setText(getString(R.string.settings_change_url));
                            value.setText(new Utils().getBaseURL(getActivity()));
                            ok.setText(getString(R.string.settings_save));
                        }

                    } else {

                        try {
                            // A wrong PIN shows a message and keeps the dialog on the PIN step so
                            // the user can try again.
                            Utils.showMessage(getActivity(), getString(R.string.pinCode_wrong));

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                } else if (title.getText().equals(getString(R.string.settings_change_url))) {

                    // The URL is saved exactly as typed. The boolean returned by saveURL decides
                    // whether the dialog closes, so a failed save leaves it open for correction.
                    boolean result = new Utils().saveURL(getActivity(), value.getText().toString());
                    if (result && alertDialog != null)
                        alertDialog.dismiss();
                }


            }
        });


        alertDialog = builder.create();
        return alertDialog;
    }


}
