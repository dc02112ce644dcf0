package com.norvobex.magixevents.fragments;

import android.support.v4.app.Fragment;

/**
 * The settings screen; DialogPinCode only keeps a field of this type.
 */
public class SettingsFragment extends Fragment {
}
