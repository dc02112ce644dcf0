/*
 * Shows sponsor categories in a horizontal RecyclerView and the sponsors of one category in a
 * ListView. Creating the view requests the categories. Each categories reply fills dataObjects and
 * then requests sponsors for the remembered category, or for the first one when none has been
 * chosen. Tapping a category stores its id in the static cat_id and requests that category's
 * sponsors. Sponsor replies are sorted by name and shown through AdapterSponsors, which receives
 * this fragment so that handlingDirection and showDetailsDialog can be reached from list rows. All
 * requests share one progress dialog, and onSuccess dispatches on the request type.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.DataObject;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SponsorBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.AdapterSponsors;
import com.norvobex.magixevents.adapter.MyRecyclerViewAdapter;
import com.norvobex.magixevents.customviews.DialogSponsersDescription;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SponsorsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SponsorsFragment extends Fragment implements WSDLCallBack, MyRecyclerViewAdapter.MyClickListener {
    public static final String TAG = "sponsors_fragment";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Tracker mTracker;

    private OnFragmentInteractionListener mListener;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyRecyclerViewAdapter adapter;

    private ListView sponsors_listView;

    /**
     * Set in onAttach. It is the context for sponsor requests, error messages, the sponsor adapter
     * and navigation, and stays null when the host is not a HomeActivity.
     */
    private HomeActivity homeActivity;

    private MyProgressDialog dialog;

    private ArrayList<SponsorBean> sponsors_list = new ArrayList<SponsorBean>();
    /**
     * Holds categories in display order, so a RecyclerView position indexes straight into it in
     * onItemClick.
     */
    private ArrayList<DataObject> dataObjects = new ArrayList<DataObject>();

    private AdapterSponsors adapterSponsors;
    /**
     * The field is static, so the chosen category outlives this fragment instance and applies to
     * any later one. -1 means no choice has been made yet.
     */
    public static int cat_id = -1;

    public SponsorsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SponsorsFragment.
     */
    public static SponsorsFragment newInstance(String param1, String param2) {
        SponsorsFragment fragment = new SponsorsFragment();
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
            // A host application that is not an App makes this cast fail. The exception is only
            // printed and mTracker stays null.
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
            // A null tracker throws here and is caught, so the only effect is that no screen view
            // is sent.
            mTracker.setScreenName("name: Sponsors screen");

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
        View rootView = inflater.inflate(R.layout.fragment_sponsors, container, false);

        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sponsor_recyclerView);
        sponsors_listView = (ListView) rootView.findViewById(R.id.sponsor_listView);

        // The RecyclerView is told its size does not depend on adapter contents, which lets it
        // skip relayout when items change.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);

        // The horizontal orientation makes the category strip scroll sideways.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only categories are requested here. The sponsor request follows from the categories
        // reply in onSuccess.
        requestSponsorCategories();
    }

    private void requestSponsorCategories() {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);

            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list = new Utils().addBasicItemsToList(getActivity(), list);

            new AsyncWSDLService(getActivity(), "GetSponsorCategories", list, this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    private void requestGetSponsorsByCategory(int id) {
        // The request is sent only when the host is a HomeActivity and the network is up.
        // Otherwise the no-connection message is attempted and any error from it is ignored.
        if (homeActivity != null && Utils.isNetworkAvailable(homeActivity)) {
            try {
                // A failure to show the progress dialog is printed, and the request is still sent.
                dialog = MyProgressDialog.show(homeActivity, null, null, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(homeActivity).getId()));
            // The category id is sent as decimal text, so id 7 becomes "7". It comes before the
            // basic items appended next.
            list.add(new PropertyBean("categoryId", "" + id));
            list = new Utils().addBasicItemsToList(homeActivity, list);

            new AsyncWSDLService(homeActivity, "GetSponsorsByCategory", list, this).execute();
        } else {
            try {
                Utils.showMessage(homeActivity, getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a HomeActivity makes this cast throw. The catch below also
            // swallows the RuntimeException for a missing listener, so attaching never fails here;
            // the fields just stay unset.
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
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
        // Every reply, of either request type, is logged in full before dispatch.
        App.messageLog("Magix Event", result);

        // for sponsor categories
        if (request_type.equalsIgnoreCase("GetSponsorCategories")) {
            try {

                // A null result from getJsonObject, or a missing "response" key, throws here and
                // is caught below, skipping the category parse.
                JSONObject jo = new Utils().getJsonObject(result).getJSONObject("response");

                if (jo != null) {
                    // Only status 200 is parsed. Any other code is shown through showErrorMessage
                    // and leaves dataObjects unchanged.
                    if (jo.getInt("statusCode") == 200) {

                        String categories = jo.getString("sponsorCategory");

                        // The category value is read as text and re-tokenised, so both a single
                        // category object and an array of them are handled.
                        Object json = new JSONTokener(categories).nextValue();
                        // The list is cleared so each reply replaces the previous categories
                        // rather than appending to them.
                        dataObjects.clear();
                        if (json instanceof JSONObject) {
                            App.messageLog("Magix Event", "===JSONObject===");

                            JSONObject jo2 = (JSONObject) json;

                            DataObject dataO = new DataObject(jo2.getString("name"), jo2.getInt("id"));
                            dataObjects.add(dataO);

                            adapter = new MyRecyclerViewAdapter(dataObjects);
                            adapter.setOnItemClickListener(this);
                            recyclerView.setAdapter(adapter);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            App.messageLog("Magix Event", "===JSONArray===");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);

                                DataObject dataO = new DataObject(jo2.getString("name"), jo2.getInt("id"));
                                // The list was just cleared, so inserting at i adds items in
                                // response order, just as add would.
                                dataObjects.add(i, dataO);
                            }

                            adapter = new MyRecyclerViewAdapter(dataObjects);
                            adapter.setOnItemClickListener(this);
                            recyclerView.setAdapter(adapter);
                            App.messageLog("Magix Event", "===" + dataObjects.toString() + "===");
                        }
                    } else {
                        Utils.showErrorMessage(homeActivity, jo.getInt("statusCode"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // preparing for get sponsor data by category
            if (dataObjects != null) {
                preparingForMakeGetSponsorsBuCatRequest();
            }
        } else if (request_type.equalsIgnoreCase("GetSponsorsByCategory")) {
            try {
                App.messageLog(TAG, "---WSDL_METHOD_GET_SPONSORS_BY_CATEGORY---");
                // Unlike the categories branch, a null parse result is checked here and simply
                // ignored.
                JSONObject jo1 = new Utils().getJsonObject(result);
                if (jo1 != null) {
                    JSONObject jo = jo1.getJSONObject("response");
                    App.messageLog(TAG, "---Not null---   " + jo.getInt("statusCode"));
                    if (jo.getInt("statusCode") == 200) {

                        // Sponsors are replaced on every successful response so only the chosen
                        // category is listed.
                        if (sponsors_list.size() > 0) {
                            sponsors_list.clear();
                        }
                        // The sponsor value is re-tokenised the same way, so a single sponsor
                        // object and an array are both accepted.
                        String data = jo.getString("sponsor");

                        Object json = new JSONTokener(data).nextValue();
                        if (json instanceof JSONObject) {
                            App.messageLog("Magix Event", "===JSONObject===");

                            JSONObject jo2 = (JSONObject) json;

                            SponsorBean sponsorBean = new SponsorBean();
                            // Concatenating with "" turns a null from getJsonValue into the text
                            // "null", so names and other text fields are never null.
                            sponsorBean.setName("" + Utils.getJsonValue(jo2, "name"));
                            sponsorBean.setId(Utils.getJsonIntValue(jo2, "id"));
                            sponsorBean.setLogo("" + Utils.getJsonValue(jo2, "logo"));
                            sponsorBean.setPlaceId(Utils.getJsonIntValue(jo2, "placeId"));
                            sponsorBean.setDescription("" + Utils.getJsonValue(jo2, "description"));
                            sponsors_list.add(sponsorBean);
                            // The list is built, then sorted and shown once. A JSON error midway
                            // leaves a partly filled list that is not shown.
                            fillList(sponsors_list);
                        } else if (json instanceof JSONArray) {
                            JSONArray ja = (JSONArray) json;
                            App.messageLog("Magix Event", "===JSONArray===");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);

                                SponsorBean sponsorBean = new SponsorBean();
                                sponsorBean.setName("" + Utils.getJsonValue(jo2, "name"));
                                sponsorBean.setId(Utils.getJsonIntValue(jo2, "id"));
                                sponsorBean.setLogo("" + Utils.getJsonValue(jo2, "logo"));
                                sponsorBean.setPlaceId(Utils.getJsonIntValue(jo2, "placeId"));
                                sponsorBean.setDescription("" + Utils.getJsonValue(jo2, "description"));
                                sponsors_list.add(sponsorBean);
                            }

                            fillList(sponsors_list);
                        }
                    } else {
                        // For a non-200 status, the list is cleared and the existing adapter is
                        // notified. If no sponsor adapter exists yet, the NullPointerException is
                        // caught and printed.
                        Utils.showErrorMessage(homeActivity, jo.getInt("statusCode"));
                        try {
                            sponsors_list.clear();
                            adapterSponsors.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure() {
        try {
            // Dismissal errors are ignored so the error message below is still attempted.
            dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            // A failed call is reported through the same error display as bad status codes, with 0
            // passed as the code.
            Utils.showErrorMessage(homeActivity, 0);
        } catch (Exception e) {
        }
    }

    private void fillList(final ArrayList<SponsorBean> sponsorBeanArrayList) {
        // The sort is in place and case-insensitive, so "beta" and "Alpha" are ordered Alpha, then
        // beta. Names are never null because of the concatenation during parsing.
        Collections.sort(sponsorBeanArrayList, new Comparator<SponsorBean>() {
            @Override
            public int compare(SponsorBean lhs, SponsorBean rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        // The adapter is bound to the sponsors_list field, which is the list just sorted, and it
        // receives this fragment for row actions.
        adapterSponsors = new AdapterSponsors(homeActivity, sponsors_list, this);
        sponsors_listView.setAdapter(adapterSponsors);
    }

    private void preparingForMakeGetSponsorsBuCatRequest() {
        // With cat_id -1 and categories with ids 3 and 5, id 3 is requested. After a tap on the
        // second category, cat_id is 5, and every later categories reply requests 5. cat_id is not
        // checked against the current list.
        if (cat_id == -1 && dataObjects.size() > 0) {
            requestGetSponsorsByCategory(dataObjects.get(0).getId());
        } else if (dataObjects.size() > 0) {
            requestGetSponsorsByCategory(cat_id);
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        // Only an empty list is guarded against. The position is otherwise trusted to be within
        // dataObjects.
        if (dataObjects.size() > 0) {
            cat_id = dataObjects.get(position).getId();
            // The tapped id is stored before requesting, so a later reload of categories reopens
            // this same category.
            requestGetSponsorsByCategory(cat_id);
        }
    }

    public void handlingDirection(int place_id) {
        if (homeActivity != null) {
            // The fragment is created with 0 and the sponsor's place id, and pushed through
            // HomeActivity with this fragment's TAG and the navigate title. Nothing happens while
            // homeActivity is null.
            Fragment fragment = NavigateFragment.newInstance(0, place_id);
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_navigate));
        }
    }

    public void showDetailsDialog(SponsorBean sponsorBean) {
        // The sponsor description opens as a child dialog of this fragment, under the same tag
        // that the speaker profile dialog uses.
        DialogFragment newFragment = DialogSponsersDescription.newInstance(sponsorBean);
        newFragment.show(getChildFragmentManager(), "missiles");
    }
}
