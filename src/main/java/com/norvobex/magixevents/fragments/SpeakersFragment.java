/*
 * Fetches the speaker list from the web service as soon as the view exists and shows it in a
 * ListView, then fetches one speaker's profile on demand and shows it in a dialog. Both requests
 * go through AsyncWSDLService with this fragment as callback, so the single onSuccess method tells
 * them apart by request type. Both requests also share the one progress dialog field. The ListView
 * adapter receives this fragment, and showSpeakerProfileDialog turns a list position into a
 * GetSpeakerInfo request. Analytics are set up in onCreate, and a screen view is sent on every
 * onResume.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SpeakerBean;
import com.norvobex.magixevents.Beans.SpeakerInfoBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.AdapterSpeakers;
import com.norvobex.magixevents.customviews.DialogSpeakerProfile;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SpeakersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SpeakersFragment extends Fragment implements WSDLCallBack {
    /**
     * Used as the log tag for raw service responses.
     */
    public static final String TAG = "speakers_fragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Each request replaces this reference before it starts, and the callbacks dismiss whichever
     * dialog was shown last.
     */
    private MyProgressDialog dialog;
    /**
     * Stays null if the host application is not an App, because the cast in onCreate then fails
     * and the exception is only printed.
     */
    private Tracker mTracker;

    /**
     * Each GetSpeakers response replaces the entries.
     */
    private ArrayList<SpeakerBean> speakers_list = new ArrayList<SpeakerBean>();

    private AdapterSpeakers adapter;

    private ListView speaker_listView;

    public SpeakersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SpeakersFragment.
     */
    public static SpeakersFragment newInstance(String param1, String param2) {
        // The values go into the argument bundle rather than fields, so they survive recreation
        // and are read back in onCreate.
        SpeakersFragment fragment = new SpeakersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        //Obtain the shared Tracker instance.
        try {
            App application = (App) getActivity().getApplication();
            mTracker = application.getDefaultTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        try {
            // If the tracker is null, the NullPointerException is caught here, so no screen view
            // is sent but the fragment keeps working.
            mTracker.setScreenName("name: speakers screen");

            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_speakers, container, false);
        // This must run before onViewCreated triggers the request, because fillData sets the
        // adapter on speaker_listView.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is tied to view creation, so every time the view is rebuilt the whole list
        // is fetched again.
        requestSpeakers();
    }

    private void initViews(View rootView) {
        speaker_listView = (ListView) rootView.findViewById(R.id.speakers_list);
    }

    private void requestSpeakers() {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);

            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            // This assumes a logged-in user, since getLoginUser's result is dereferenced without a
            // check.
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // The returned list replaces the local one, and the shared basic items follow
            // languageId and userId.
            list = new Utils().addBasicItemsToList(getActivity(), list);

            // onSuccess recognises the reply by this method name, and onFailure only dismisses the
            // progress dialog.
            new AsyncWSDLService(getActivity(), "GetSpeakers", list, this).execute();
        } else {
            try {
                // Any exception here is swallowed, for example getString failing when the fragment
                // is no longer attached.
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    private void requestSpeakersInfo(int speaker_id) {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);

            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list = new Utils().addBasicItemsToList(getActivity(), list);
            // Unlike the other parameters, speakerId comes after the basic items and is sent as
            // decimal text, so speaker 42 becomes "42".
            list.add(new PropertyBean("speakerId", "" + speaker_id));

            new AsyncWSDLService(getActivity(), "GetSpeakerInfo", list, this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            // Dismissal errors are ignored so that parsing still runs even if the dialog is null
            // or already gone.
            dialog.dismiss();
        } catch (Exception e) {
        }

        // Speakers request
        if (request_type.equalsIgnoreCase("GetSpeakers")) {
            try {

                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject jo1 = jo.getJSONObject("response");
                    if (jo1 != null) {
                        App.messageLog(TAG, result);
                        // The speaker value is read as text and re-tokenised, so both a single
                        // object and an array of speakers are handled.
                        String speakers = jo1.getString("speaker");

                        Object json = new JSONTokener(speakers).nextValue();
                        // The list is cleared before filling, so each response replaces the
                        // entries. If the value is neither an object nor an array, the list stays
                        // empty and no new adapter is set.
                        speakers_list.clear();
                        if (json instanceof JSONObject) {
                            JSONObject jo2 = (JSONObject) json;

                            SpeakerBean speakerBean = new SpeakerBean();
                            // getInt and getString throw on a missing key. The catch below then
                            // abandons the response, and speakers added before the failure stay in
                            // the list without fillData being called.
                            speakerBean.setID(jo2.getInt("ID"));
                            speakerBean.setName(jo2.getString("Name"));
                            speakerBean.setImagePath(jo2.getString("ImagePath"));
                            speakers_list.add(speakerBean);
                            fillData(speakers_list);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);

                                SpeakerBean speakerBean = new SpeakerBean();
                                speakerBean.setID(jo2.getInt("ID"));
                                speakerBean.setName(jo2.getString("Name"));
                                speakerBean.setImagePath(jo2.getString("ImagePath"));
                                speakers_list.add(speakerBean);
                            }
                            // The adapter is rebuilt once, after all entries are added, rather
                            // than once per speaker.
                            fillData(speakers_list);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request_type.equalsIgnoreCase("GetSpeakerInfo")) { // Speaker Info
            try {
                App.messageLog(TAG, result);
                JSONObject jo = new Utils().getJsonObject(result);

                if (jo != null) {
                    // The whole response object is taken as text and mapped by Gson onto
                    // SpeakerInfoBean fields by name.
                    String data = jo.getString("response");

                    Gson gson = new Gson();

                    SpeakerInfoBean speakerInfoBean = gson.fromJson(data, SpeakerInfoBean.class);

                    // Showing the dialog
                    if (speakerInfoBean != null) {
                        DialogFragment newFragment = DialogSpeakerProfile.newInstance(speakerInfoBean);
                        // The profile opens as a child dialog of this fragment. Parse errors are
                        // swallowed by the empty catch, so a bad reply shows nothing.
                        newFragment.show(getChildFragmentManager(), "missiles");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void showSpeakerProfileDialog(int position) {
        // This is reached through the adapter, which holds this fragment. Positions at or beyond
        // the list size send no request.
        if (speakers_list != null && speakers_list.size() > position) {
            requestSpeakersInfo(speakers_list.get(position).getID());
        }
    }

    private void fillData(ArrayList<SpeakerBean> speakerBeanArrayList) {
        // The adapter is bound to the speakers_list field, which is the same list both callers
        // pass in.
        adapter = new AdapterSpeakers(getActivity(), speakers_list, this);

        speaker_listView.setAdapter(adapter);
    }
}
