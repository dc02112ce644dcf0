/*
 * Shows the event's exhibitors as a list sorted by name. Once the view exists, it draws a header
 * image from saved general settings and, when online, sends a "GetExhibitors" request behind a
 * progress dialog. onSuccess accepts only a statusCode of 200, and reads the exhibitor field as
 * either one object or an array. It refills exhibitorBeanArrayList, then filList sorts it and sets
 * a new AdapterExhibitor, which is given this fragment. The public handlingDirection and
 * showDetailsDialog open navigation to an exhibitor's place or a description dialog.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.ExhibitorBean;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.AdapterExhibitor;
import com.norvobex.magixevents.customviews.DialogExhibitorDescription;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ExhibitorsFragment extends Fragment implements WSDLCallBack {

    public static final String TAG = "Exhibitors_fragment";
    private OnFragmentInteractionListener mListener;
    private ListView exhibitors_listView;
    private ImageView exhibitors_header_img;
    /**
     * Cleared and refilled on each successful reply, then sorted in place and handed to the
     * adapter.
     */
    private ArrayList<ExhibitorBean> exhibitorBeanArrayList = new ArrayList<>();
    private SavePrefs<GeneralSettingsBean> savePrefs;
    private GeneralSettingsBean generalSettingsBean;
    private HomeActivity homeActivity;
    private MyProgressDialog dialog;
    private AdapterExhibitor adapter;
    private Tracker mTracker;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public ExhibitorsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment ExhibitorsFragment.
     */
    public static ExhibitorsFragment newInstance(String param1, String param2) {
        ExhibitorsFragment fragment = new ExhibitorsFragment();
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

        // Same tracker lookup as in onCreate of the agenda screen; a failure leaves mTracker null
        // and onResume swallows the result.
        try {
            // Obtain the shared Tracker instance.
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
            // A screen view hit is sent on every resume, including returns from the back stack.
            mTracker.setScreenName("name: Exhibitors screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_exhibitors, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        exhibitors_header_img = (ImageView) rootView.findViewById(R.id.exhibitors_header_img);
        exhibitors_listView = (ListView) rootView.findViewById(R.id.exhibitors_listView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header image from cached settings is drawn first, so it is visible while the
        // exhibitor request runs.
        setData();
        requestExhibitors();
    }

    private void setData() {
        savePrefs = new SavePrefs<GeneralSettingsBean>(getActivity(), GeneralSettingsBean.class);
        if(savePrefs !=null) {
            generalSettingsBean = savePrefs.load();
            if(generalSettingsBean !=null) {
                // The image address comes from the saved settings; when nothing was saved, load
                // returns null and the header stays as laid out.
                ImageLoader.getInstance().displayImage(generalSettingsBean.getExhibitiors(), exhibitors_header_img, App.options);
            }
        }
    }

    /**
     * Same parameter set as the agenda request (languageId "1", user id, basic items), with
     * "GetExhibitors" as the call name. Offline, only a message is shown and no callback follows.
     */
    private void requestExhibitors() {
        if(Utils.isNetworkAvailable(getActivity())) {
            // internet is available
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // The list returned by addBasicItemsToList replaces the local one and is the one sent.
            list = new Utils().addBasicItemsToList(getActivity(), list);
            new AsyncWSDLService(getActivity(), "GetExhibitors", list, this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
        try{
            // A host that is not HomeActivity leaves homeActivity null, which makes
            // handlingDirection do nothing.
            homeActivity = (HomeActivity) context;
        }catch(Exception e){}
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        try{
            homeActivity = null;
        }catch (Exception e){}
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        }catch (Exception e){}
        // The raw reply is logged before parsing, so it is visible even when parsing later throws.
        App.messageLog("Magix Event", result);
        try {
            Utils utils = new Utils();
            JSONObject jsonObject = utils.getJsonObject(result);
            JSONObject jo = jsonObject.getJSONObject("response");
            if(jo !=null) {
                int statusCode = jo.getInt("statusCode");
                // Only 200 is parsed; any other code, e.g. 500, goes to showErrorMessage and the
                // current list is kept.
                if(statusCode == 200){
                    String exhibitors = jo.getString("exhibitor");
                    Object json = new JSONTokener(exhibitors).nextValue();
                    // Cleared only after the status check, so an error reply leaves the previous
                    // entries on screen.
                    exhibitorBeanArrayList.clear();
                    if (json instanceof JSONObject) {
                        JSONObject jo2 = (JSONObject)json;
                        ExhibitorBean exhibitorBean = new ExhibitorBean();
                        // Each text value has "" appended, so a null result becomes the string
                        // "null". That keeps getName non-null, which the comparator in filList
                        // relies on.
                        exhibitorBean.setId(Utils.getJsonIntValue(jo2, "Id"));
                        exhibitorBean.setName(Utils.getJsonValue(jo2, "Name")+"");
                        exhibitorBean.setPlaceId(Utils.getJsonIntValue(jo2, "PlaceId"));
                        exhibitorBean.setLogoPath(Utils.getJsonValue(jo2, "LogoPath")+"");
                        exhibitorBean.setDescription(Utils.getJsonValue(jo2, "Description")+"");
                        exhibitorBeanArrayList.add(exhibitorBean);
                        filList(exhibitorBeanArrayList);
                    } else if (json instanceof JSONArray){
                        // Each array element becomes one exhibitor in reply order; filList then
                        // reorders them by name.
                        JSONArray ja = (JSONArray) json;
                        for (int i=0; i<ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            ExhibitorBean exhibitorBean = new ExhibitorBean();
                            exhibitorBean.setId(Utils.getJsonIntValue(jo2, "Id"));
                            exhibitorBean.setName(Utils.getJsonValue(jo2, "Name")+"");
                            exhibitorBean.setPlaceId(Utils.getJsonIntValue(jo2, "PlaceId"));
                            exhibitorBean.setLogoPath(Utils.getJsonValue(jo2, "LogoPath")+"");
                            exhibitorBean.setDescription(Utils.getJsonValue(jo2, "Description")+"");
                            exhibitorBeanArrayList.add(exhibitorBean);
                        }
                        filList(exhibitorBeanArrayList);
                    }
                } else {
                    // Reads statusCode again; it is the same value already held in statusCode.
                    Utils.showErrorMessage(getActivity(), jo.getInt("statusCode"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        }catch (Exception e){}
        try {
            Utils.showErrorMessage(getActivity(), 0);
        } catch (Exception e) {}
    }

    /**
     * Opens NavigateFragment for the given place, with 0 as its first argument. Nothing happens
     * when the host is not a HomeActivity.
     */
    public void handlingDirection(int place_id){
        if (homeActivity != null) {
            Fragment fragment = NavigateFragment.newInstance(0, place_id);
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_navigate));
        }
    }

    /**
     * Sorts the list in place by name with case ignored, e.g. "beta", "Alpha", "alpha2" becomes
     * "Alpha", "alpha2", "beta". It then builds a new adapter on every call, replacing any earlier
     * one.
     */
    private void filList(ArrayList<ExhibitorBean> exhibitorBeanArrayList){
        Collections.sort(exhibitorBeanArrayList, new Comparator<ExhibitorBean>() {
            @Override
            public int compare(ExhibitorBean lhs, ExhibitorBean rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        adapter = new AdapterExhibitor(getActivity(), exhibitorBeanArrayList, this);
        exhibitors_listView.setAdapter(adapter);
    }

    public void showDetailsDialog(ExhibitorBean exhibitorBean){
        DialogFragment newFragment = DialogExhibitorDescription.newInstance(exhibitorBean);
        // Shown through the child fragment manager, so the dialog is managed as part of this
        // fragment.
        newFragment.show(getChildFragmentManager(), "missiles");
    }
}
