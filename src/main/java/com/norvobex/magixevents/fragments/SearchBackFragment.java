/*
 * Shows keyword search results as a list and opens follow-up screens from them. When the view is
 * created with a non-empty first argument, the fragment sends a "GetSearchResult" web service
 * request. On success it sets the header, parses the entries into my_list and binds them to a new
 * SearchAdapter. The public methods navigate through homeActivity, or send a second
 * "GetSpeakerInfo" request whose reply is shown in a profile dialog. Both requests share one
 * progress dialog field, which is dismissed at the end of onSuccess or in onFailure.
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.FacilityBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SearchBean;
import com.norvobex.magixevents.Beans.SpeakerInfoBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.SearchAdapter;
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
 * Implements WSDLCallBack so both request types report back through onSuccess, which branches on
 * the request type name.
 */
public class SearchBackFragment extends Fragment implements WSDLCallBack {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is the search keyword; it is sent as "keyword" and appended to the header text.
     */
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private HomeActivity homeActivity;
    private ListView search_listView;
    /**
     * Reused across responses: it is cleared before each parse, and showSpeakerProfileDialog looks
     * up entries in it by position.
     */
    private ArrayList<SearchBean> my_list = new ArrayList<>();
    private SearchAdapter adapter;
    public static final String TAG = "search_fragment";
    /**
     * Holds whichever progress dialog was shown last; a second request replaces the reference
     * before the first is dismissed.
     */
    private MyProgressDialog dialog;
    private TextView search_header;
    private Tracker mTracker;

    public SearchBackFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchBackFragment.
     */
    public static SearchBackFragment newInstance(String param1, String param2) {
        // Arguments travel in the Bundle so onCreate can read them back, including after the
        // system recreates the fragment.
        SearchBackFragment fragment = new SearchBackFragment();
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
        // If the tracker lookup fails, mTracker stays null; onResume then throws inside its own
        // try, so screen tracking is skipped instead of crashing.
        try {
            App application = (App)getActivity().getApplication();
            mTracker = application.getDefaultTracker();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sent on every resume, so returning to this screen from a detail fragment records
            // another screen view.
            mTracker.setScreenName("name: " + "search screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search_back, container, false);
        initView(rootView);
        // The search runs only for a non-null, non-empty keyword; otherwise the list stays empty
        // and the header keeps its layout text.
        if (mParam1 != null && !mParam1.isEmpty()) {
            requestSearch(mParam1);
        }
        return rootView;
    }

    private void initView(View rootView) {
        search_header = (TextView) rootView.findViewById(R.id.search_for_tv);
        search_listView = (ListView) rootView.findViewById(R.id.search_listView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // A host that is not a HomeActivity throws ClassCastException, which is caught here;
        // homeActivity stays null and the navigation methods do nothing.
        try {
            homeActivity = (HomeActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are cleared so the detached fragment holds no activity; the navigation
        // methods check homeActivity for null.
        mListener = null;
        homeActivity = null;
    }

    private void requestSearch(String text) {
        // Offline, only a message is shown: no progress dialog and no request.
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();
            // Sends the logged-in user's id and the keyword. addBasicItemsToList returns the list
            // that is actually sent, so its result is assigned back.
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list.add(new PropertyBean("keyword", text));
            list = new Utils().addBasicItemsToList(getActivity(), list);
            // The service reports back to onSuccess with "GetSearchResult", or to onFailure.
            new AsyncWSDLService(getActivity(), "GetSearchResult", list, this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSuccess(String request_type, String result) {

        // Request types are matched ignoring case.
        if (request_type.equalsIgnoreCase("GetSearchResult")) {
            App.messageLog(TAG, "search result ---" + result + "---");
            JSONObject jo = null;
            try {
                // A result without a "response" object throws into the catch below; the progress
                // dialog is still dismissed after it.
                jo = new Utils().getJsonObject(result).getJSONObject("response");
                if (jo != null) {
                    // Any status code other than 200 goes to showErrorMessage, and the current
                    // list and adapter stay as they are.
                    if (jo.getInt("statusCode") == 200) {
                        // The header is set before parsing, so it shows the keyword even when the
                        // parsing below fails.
                        setheader();
                        String search_results = jo.getString("searchResult");
                        // the result may come as a single object or as an array
                        Object json = new JSONTokener(search_results).nextValue();
                        // "searchResult" may be a single object or an array. Any other value adds
                        // nothing. Each entry needs id, name, type
                        // and an int PlaceId. A missing key throws into the catch below, so array
                        // entries parsed before it stay in my_list but no new adapter is set.
                        my_list.clear();
                        // A single object produces a one-entry list.
                        if (json instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) json;
                            SearchBean searchBean = new SearchBean();
                            searchBean.setId(jsonObject.getString("id"));
                            searchBean.setName(jsonObject.getString("name"));
                            searchBean.setType(jsonObject.getString("type"));
                            searchBean.setPlaceId(jsonObject.getInt("PlaceId"));
                            my_list.add(searchBean);
                            adapter = new SearchAdapter(getActivity(), my_list, this);
                            search_listView.setAdapter(adapter);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jsonObject = ja.getJSONObject(i);
                                SearchBean searchBean = new SearchBean();
                                searchBean.setId(jsonObject.getString("id"));
                                searchBean.setName(jsonObject.getString("name"));
                                searchBean.setType(jsonObject.getString("type"));
                                searchBean.setPlaceId(jsonObject.getInt("PlaceId"));
                                my_list.add(searchBean);
                            }
                            // The adapter is built after the loop, so an empty array binds an
                            // empty list.
                            adapter = new SearchAdapter(getActivity(), my_list, this);
                            search_listView.setAdapter(adapter);
                        }
                    } else {
                        Utils.showErrorMessage(getActivity(), jo.getInt("statusCode"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request_type.equalsIgnoreCase("GetSpeakerInfo")) {
            try {
                App.messageLog(TAG, result);
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    String data = jo.getString("response");
                    SpeakerInfoBean speakerInfoBean = new Gson().fromJson(data, SpeakerInfoBean.class);
                    if (speakerInfoBean != null) {
                        DialogFragment newFragment = DialogSpeakerProfile.newInstance(speakerInfoBean);
                        // Shown through the child fragment manager, so the dialog belongs to this
                        // fragment.
                        newFragment.show(getChildFragmentManager(), "missiles");
                    }
                }
            } catch (Exception e) {
            }
        }
        // Runs after either branch, including after a failed parse. The try keeps a null dialog or
        // a failed dismiss from escaping the callback.
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure() {
        try {
            // On failure the progress dialog is only dismissed; no message is shown to the user.
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    private void setheader() {
        // The header is the search_result string, a space, and the keyword; for keyword "pool" it
        // reads the label followed by " pool".
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.search_result));
        sb.append(" ");
        sb.append(mParam1);
        search_header.setText(sb.toString());
    }


    /**
     * Opens session details for the given id on top of this screen, titled with
     * title_sessions_details; it does nothing without a HomeActivity host.
     */
    public void showSessionDetails(String sessionID) {
        if (homeActivity != null) {
            Fragment fragment = SessionDetailsFragment.newInstance(sessionID, "");
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_sessions_details));
        }
    }

    public void handlingFacilityDirection(int id, String name) {
        if (homeActivity != null) {
            // The FacilityBean carries only the id and name passed in.
            FacilityBean facilityBean = new FacilityBean();
            facilityBean.setId(id);
            facilityBean.setName(name);
            Fragment fragment = NavigationFacilityFragment.newInstance(facilityBean);
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_navigate));
        }
    }

    public void handlingDirection(int place_id) {
        if (homeActivity != null) {
            // Passes 0 as the first argument and the place id as the second.
            Fragment fragment = NavigateFragment.newInstance(0, place_id);
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_navigate));
        }
    }

    public void showSpeakerProfileDialog(int position) {
        // Positions at or past the list size are ignored; the entry's id is sent as the speaker
        // id.
        if (my_list != null && my_list.size() > position) {
            requestSpeakersInfo(my_list.get(position).getId());
        }
    }



    private void requestSpeakersInfo(String speaker_id) {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();
            // languageId is fixed at "1". speakerId is added after the basic items, so it comes
            // last in the sent list.
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list = new Utils().addBasicItemsToList(getActivity(), list);
            list.add(new PropertyBean("speakerId", "" + speaker_id));
            new AsyncWSDLService(getActivity(), "GetSpeakerInfo", list, this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

}
