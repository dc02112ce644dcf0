/*
 * Shows the logged-in user's agenda as an expandable list of sessions grouped by date, fetched
 * from the "GetMyAgenda" web service. After the view is created, setData loads the header image
 * from saved general settings and requestMyAgenda starts the call, whose result returns to
 * onSuccess or onFailure on this fragment. onSuccess parses the response into
 * groupedSessionsBeans_list, installs a fresh adapter and re-expands the group indices stored in
 * the static unCollapse_items. The public updateAgenda either removes an unregistered session
 * locally or, for a registration, records the expanded groups and reloads without a progress
 * dialog. Tapping a session opens SessionDetailsFragment through the hosting HomeActivity.
 */
package com.norvobex.magixevents.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.GeneralSettingsBean;
import com.norvobex.magixevents.Beans.GroupedSessionsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SessionsBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.MyExpandableListAdapterMyAgenda;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.SavePrefs;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyAgendaFragment extends Fragment implements WSDLCallBack {
    public static final String TAG = "My_Agenda_fragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Indices of groups that were expanded before a reload; being static, it is shared by every
     * instance. updateAgenda fills it, and onSuccess applies and clears it only when parsing
     * reaches its end.
     */
    public static ArrayList<Integer> unCollapse_items = new ArrayList<>();
    /**
     * Stays null if the lookup in onCreate fails; onResume's catch then absorbs the resulting
     * NullPointerException, so no screen view is sent.
     */
    private Tracker mTracker;


    private String mParam1;
    private String mParam2;

    private ExpandableListView agenda_listView;
    private MyExpandableListAdapterMyAgenda adapterAgenda;

    private SavePrefs<GeneralSettingsBean> savePrefs;
    private ImageView agenda_header;
    private GeneralSettingsBean generalSettingsBean;


    private Dialog dialog;

    private ArrayList<SessionsBean> sessions_list = new ArrayList<>();
    /**
     * Groups in display order, each holding its sessions. Child-click positions index straight
     * into it, and updateAgenda edits it in place before notifying the adapter that was built over
     * it.
     */
    private ArrayList<GroupedSessionsBean> groupedSessionsBeans_list = new ArrayList<>();

    private OnFragmentInteractionListener mListener;
    private HomeActivity homeActivity;
    /**
     * When true, requestMyAgenda shows no progress dialog; requestMyAgenda sets it after its first
     * run, so only the first load shows one.
     */
    private boolean no_dailog = false;

    public MyAgendaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyAgendaFragment.
     */
    public static MyAgendaFragment newInstance(String param1, String param2) {
        MyAgendaFragment fragment = new MyAgendaFragment();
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
        // The cast to App and the tracker lookup are guarded so a failure leaves mTracker null
        // instead of aborting creation.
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
            mTracker.setScreenName("name: My Agenda screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_agenda, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        agenda_listView = (ExpandableListView) rootView.findViewById(R.id.agenda_ExpandableListView);
        agenda_header = (ImageView) rootView.findViewById(R.id.agenda_header_img);
        // Group and child positions map directly onto groupedSessionsBeans_list; returning true
        // reports the click as handled.
        agenda_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                App.messageLog("Magix Event", "___---On clicked");
                startSessionDetailsFragment(groupPosition, childPosition);

                return true;
            }
        });


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls need the views found by initViews during onCreateView: setData draws into
        // agenda_header and the response fills agenda_listView.
        setData();
        requestMyAgenda();
    }

    private void setData() {
        // The header image is shown only when general settings were saved before; getEventAgenda
        // supplies the image address passed to the image loader.
        savePrefs = new SavePrefs<GeneralSettingsBean>(getActivity(), GeneralSettingsBean.class);
        if (savePrefs != null) {
            generalSettingsBean = savePrefs.load();
            if (generalSettingsBean != null) {
                ImageLoader.getInstance().displayImage(generalSettingsBean.getEventAgenda(), agenda_header, App.options);
            }
        }
    }


    /**
     * For an unregistered session, every match is removed locally and a group left empty is
     * removed too. Example: groups A:[5,7], B:[9] and updateAgenda(9,false): at i=1, j=0 session 9
     * goes, B is empty and is removed, i drops to 0 and the outer loop ends with A:[5,7]. A
     * registration instead reloads from the service, which needs adapterAgenda, set only by a
     * successful onSuccess.
     */
    public void updateAgenda(int session_id, boolean is_registered) {
        App.messageLog(TAG, "----- session_id: " + session_id + " is_registered: " + is_registered);
        if (!is_registered) {

            for (int i = 0; i < groupedSessionsBeans_list.size(); i++) {
                for (int j = 0; j < groupedSessionsBeans_list.get(i).getSessions_list().size(); j++) {
                    if (session_id == groupedSessionsBeans_list.get(i).getSessions_list().get(j).getId()) {
                        App.messageLog(TAG, "----- session_id: " + session_id + " is_registered: " + groupedSessionsBeans_list.get(i).getSessions_list().get(j).getId());
                        groupedSessionsBeans_list.get(i).getSessions_list().remove(j);
                        // Removal shifts later sessions down one place, so the same j must be
                        // checked again.
                        j--;
                        adapterAgenda.notifyDataSetInvalidated();
                        agenda_listView.invalidateViews();
                        if (groupedSessionsBeans_list.get(i).getSessions_list().size() < 1) {
                            groupedSessionsBeans_list.remove(i);
                            adapterAgenda.notifyDataSetInvalidated();
                            agenda_listView.invalidateViews();
                            // the next group now sits at index i
                            i--;
                            // The inner loop bound reads group i, which no longer exists, so it
                            // must stop here; the outer i++ then lands back on the index now
                            // holding the next group.
                            break;
                        }
                    }
                }
            }


        } else {
            // The reload is silent, and the expanded state is saved because onSuccess installs a
            // new adapter. Example: groups 0 and 2 open gives [0, 2], which are expanded again by
            // position after the reload.
            no_dailog = true;
            for (int i = 0; i < adapterAgenda.getGroupCount(); i++) {
                if (agenda_listView.isGroupExpanded(i)) {
                    unCollapse_items.add(i);
                }
            }
            requestMyAgenda();
        }

    }

    /**
     * Sends languageId "1", the logged-in user's id and the common items from addBasicItemsToList;
     * the service reports back through this fragment's WSDLCallBack methods.
     */
    private void requestMyAgenda() {
        if (Utils.isNetworkAvailable(getActivity())) {
            if (!no_dailog)
                dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list = new Utils().addBasicItemsToList(getActivity(), list);
            new AsyncWSDLService(getActivity(), "GetMyAgenda", list, this).execute();
        } else {
            // getString needs the fragment to be attached; any failure here is swallowed so the
            // offline notice cannot crash the fragment.
            try {
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
        // Set even when offline, so after the first attempt no request shows a dialog.
        no_dailog = true;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // A host that is not a HomeActivity makes the cast throw; it is swallowed, homeActivity
        // stays null and session taps do nothing.
        try {
            homeActivity = (HomeActivity) context;
        } catch (Exception e) {
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment neither calls into its former host nor keeps it
        // referenced.
        mListener = null;
        homeActivity = null;
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            // dialog is null if no dialog was ever shown, or stale after a silent reload; the
            // catch covers both.
            dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            // Expected shape: result, then "response", then "GroupedSession", whose value is a
            // single date group object or an array of them. Each group's "session" is likewise one
            // object or an array.
            JSONObject jo1 = new Utils().getJsonObject(result);
            JSONObject jo = jo1.getJSONObject("response");
            App.messageLog("Magix Event", jo.toString());
            String data = jo.getString("GroupedSession");

            /**
             * Java type checker
             */
            Object json = new JSONTokener(data).nextValue();
            // Cleared before parsing, so an exception later leaves the list partly filled while
            // the list view keeps its previous adapter.
            groupedSessionsBeans_list.clear();
            if (json instanceof JSONObject) {

                JSONObject myObj = (JSONObject) json;
                GroupedSessionsBean groupedSessionsBean = new GroupedSessionsBean();
                // getString throws JSONException when a key is missing, which abandons the whole
                // response at the outer catch.
                groupedSessionsBean.setDate(myObj.getString("Date"));

                String sessions_data = myObj.getString("session");

            /*
             * Java type checker
             */
                Object json_2 = new JSONTokener(sessions_data).nextValue();
                if (json_2 instanceof JSONObject) {
                    JSONObject s_obj = (JSONObject) json_2;
                    SessionsBean s_bean = new SessionsBean();
                    // Every session needs all seven fields with the right types; getInt and
                    // getBoolean throw otherwise, ending the parse for the entire response.
                    s_bean.setId(s_obj.getInt("id"));
                    s_bean.setName(s_obj.getString("name"));
                    s_bean.setStartTime(s_obj.getString("startTime"));
                    s_bean.setEndTime(s_obj.getString("endTime"));
                    s_bean.setRegistered(s_obj.getBoolean("registered"));
                    s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                    s_bean.setPlaceId(s_obj.getInt("PlaceId"));

                    ArrayList<SessionsBean> list = new ArrayList<>();
                    list.add(s_bean);

                    groupedSessionsBean.setSessions_list(list);

                } else if (json_2 instanceof JSONArray) {
                    JSONArray s_arr = (JSONArray) json_2;

                    ArrayList<SessionsBean> list = new ArrayList<>();
                    for (int j = 0; j < s_arr.length(); j++) {
                        JSONObject s_obj = s_arr.getJSONObject(j);
                        SessionsBean s_bean = new SessionsBean();
                        s_bean.setId(s_obj.getInt("id"));
                        s_bean.setName(s_obj.getString("name"));
                        s_bean.setStartTime(s_obj.getString("startTime"));
                        s_bean.setEndTime(s_obj.getString("endTime"));
                        s_bean.setRegistered(s_obj.getBoolean("registered"));
                        s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                        s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                        list.add(s_bean);
                    }
                    groupedSessionsBean.setSessions_list(list);
                }

                groupedSessionsBeans_list.add(groupedSessionsBean);
                // A new adapter drops all expansion state, which is why unCollapse_items is
                // reapplied below.
                adapterAgenda = new MyExpandableListAdapterMyAgenda(getActivity(), groupedSessionsBeans_list);
                agenda_listView.setAdapter(adapterAgenda);

            } else if (json instanceof JSONArray) {
                JSONArray ja = (JSONArray) json;
                // Groups are appended in the array's order, and that order is what child-click
                // positions refer to.
                for (int i = 0; i < ja.length(); i++) {

                    JSONObject myObj = ja.getJSONObject(i);
                    GroupedSessionsBean groupedSessionsBean = new GroupedSessionsBean();
                    groupedSessionsBean.setDate(myObj.getString("Date"));

                    String sessions_data = myObj.getString("session");

            /*
             * Java type checker
             */
                    Object json_2 = new JSONTokener(sessions_data).nextValue();
                    if (json_2 instanceof JSONObject) {
                        JSONObject s_obj = (JSONObject) json_2;
                        SessionsBean s_bean = new SessionsBean();
                        s_bean.setId(s_obj.getInt("id"));
                        s_bean.setName(s_obj.getString("name"));
                        s_bean.setStartTime(s_obj.getString("startTime"));
                        s_bean.setEndTime(s_obj.getString("endTime"));
                        s_bean.setRegistered(s_obj.getBoolean("registered"));
                        s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                        s_bean.setPlaceId(s_obj.getInt("PlaceId"));

                        ArrayList<SessionsBean> list = new ArrayList<>();
                        list.add(s_bean);

                        groupedSessionsBean.setSessions_list(list);

                    } else if (json_2 instanceof JSONArray) {
                        JSONArray s_arr = (JSONArray) json_2;

                        ArrayList<SessionsBean> list = new ArrayList<>();
                        for (int j = 0; j < s_arr.length(); j++) {
                            JSONObject s_obj = s_arr.getJSONObject(j);
                            SessionsBean s_bean = new SessionsBean();
                            s_bean.setId(s_obj.getInt("id"));
                            s_bean.setName(s_obj.getString("name"));
                            s_bean.setStartTime(s_obj.getString("startTime"));
                            s_bean.setEndTime(s_obj.getString("endTime"));
                            s_bean.setRegistered(s_obj.getBoolean("registered"));
                            s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                            s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                            list.add(s_bean);
                        }
                        groupedSessionsBean.setSessions_list(list);
                    }

                    groupedSessionsBeans_list.add(groupedSessionsBean);
                }


                adapterAgenda = new MyExpandableListAdapterMyAgenda(getActivity(), groupedSessionsBeans_list);
                agenda_listView.setAdapter(adapterAgenda);
            }

            App.messageLog("Magix Event", groupedSessionsBeans_list.toString());


            // Indices are reapplied by position, so they open whichever groups now sit at those
            // places in the freshly parsed list.
            if (unCollapse_items != null && unCollapse_items.size() > 0) {
                for (int i = 0; i < unCollapse_items.size(); i++) {

                    agenda_listView.expandGroup(unCollapse_items.get(i));
                }
            }
            // Clearing stops these indices from reopening groups after some later, unrelated load.
            unCollapse_items.clear();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }


    public void startSessionDetailsFragment(int position) {
        Fragment fragment;
        String tag;
        if (homeActivity != null) {
            fragment = SessionDetailsFragment.newInstance(sessions_list.get(position).getId() + "", "");
            tag = "session_details_fragment";
            homeActivity.addFragment(fragment, tag, false, getString(R.string.title_sessions_details));
        }

    }

    /**
     * The session id is passed as a string in the first argument of newInstance; with no host
     * activity the tap is ignored.
     */
    public void startSessionDetailsFragment(int group_position, int child_position) {
        Fragment fragment;
        String tag;
        if (homeActivity != null) {
            fragment = SessionDetailsFragment.newInstance(groupedSessionsBeans_list.get(group_position).getSessions_list().get(child_position).getId() + "", "");
            tag = TAG;
            homeActivity.addFragment(fragment, tag, false, getString(R.string.title_sessions_details));
        }

    }

}
