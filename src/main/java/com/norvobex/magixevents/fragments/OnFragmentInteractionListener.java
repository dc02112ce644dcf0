package com.norvobex.magixevents.fragments;

import android.net.Uri;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 */
public interface OnFragmentInteractionListener {
    /**
     * NavigateFragment and NavigationFacilityFragment throw from onAttach unless their host
     * implements this.
     */
    void onFragmentInteraction(Uri uri);
}
