/*
 * Shows the event agenda as an expandable list of sessions grouped by date. When the view is
 * ready, it draws a header image from the saved general settings and, if the network is up, sends
 * a "GetAgenda" request behind a progress dialog. The request's callback, onSuccess or onFailure,
 * closes that dialog. onSuccess rebuilds groupedSessionsBeans_list from the reply and puts a new
 * MyExpandableListAdapter on the list view. That same list is also used by updateAgenda, which
 * flips a session's registered flag, and by child clicks, which open SessionDetailsFragment
 * through the hosting HomeActivity.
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
import com.norvobex.magixevents.adapter.MyExpandableListAdapter;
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

public class AgendaFragment extends Fragment implements WSDLCallBack {

    /**
     * Tag used in log lines and passed to HomeActivity.addFragment when a session detail screen is
     * opened from here.
     */
    public static final String TAG = "Agenda_fragment";
    private OnFragmentInteractionListener mListener;
    private ExpandableListView agenda_listView;
    private MyExpandableListAdapter adapterAgenda;
    private ArrayList<SessionsBean> sessions_list = new ArrayList<>();
    private ImageView agenda_header;
    private SavePrefs<GeneralSettingsBean> savePrefs;
    private GeneralSettingsBean generalSettingsBean;
    private Dialog dialog;
    private HomeActivity homeActivity;
    /**
     * The date groups shown in the list view; child click positions index straight into it, so it
     * must match what the adapter shows.
     */
    private ArrayList<GroupedSessionsBean> groupedSessionsBeans_list = new ArrayList<>();
    /**
     * Stays null if the tracker lookup in onCreate fails; onResume's try/catch then absorbs the
     * resulting exception.
     */
    private Tracker mTracker;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public AgendaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     *
     * @return A new instance of fragment AgendaFragment.
     */
    public static AgendaFragment newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle rather than fields, so they are still there
        // when the system recreates the fragment; onCreate reads them back.
        AgendaFragment fragment = new AgendaFragment();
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

        // The cast throws if the application object is not App; the exception is only printed, and
        // screen tracking is then silently skipped.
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
            // A screen view hit is sent on every resume, so coming back to this screen from the
            // back stack counts as another view.
            mTracker.setScreenName("name: Agenda screen");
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
        // Both views are looked up in the layout inflated by onCreateView, so this must run before
        // setData or onSuccess touch them.
        agenda_listView = (ExpandableListView) rootView.findViewById(R.id.agenda_ExpandableListView);
        agenda_header = (ImageView) rootView.findViewById(R.id.agenda_header_img);
        agenda_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                App.messageLog("Magix Event","___---On clicked");
                startSessionDetailsFragment(groupPosition, childPosition);
                // Returning true marks the click as handled, so the list does no default
                // processing for it.
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached header image is drawn before the network request starts, so it shows while
        // the agenda loads.
        setData();
        requestAgenda();
    }

    private void setData() {
        savePrefs = new SavePrefs<GeneralSettingsBean>(getActivity(), GeneralSettingsBean.class);
        if(savePrefs !=null) {
            // load may return null when no settings were saved yet; the header image view is then
            // left untouched.
            generalSettingsBean = savePrefs.load();
            if(generalSettingsBean !=null) {
                ImageLoader.getInstance().displayImage(generalSettingsBean.getEventAgenda(), agenda_header, App.options);
            }
        }
    }

    /**
     * Re-sets the current adapter to force a full redraw; if no reply has built an adapter yet,
     * the resulting exception is caught and printed.
     */
    public void refreshListView(){
        try {
            adapterAgenda.notifyDataSetInvalidated();
            agenda_listView.invalidateViews();
            agenda_listView.setAdapter(adapterAgenda);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans every session of every group and updates each one whose id matches, not just the
     * first. For example, id 7 at group 0, child 2 has its registered flag set and the list is
     * redrawn. An id that matches nothing changes nothing.
     */
    public void updateAgenda(int session_id, boolean is_registered){
        App.messageLog(TAG, "----- session_id: "+session_id+" is_registered: "+is_registered);
        for(int i=0; i<groupedSessionsBeans_list.size(); i++){
            for(int j=0; j<groupedSessionsBeans_list.get(i).getSessions_list().size(); j++){
                if(session_id == groupedSessionsBeans_list.get(i).getSessions_list().get(j).getId()){
                    App.messageLog(TAG, "----- session_id: "+session_id+" is_registered: "+groupedSessionsBeans_list.get(i).getSessions_list().get(j).getId());
                    groupedSessionsBeans_list.get(i).getSessions_list().get(j).setRegistered(is_registered);
                    adapterAgenda.notifyDataSetInvalidated();
                    agenda_listView.invalidateViews();
                }
            }
        }
    }

    /**
     * Request parameters are a fixed languageId of "1", the logged-in user's id, and whatever
     * addBasicItemsToList appends. AsyncWSDLService reports back through this fragment's onSuccess
     * or onFailure. When offline, no dialog is shown and no request is sent, so neither callback
     * runs.
     */
    private void requestAgenda() {
        if(Utils.isNetworkAvailable(getActivity())) {
            // internet is available
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();
            list.add(new PropertyBean("languageId", "1"));
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // The returned list replaces the local one, and it is this returned list that is sent.
            list = new Utils().addBasicItemsToList(getActivity(), list);
            new AsyncWSDLService(getActivity(), "GetAgenda", list, this).execute();
        } else {
            try {
                // getString throws if the fragment is no longer attached, so the message is
                // skipped in that case rather than crashing.
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception e) {}
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with this
        // exception.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
        try{
            // A host that implements the listener but is not HomeActivity leaves homeActivity
            // null, which quietly turns off session detail navigation.
            homeActivity = (HomeActivity) context;
        }catch(Exception e){}
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both references point at the host activity and are cleared so a detached fragment does
        // not keep it alive.
        mListener = null;
        homeActivity = null;
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            // Guarded so a failure while closing the dialog cannot stop the reply from being
            // parsed.
            dialog.dismiss();
        }catch (Exception e){}
        try {
            JSONObject jsonObject = new Utils().getJsonObject(result);
            JSONObject jo = jsonObject.getJSONObject("response");
            App.messageLog("Magix Event", jo.toString());
            // GroupedSession is read as text and tokenized again so its shape can be tested:
            // nextValue yields a JSONObject for a single date group or a JSONArray for several.
            String data = jo.getString("GroupedSession");
            Object json = new JSONTokener(data).nextValue();
            // each reply replaces the groups shown
            groupedSessionsBeans_list.clear();
            // Single-group reply, e.g. {"Date":"d1","session":[s1,s2]}, gives one group holding
            // two sessions.
            if (json instanceof JSONObject) {
                JSONObject myObj = (JSONObject) json;
                GroupedSessionsBean groupedSessionsBean = new GroupedSessionsBean();
                groupedSessionsBean.setDate(myObj.getString("Date"));

                // The session field has the same two shapes one level down: a lone object becomes
                // a one-element list, and an array is copied in order.
                String sessions_data = myObj.getString("session");
                Object json_2 = new JSONTokener(sessions_data).nextValue();
                if (json_2 instanceof JSONObject) {
                    JSONObject s_obj = (JSONObject) json_2;
                    SessionsBean s_bean = new SessionsBean();
                    s_bean.setId(s_obj.getInt("id"));
                    s_bean.setName(s_obj.getString("name"));
                    s_bean.setStartTime(s_obj.getString("startTime"));
                    s_bean.setEndTime(s_obj.getString("endTime"));
                    s_bean.setEndDateTime(s_obj.getString("endDateTime"));
                    // getInt and getBoolean throw when a key is missing or has the wrong type;
                    // that sends the whole reply to the catch below, after the groups list was
                    // already cleared.
                    s_bean.setRegistered(s_obj.getBoolean("registered"));
                    s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                    s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                    // Each group gets its own new list, so groups never share session entries.
                    ArrayList<SessionsBean> list = new ArrayList<SessionsBean>();
                    list.add(s_bean);
                    groupedSessionsBean.setSessions_list(list);
                } else if (json_2 instanceof JSONArray) {
                    JSONArray s_arr = (JSONArray) json_2;
                    ArrayList<SessionsBean> list = new ArrayList<SessionsBean>();
                    for (int j = 0; j < s_arr.length(); j++) {
                        JSONObject s_obj = s_arr.getJSONObject(j);
                        SessionsBean s_bean = new SessionsBean();
                        s_bean.setId(s_obj.getInt("id"));
                        s_bean.setName(s_obj.getString("name"));
                        s_bean.setStartTime(s_obj.getString("startTime"));
                        s_bean.setEndTime(s_obj.getString("endTime"));
                        s_bean.setEndDateTime(s_obj.getString("endDateTime"));
                        s_bean.setRegistered(s_obj.getBoolean("registered"));
                        s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                        s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                        list.add(s_bean);
                    }
                    groupedSessionsBean.setSessions_list(list);
                }
                // The adapter and updateAgenda work on this same list.
                groupedSessionsBeans_list.add(groupedSessionsBean);

                // The adapter is only built once the group is added, so it sees the complete list.
                adapterAgenda = new MyExpandableListAdapter(getActivity(), groupedSessionsBeans_list);
                agenda_listView.setAdapter(adapterAgenda);

            } else if (json instanceof JSONArray) {
                // Array reply, e.g. two elements, where the first has a session array of 3 and the
                // second a single session object, gives groups with 3 and 1 children, in reply
                // order.
                JSONArray ja = (JSONArray) json;
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject myObj = ja.getJSONObject(i);
                    GroupedSessionsBean groupedSessionsBean = new GroupedSessionsBean();
                    groupedSessionsBean.setDate(myObj.getString("Date"));

                    String sessions_data = myObj.getString("session");
                    Object json_2 = new JSONTokener(sessions_data).nextValue();
                    if (json_2 instanceof JSONObject) {
                        JSONObject s_obj = (JSONObject) json_2;
                        SessionsBean s_bean = new SessionsBean();
                        s_bean.setId(s_obj.getInt("id"));
                        s_bean.setName(s_obj.getString("name"));
                        s_bean.setStartTime(s_obj.getString("startTime"));
                        s_bean.setEndTime(s_obj.getString("endTime"));
                        s_bean.setEndDateTime(s_obj.getString("endDateTime"));
                        s_bean.setRegistered(s_obj.getBoolean("registered"));
                        s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                        s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                        ArrayList<SessionsBean> list = new ArrayList<SessionsBean>();
                        list.add(s_bean);
                        groupedSessionsBean.setSessions_list(list);
                    } else if (json_2 instanceof JSONArray) {
                        JSONArray s_arr = (JSONArray) json_2;
                        ArrayList<SessionsBean> list = new ArrayList<SessionsBean>();
                        for (int j = 0; j < s_arr.length(); j++) {
                            JSONObject s_obj = s_arr.getJSONObject(j);
                            SessionsBean s_bean = new SessionsBean();
                            s_bean.setId(s_obj.getInt("id"));
                            s_bean.setName(s_obj.getString("name"));
                            s_bean.setStartTime(s_obj.getString("startTime"));
                            s_bean.setEndTime(s_obj.getString("endTime"));
                            s_bean.setEndDateTime(s_obj.getString("endDateTime"));
                            s_bean.setRegistered(s_obj.getBoolean("registered"));
                            s_bean.setNotificationPeriod(s_obj.getInt("notificationPeriod"));
                            s_bean.setPlaceId(s_obj.getInt("PlaceId"));
                            list.add(s_bean);
                        }
                        groupedSessionsBean.setSessions_list(list);
                    }
                    groupedSessionsBeans_list.add(groupedSessionsBean);
                }

                // Built once after the loop instead of per element, so the list view is set only
                // after all groups are parsed.
                adapterAgenda = new MyExpandableListAdapter(getActivity(), groupedSessionsBeans_list);
                agenda_listView.setAdapter(adapterAgenda);
            }
            App.messageLog("Magix Event",groupedSessionsBeans_list.toString());
        } catch (Exception e) {
            // Any malformed response ends here: it is printed and no new adapter is set.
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
     * Resolves the clicked row to its session id and passes it as text to SessionDetailsFragment.
     * Out-of-range positions would throw here, so they must come from the same list the adapter
     * shows. Does nothing when the host is not a HomeActivity.
     */
    public void startSessionDetailsFragment(int group_position, int child_position){
        if (homeActivity != null) {
            Fragment fragment = SessionDetailsFragment.newInstance(""+groupedSessionsBeans_list.get(group_position).getSessions_list().get(child_position).getId(), "");
            homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_sessions_details));
        }
    }
}
