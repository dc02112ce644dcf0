/*
 * Builds and immediately shows a dialog whose only content is an indeterminate ProgressBar on a
 * transparent window, so only the spinner appears over the screen. The title bar is removed before
 * the title is set, so no title shows. Callers keep the returned dialog to dismiss it when their
 * work ends.
 */
package com.norvobex.magixevents.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog holding only a progress spinner, shown while a service request runs.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context);
    }

    public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        // requestWindowFeature has to run before setContentView, which is why the title bar is
        // removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);
        // The transparent background removes the dialog's frame; cancelable decides whether Back
        // can close the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        return dialog;
    }
}
