// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: the requirements check always passes and shows no dialog.
package com.estimote.sdk;

import android.app.Activity;

public class SystemRequirementsChecker {

    private SystemRequirementsChecker() {
    }

    public static boolean checkWithDefaultDialogs(Activity activity) {
        return true;
    }
}
