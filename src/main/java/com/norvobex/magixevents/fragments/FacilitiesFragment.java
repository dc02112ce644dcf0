/*
 * Shows a list of facilities fetched from the "GetFacilities" web service. Once the view exists,
 * the fragment shows a progress dialog and sends the language, the logged-in user's id and the
 * basic items, if the network is available. The reply arrives in onSuccess or onFailure. onSuccess
 * rebuilds facility_list from the JSON and gives it to a new FacilitiesAdapter, which also
 * receives this fragment. handlingDirection opens a NavigationFacilityFragment through the host
 * HomeActivity, which onAttach stores and onDetach clears. An analytics tracker is taken from App
 * in onCreate and sends a screen hit on every resume.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.FacilityBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.FacilitiesAdapter;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacilitiesFragment extends Fragment implements WSDLCallBack {
// the fragment initialization parameters
private static final String ARG_PARAM1 = "param1";
private static final String ARG_PARAM2 = "param2";
public static final String TAG = "FACILITIES_fragment";
private ListView facilities_listView;
private FacilitiesAdapter adapter;
/**
 * Each successful response replaces the entries of this list.
 */
private ArrayList<FacilityBean> facility_list = new ArrayList<>();
/**
 * Created only when a request is sent; both callbacks dismiss it inside a try, so a null or stale
 * dialog cannot stop the response from being handled.
 */
private MyProgressDialog dialog;
private String mParam1;
private String mParam2;
private OnFragmentInteractionListener mListener;
/**
 * Stays null if the cast to App in onCreate fails; the try in onResume then swallows the resulting
 * exception.
 */
private Tracker mTracker;


    /* use this method to create instance of this fragment */
    public static FacilitiesFragment newInstance(String param1, String param2) {
        FacilitiesFragment fragment = new FacilitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FacilitiesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        try{
            // A ClassCastException here, when the application is not App, is caught and leaves
            // mTracker null.
            App application=(App)getActivity().getApplication();
            mTracker=application.getDefaultTracker();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            mTracker.setScreenName("name: Facilities screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_facilities, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        facilities_listView = (ListView)rootView.findViewById(R.id.facilities_listView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent after initViews has found the ListView, so onSuccess can set its
        // adapter; each new view, such as one rebuilt from the back stack, sends a fresh request.
        requestFacilities();
    }

    private void requestFacilities() {
        // Without a network only a message is shown: no dialog is created and no callback follows.
        if (Utils.isNetworkAvailable(getActivity())) {
            // showing progress bar
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            //fetching data from service
            ArrayList<PropertyBean> list = new ArrayList<>();
            //Adding parameters to list
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // The returned list replaces the local one, so the request carries languageId, userId
            // and whatever basic items the helper adds.
            list=new Utils().addBasicItemsToList(getActivity(),list);
//Requesting Web service
            new AsyncWSDLService(getActivity(), "GetFacilities", list, this).execute();
        } else
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try{
            // A host that implements the listener but is not HomeActivity makes this cast fail;
            // the exception is swallowed and homeActivity stays null, so handlingDirection does
            // nothing.
            homeActivity=(HomeActivity) context;
        }catch (Exception e){}
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        try{
            homeActivity=null;
        }catch (Exception e){}
    }
    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        App.messageLog(TAG, result);
        try {
            // The expected shape is {"response":{"statusCode":200,"facilitie":...}}, where
            // "facilitie" may hold a single object or an array. getString turns the value into
            // text, and JSONTokener parses it again to find out which one it is. For example, one
            // object gives a list of one entry, and an array of three objects gives three.
            JSONObject jo = new Utils().getJsonObject(result);
            if (jo != null) {
                JSONObject jo1 = jo.getJSONObject("response");
                if (jo1.getInt("statusCode") == 200) {
                    if (jo1 != null) {
                        App.messageLog(TAG, result);
                        String facilities = jo1.getString("facilitie");
                        Object json = new JSONTokener(facilities).nextValue();
                        // Clearing first stops a repeated response from appending duplicates. A
                        // value that is neither an object nor an array leaves the list empty, and
                        // no new adapter is set.
                        facility_list.clear();
                        if (json instanceof JSONObject) {
                            JSONObject jo2 = (JSONObject) json;
                            FacilityBean facilityBean = new FacilityBean();
                            // A missing key throws before the add, and the catch at the end leaves
                            // the list empty and sets no new adapter.
                            facilityBean.setId(jo2.getInt("id"));
                            facilityBean.setName(jo2.getString("name"));
                            facilityBean.setImageUrl(jo2.getString("imageUrl"));
                            facilityBean.setIconUrl(jo2.getString("iconUrl"));
                            facility_list.add(facilityBean);
                            adapter = new FacilitiesAdapter(getActivity(), facility_list, this);
                            facilities_listView.setAdapter(adapter);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            // If one element lacks a key, the loop throws part way through; the
                            // entries already added stay in facility_list, but setAdapter is never
                            // reached.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                FacilityBean facilityBean = new FacilityBean();
                                facilityBean.setId(jo2.getInt("id"));
                                facilityBean.setName(jo2.getString("name"));
                                facilityBean.setImageUrl(jo2.getString("imageUrl"));
                                facilityBean.setIconUrl(jo2.getString("iconUrl"));
                                facility_list.add(facilityBean);
                            }
                            adapter = new FacilitiesAdapter(getActivity(), facility_list, this);
                            facilities_listView.setAdapter(adapter);
                        }
                    }
                } else {
//Throwing error message
                    Utils.showErrorMessage(getActivity(), jo1.getInt("statusCode"));
                }
            }
        } catch (Exception e) {
            // Malformed JSON and missing keys end here and are only printed, so the user sees no
            // message.
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        try {
//Showing error message
            Utils.showErrorMessage(getActivity(), 0);
        } catch (Exception e) {
        }
    }
    private HomeActivity homeActivity=null;


    /**
     * Does nothing when the fragment is detached or the host is not HomeActivity, because
     * homeActivity is null in both cases. Otherwise it pushes the navigation screen for the given
     * facility under this fragment's TAG.
     */
    public void handlingDirection(FacilityBean facilityBean) {
        if(homeActivity!=null){
            Fragment fragment= NavigationFacilityFragment.newInstance(facilityBean);
// adding fragment
            homeActivity.addFragment(fragment,FacilitiesFragment.TAG,false,getString(R.string.title_navigate));
        }
    }
}
