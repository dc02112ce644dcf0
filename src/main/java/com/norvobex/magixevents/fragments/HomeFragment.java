/*
 * Shows the home menu: a list whose labels come from R.array.home_list and whose images come from
 * a GeneralSettingsBean cached through SavePrefs. onCreate loads the cached bean, and onCreateView
 * fills the list from it. If the host's is_homeActivity_loaded flag is set, onCreateView also
 * clears the flag and requests "GetGeneralSettings"; a 200 reply is saved and refills the list.
 * Tapping a row replaces the content with the matching section fragment via HomeActivity. The
 * static index and top fields carry the scroll position from one instance to the next: onDetach
 * saves them and the next onCreateView restores them.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.AdapterHomeList;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class HomeFragment extends Fragment implements WSDLCallBack, AdapterView.OnItemClickListener {
    public static final String TAG = "home_fragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the values are shared by every instance and outlive a detached fragment; -1 means
     * that no position is saved.
     */
    private static int index=-1,top=-1;
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private String[] home_items, home_img_urls;
    /**
     * Null until settings have been saved once; performGeneralRequest then skips fillList.
     */
    private GeneralSettingsBean generalSettingsBean;
    private MyProgressDialog dialog;
    private Tracker mTracker;
    private AdapterHomeList adapter;
    private ListView homeListView;
    private SavePrefs<GeneralSettingsBean> savePrefs;
    private HomeActivity homeActivity=null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The catch below also swallows the RuntimeException thrown when the host is not a
            // listener, so attaching continues with mListener null.
            if (context instanceof HomeActivity)
                homeActivity = (HomeActivity) context;
            if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        homeActivity = null;
        // The saved ListView reference still answers position queries after its view is gone; if
        // no view was ever created, the field is null and the try in saveListPosition absorbs the
        // failure.
        saveListPosition();
    }

    private void saveListPosition() {
        try {
            index =homeListView.getFirstVisiblePosition();
// Get The Top View Of The Item
            View v =homeListView.getChildAt(0);
            // The offset is measured from the padding edge, as setSelectionFromTop expects. For
            // example, a first child at getTop 4 with paddingTop 8 gives top = -4, and an empty
            // list has no child, which gives 0.
            top =(v == null) ? 0 :v.getTop() -homeListView.getPaddingTop();
            App.messageLog(TAG,"saving list position : "+index +" "+top);
        }catch (Exception e){}
    }

    /**
     * Because the fields are static, this reset makes the next HomeFragment open at the top
     * instead of at the saved row.
     */
    public void clearListViewPosation(){
        index=-1;
        top=-1;
    }


    private void listViewRestorePosition() {
        App.messageLog(TAG," listView Restore Position : "+index +" "+top);
        // Runs after performGeneralRequest, so when cached settings exist the adapter is already
        // set before the selection is applied.
        homeListView.setSelectionFromTop(index, top);
    }
    public HomeFragment() {
// Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        savePrefs = new SavePrefs<>(getActivity(), GeneralSettingsBean.class);
        generalSettingsBean = savePrefs.load();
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
        try {
            mTracker.setScreenName("name: Home screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        homeListView = (ListView) rootView.findViewById(R.id.home_listView);
        homeListView.setOnItemClickListener(this);
        performGeneralRequest();
        if(index!=-1)
            listViewRestorePosition();
        return rootView;
    }
    private void performGeneralRequest() {
        //We have to perform two steps
//step 1 check for general_settings_bean
        if (generalSettingsBean != null){
            fillList();
        }
        //step 2 do request After opening app for first time
        if (homeActivity.is_homeActivity_loaded) {
            homeActivity.is_homeActivity_loaded = false;
            requestGeneralSettings();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    private void fillList() {
        home_items = getResources().getStringArray(R.array.home_list);
        // The indexes 0 to 5 are fixed, so home_list needs at least six entries. Their order must
        // match the cases in onItemClick: for example, row 4 shows the facilities image and opens
        // FacilitiesFragment.
        home_img_urls = new String[home_items.length];
        home_img_urls[0] = generalSettingsBean.getEventAgenda();
        home_img_urls[1] = generalSettingsBean.getExhibitiors();
        home_img_urls[2] = generalSettingsBean.getSponsors();
        home_img_urls[3] = generalSettingsBean.getSpeaker();
        home_img_urls[4] = generalSettingsBean.getFacilities();
        home_img_urls[5] = generalSettingsBean.getNavigate();

        adapter = new AdapterHomeList(getActivity(), home_items, home_img_urls);
        homeListView.setAdapter(adapter);
    }

    /*requesting the general settings web service */
    private void requestGeneralSettings() {
        if (Utils.isNetworkAvailable(getActivity())) {// showing progress bar
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
//fetching data from service
            ArrayList<PropertyBean> list = new ArrayList<>();
//Adding parameters to list
            list.add(new PropertyBean("languageId", "1"));
            // Unlike the facilities request, this one sends a fixed userId of "0" instead of the
            // logged-in user's id.
            list.add(new PropertyBean("userId", "0"));
            list=new Utils().addBasicItemsToList(getActivity(),list);
//Requesting Web service
            new AsyncWSDLService(getActivity(), "GetGeneralSettings", list, this).execute();
        } else
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
    }
    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            App.messageLog("Magix Event", result);
            JSONObject jo = new Utils().getJsonObject(result);
            if (jo != null) {
                App.messageLog("Magix Event", "----not null----");
                App.messageLog("Magix Event", jo.toString());
                String data = jo.getString("response");
                // Gson maps the whole "response" object onto the bean, status included, as a
                // string. A non-numeric statusCode makes parseInt throw, and the empty catch below
                // ignores it.
                GeneralSettingsBean general_settings_bean = new Gson().fromJson(data, GeneralSettingsBean.class);
                if (Integer.parseInt(general_settings_bean.getStatusCode()) == 200) {
                    App.messageLog("Magix Event", jo.toString());
                    // Saved before fillList so that the next onCreate loads these settings instead
                    // of the older cache.
                    new SavePrefs<>(getActivity(), GeneralSettingsBean.class).save(general_settings_bean);
                    generalSettingsBean = general_settings_bean;
                    fillList();
                    App.messageLog("Magix Event", "---" + general_settings_bean.toString() + "---");
                } else Utils.showErrorMessage(getActivity(), Integer.parseInt(general_settings_bean.getStatusCode()));
            } else {
                App.messageLog("Magix Event", "----null----");
            }
        } catch (Exception e) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String tag = "";
        String title = "";
        Fragment fragment = null;
        // A position outside 0 to 5 matches no case and leaves fragment null, so the tap is
        // ignored.
        switch (position) {
            case 0:
                fragment = AgendaFragment.newInstance("", "");
                tag = AgendaFragment.TAG;
                title = getString(R.string.title_agenda);
                break;
            case 1:
                fragment = ExhibitorsFragment.newInstance("", "");
                tag = ExhibitorsFragment.TAG;
                title = getString(R.string.title_exhibitors);
                break;
            case 2:
                fragment = SponsorsFragment.newInstance("", "");
                tag = SponsorsFragment.TAG;
                title = getString(R.string.title_sponsors);
                break;
            case 3:
                fragment = SpeakersFragment.newInstance("", "");
                tag = SpeakersFragment.TAG;
                title = getString(R.string.title_speakers);
                break;
            case 4:
                fragment = FacilitiesFragment.newInstance("", "");
                tag = FacilitiesFragment.TAG;
                title = getString(R.string.title_facilities);
                break;
            case 5:
                // Opened with -1 for both arguments, unlike the other rows, which pass empty
                // strings.
                fragment = NavigateFragment.newInstance(-1, -1);
                tag = NavigateFragment.TAG;
                title = getString(R.string.title_navigate);
                break;
        }
        if (fragment != null) {
            // If the fragment is detached or the host is not HomeActivity, homeActivity is null
            // and no navigation happens.
            if (homeActivity != null)
                homeActivity.replaceFragment(fragment, tag, title);
        }
    }
}
