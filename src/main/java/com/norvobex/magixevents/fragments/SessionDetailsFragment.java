/*
 * Shows the details of one event session and lets the user register for it, share it, open its
 * speakers, and follow its poll, question or directions links. Once the view exists, the fragment
 * asks the web service for the session's info, using the session id passed in its arguments. Every
 * reply comes back to onSuccess, which picks a branch by request type. Each request shows a
 * progress dialog and keeps it in the dialog field, and onSuccess or onFailure dismisses it.
 * fillUI fills the views and the speakers list. A tap on a speaker comes back through
 * showSpeakerProfileDialog and starts a GetSpeakerInfo request. The register checkbox drives the
 * RegisterSession and UnRegisterSession requests, and the box only stays changed once the server
 * confirms.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.Beans.SpeakerBean;
import com.norvobex.magixevents.Beans.SpeakerInfoBean;
import com.norvobex.magixevents.HomeActivity;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.AdapterSpeakersForSessions;
import com.norvobex.magixevents.customviews.DialogSpeakerProfile;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.MyConstants;
import com.norvobex.magixevents.utils.Utils;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements WSDLCallBack so that each AsyncWSDLService request it starts reports back here, with
 * the requests told apart by their type string. It is also the single click listener for all of
 * its buttons, which onClick separates by view id.
 */
public class SessionDetailsFragment extends Fragment implements WSDLCallBack, View.OnClickListener {
    public static final String TAG = "session_details_fragment";
    /**
     * Argument keys. The value under param1 is the session id: it is sent as "sessionId" and
     * parsed with Integer.parseInt when the agenda is refreshed.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private HomeActivity homeActivity;

    private TextView title_tv;
    private TextView time_tv;
    private TextView time_to;
    private TextView description_tv;
    private TextView location_tv;
    private TextView direction_btn;
    private ImageView share_faceBook;
    private ImageView share_twitter;
    private CheckBox register_chBox;
    private HListView speakers_listView;
    private TextView poll_tv;
    private TextView question_tv;
    private ScrollView scrollView;

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private Tracker mTracker;
    private MyProgressDialog dialog;


    /**
     * The registration state last confirmed, either by the session info or by a successful
     * register or unregister reply. After every tap, the checkbox is put back to this value.
     */
    private boolean is_registered = false;
    /**
     * One list object reused for the life of the fragment. fillUI clears it and refills it, and
     * the same reference is handed to the adapter.
     */
    private ArrayList<SpeakerBean> speakers_list = new ArrayList<>();
    private AdapterSpeakersForSessions adapter;
    /**
     * Stays -1 until fillUI reads "placeId". While it is -1, the directions button does nothing.
     */
    private int place_id = -1;
    /**
     * These stay null until fillUI reads them. A tap on poll or question while its URL is null
     * shows the empty_url message instead.
     */
    private String poll_url;
    private String question_url;

    public SessionDetailsFragment() {
    }

    public static SessionDetailsFragment newInstance(String param1, String param2) {
        SessionDetailsFragment fragment = new SessionDetailsFragment();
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
//init facebook share
        shareDialog = new ShareDialog(getActivity());

        // The registered callback methods are empty, so the outcome of a Facebook share is
        // ignored.
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }

        });

        // If the application is not an App, the cast throws and the error is only printed.
        // mTracker then stays null, and the try block in onResume swallows the resulting failure,
        // so no screen hit is sent.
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
            mTracker.setScreenName("name: " + "session details screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_session_details, container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        title_tv = (TextView) rootView.findViewById(R.id.session_details_title);
        scrollView = (ScrollView) rootView.findViewById(R.id.my_scrollview);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);

        description_tv = (TextView) rootView.findViewById(R.id.s_details_description_value);
        // ScrollingMovementMethod lets the description scroll its own text inside the outer
        // ScrollView. The two touch listeners below decide which of the two gets the drag.
        description_tv.setMovementMethod(new ScrollingMovementMethod());
        location_tv = (TextView) rootView.findViewById(R.id.s_details_location_value);
        time_tv = (TextView) rootView.findViewById(R.id.s_details_time_value);
        time_to = (TextView) rootView.findViewById(R.id.s_details_to_value);
        direction_btn = (TextView) rootView.findViewById(R.id.s_details_getDir_btn);
        direction_btn.setOnClickListener(this);
        share_faceBook = (ImageView) rootView.findViewById(R.id.s_details_share_facebook);
        share_faceBook.setOnClickListener(this);
        share_twitter = (ImageView) rootView.findViewById(R.id.s_details_share_twitter);
        share_twitter.setOnClickListener(this);
        register_chBox = (CheckBox) rootView.findViewById(R.id.s_details_register_chBox);
        register_chBox.setOnClickListener(this);
        speakers_listView = (HListView) rootView.findViewById(R.id.s_details_speakers_listView);
        speakers_listView.setHeaderDividersEnabled(true);
        speakers_listView.setFooterDividersEnabled(true);


        poll_tv = (TextView) rootView.findViewById(R.id.s_details_poll_img);
        poll_tv.setOnClickListener(this);
        question_tv = (TextView) rootView.findViewById(R.id.s_details_question_img);
        question_tv.setOnClickListener(this);

        // Touching outside the description lets the scroll view intercept again,
        // touching the description lets it scroll its own text.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            // Both listeners return false, so they never consume the touch. They only switch the
            // parent's intercept flag, and normal touch handling goes on.
            public boolean onTouch(View v, MotionEvent event) {
                description_tv.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        description_tv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                description_tv.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here, after onCreateView, so the views that fillUI writes into
        // already exist when the reply arrives.
        requestSessionInfo();
    }


    private void requestSessionInfo() {
        if (Utils.isNetworkAvailable(getActivity())) {
            // The field holds only the latest progress dialog. The first reply of any kind
            // dismisses whatever dialog is stored.
            dialog = MyProgressDialog.show(getActivity(), null, null, false,
                    true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();
            // The user id and session id come first, and addBasicItemsToList then returns the list
            // with the shared request properties added.
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            list.add(new PropertyBean("sessionId", mParam1));
            list = new Utils().addBasicItemsToList(getActivity(), list);

            new AsyncWSDLService(getActivity(), "GetSessionInfo", list,
                    this).execute();
        } else {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    private void requestRegisterSession() {
        // When the logged-in user's id is "0", no request is sent and the registration message is
        // shown instead. The same check opens unRequestRegisterSession.
        if (new Utils().getLoginUser(getActivity()).getId().equals("0")) {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.registration_message));
            } catch (Exception e) {
            }
        } else if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false,
                    true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();


            // The language id is always the fixed string "1" here, as it is in
            // requestSpeakersInfo.
            list.add(new PropertyBean("languageId", "1"));


            list.add(new PropertyBean("userId", new Utils()
                    .getLoginUser(getActivity()).getId()));

            list = new Utils().addBasicItemsToList(getActivity(), list);

            list.add(new PropertyBean("sessionId", mParam1));

            App.messageLog("Agenda_fragment", "sessionId: " + mParam1);

            new AsyncWSDLService(getActivity(), "RegisterSession", list,
                    this).execute();

        } else {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Mirrors requestRegisterSession with the same properties, but calls the "UnRegisterSession"
     * operation.
     */
    private void unRequestRegisterSession() {
        if (new Utils().getLoginUser(getActivity()).getId().equals("0")) {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.registration_message));
            } catch (Exception e) {
            }
        } else if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false,
                    true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();


            list.add(new PropertyBean("languageId", "1"));


            list.add(new PropertyBean("userId", new Utils()
                    .getLoginUser(getActivity()).getId()));

            list = new Utils().addBasicItemsToList(getActivity(), list);

            list.add(new PropertyBean("sessionId", mParam1));

            App.messageLog("Agenda_fragment", "sessionId: " + mParam1);

            new AsyncWSDLService(getActivity(), "UnRegisterSession", list,
                    this).execute();

        } else {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, or attaching fails. The cast to
        // HomeActivity may fail silently and leave homeActivity null. In that case the directions
        // button and the agenda refresh after registration are skipped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
            homeActivity = (HomeActivity) context;

        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Both references are cleared on detach, so a reply arriving afterwards finds homeActivity
        // null and skips the agenda refresh.
        homeActivity = null;
    }

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            // The dismiss sits inside a try block because dialog is null until a request has shown
            // one.
            dialog.dismiss();
        } catch (Exception e) {
        }
        // The request types are compared without regard to case, and a type matching no branch is
        // ignored once the dialog is dismissed.
        if (request_type.equalsIgnoreCase("GetSessionInfo")) {


            JSONObject jo;
            try {
                jo = new Utils().getJsonObject(result);
                App.messageLog("Magix Event", jo.toString());
                if (jo != null) {
                    JSONObject data = jo.getJSONObject("response");
                    if (data != null) {

                        // JSON keys are case-sensitive. This branch reads "StatusCode" with a
                        // capital S, while the register and unregister branches read "statusCode".
                        if (data.getInt("StatusCode") == 200) {
                            try {

                                // An exception thrown out of fillUI is swallowed here, so a partly
                                // filled screen gives no message.
                                fillUI(data);
                            } catch (Exception e) {
                            }

                        } else {
                            Utils.showErrorMessage(getActivity(), data.getInt("StatusCode"));
                        }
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
                    // The "response" value is read as a string and parsed by Gson into a
                    // SpeakerInfoBean. A non-null bean is shown as a DialogSpeakerProfile in the
                    // child fragment manager.
                    String data = jo.getString("response");
                    SpeakerInfoBean speakerInfoBean;
                    speakerInfoBean = new Gson().fromJson(data, SpeakerInfoBean.class);
                    if (speakerInfoBean != null) {
                        DialogFragment newFragment = DialogSpeakerProfile.newInstance(speakerInfoBean);
                        newFragment.show(getChildFragmentManager(), "missiles");
                    }
                }
            } catch (Exception e) {
            }
        } else if (request_type.equalsIgnoreCase("RegisterSession")) {
            try {
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject data = jo.getJSONObject("response");
                    if (data.getInt("statusCode") == 200) {
                        // On a 200 reply the state is confirmed, the box is checked, and
                        // HomeActivity is told the session id and its new state so the agenda
                        // lists can update. Any parse error, including a non-numeric mParam1,
                        // lands in the empty catch.
                        is_registered = true;
                        register_chBox.setChecked(is_registered);
                        if (homeActivity != null) {
                            homeActivity.refreshAgendaOrMyAgenda(Integer.parseInt(mParam1), is_registered);

                        }
                    } else {
                        Utils.showErrorMessage(getActivity(), data.getInt("statusCode"));
                    }
                }
            } catch (Exception e) {
            }
        } else if (request_type.equalsIgnoreCase("UnRegisterSession")) {

            try {
                JSONObject jo = new Utils().getJsonObject(result);
                if (jo != null) {
                    JSONObject data = jo.getJSONObject("response");
                    if (data.getInt("statusCode") == 200) {
                        is_registered = false;
                        register_chBox.setChecked(is_registered);
                        if (homeActivity != null) {
                            homeActivity.refreshAgendaOrMyAgenda(Integer.parseInt(mParam1), is_registered);

                        }
                    } else {
                        Utils.showErrorMessage(getActivity(), data.getInt("statusCode"));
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

    /**
     * Works in three independent try blocks, so a missing key in one group does not stop the
     * others. Within a group, the first missing key skips the rest of that group. For example, if
     * "placeId" is absent, the texts and the checkbox are still set, but place_id stays -1.
     */
    private void fillUI(JSONObject data) throws Exception {

        try {
            title_tv.setText(data.getString("name"));
            description_tv.setText(data.getString("description"));

            location_tv.setText(data.getString("placeName"));

            time_tv.setText(data.getString("StartTime"));
            time_to.setText(data.getString("EndTime"));

            // The box and the field are set from the same "registered" value, so the revert in
            // onClick starts from the server's view of the state.
            register_chBox.setChecked(data.getBoolean("registered"));
            is_registered = data.getBoolean("registered");

            place_id = data.getInt("placeId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getString throws on a missing key. If "PollUrl" is absent, neither URL is set, and
            // both stay null for onClick to catch.
            poll_url = data.getString("PollUrl");
            question_url = data.getString("QuestionUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // "speaker" may hold a single object or an array of objects
            String speakers = data.getString("speaker");
            // nextValue chooses the branch: text starting with "{" gives a JSONObject, and text
            // starting with "[" gives a JSONArray. Any other value leaves speakers_list empty and
            // sets no new adapter. For example, {"ID":5,"Name":"A"} yields a one-speaker list with
            // id 5.
            Object json = new JSONTokener(speakers).nextValue();
            speakers_list.clear();
            if (json instanceof JSONObject) {
                JSONObject jo2 = (JSONObject) json;
                SpeakerBean speakerBean = new SpeakerBean();
                speakerBean.setID(jo2.getInt("ID"));
                speakerBean.setName(jo2.getString("Name"));

                // The adapter gets speakers_list itself, so positions passed back to
                // showSpeakerProfileDialog index into it.
                speakers_list.add(speakerBean);

                adapter = new AdapterSpeakersForSessions(getActivity(), speakers_list, this);
                speakers_listView.setAdapter(adapter);

            } else if (json instanceof JSONArray) {
                JSONArray ja = (JSONArray) json;
                JSONObject jo2;
                // Each element needs an int "ID" and a "Name". If an element fails, the loop exits
                // to the catch with the earlier speakers already added to the list but no new
                // adapter set.
                for (int i = 0; i < ja.length(); i++) {

                    jo2 = ja.getJSONObject(i);
                    SpeakerBean speakerBean = new SpeakerBean();
                    speakerBean.setID(jo2.getInt("ID"));
                    speakerBean.setName(jo2.getString("Name"));
                    speakers_list.add(speakerBean);

                }
                adapter = new AdapterSpeakersForSessions(getActivity(), speakers_list, this);
                speakers_listView.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The position comes from the adapter and indexes the shared speakers_list. A position at or
     * beyond the list size is ignored, and nothing is requested.
     */
    public void showSpeakerProfileDialog(int position) {
        if (speakers_list != null && speakers_list.size() > position) {
            requestSpeakersInfo(speakers_list.get(position).getID());
        }
    }

    private void requestSpeakersInfo(int speaker_id) {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false,
                    true);
            ArrayList<PropertyBean> list = new ArrayList<PropertyBean>();


            list.add(new PropertyBean("languageId", "1"));


            list.add(new PropertyBean("userId", new Utils()
                    .getLoginUser(getActivity()).getId()));
            list = new Utils().addBasicItemsToList(getActivity(), list);
            // The speaker id is turned into a string by concatenating it with "". It is added
            // after the basic items.
            list.add(new PropertyBean("speakerId", "" + speaker_id));

            new AsyncWSDLService(getActivity(), "GetSpeakerInfo", list,
                    this).execute();

        } else {
            try {
                Utils.showMessage(getActivity(),
                        getString(R.string.no_internet_connection));
            } catch (Exception e) {
            }
        }
    }


    /**
     * Shares the session through an installed Twitter app.
     */
    private void shareWithTwitter() {

        App.messageLog(TAG, "------on twitter clicked ----");
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        // The description goes in as the subject and the title as the text, so the shared text is
        // the event link followed by the session title.
        Intent twitterIntent = getShareIntent("twitter", description_tv.getText().toString(), title_tv.getText().toString());
        if (twitterIntent != null) {
            targetedShareIntents.add(twitterIntent);
            // The single targeted intent is removed from the list and becomes the chooser's
            // target, which leaves an empty array for EXTRA_INITIAL_INTENTS.
            twitterIntent = Intent.createChooser(targetedShareIntents.remove(0), "");
            twitterIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            startActivity(twitterIntent);
        } else {
            try {
                Utils.showMessage(getActivity(), "No Twitter App!");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Queries every activity that handles ACTION_SEND for text/plain and takes the first one whose
     * package or class name, in lower case, contains type. It returns the intent pinned to that
     * package, or null when nothing matches or nothing handles the intent. For example, a type of
     * "twitter" matches any package with "twitter" in its name.
     */
    private Intent getShareIntent(String type,
                                  String subject, String text) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager packageManager = getActivity().getPackageManager();

        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share,
                0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type)
                        || info.activityInfo.name.toLowerCase().contains(type)) {

                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // The text is MyConstants.EVENT_URL_twitter, then a newline, then the text
                    // argument.
                    share.putExtra(Intent.EXTRA_TEXT, MyConstants.EVENT_URL_twitter + "\n" + text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return null;

            return share;
        }
        return null;
    }

    /**
     * Shares the session link through the Facebook share dialog.
     */
    private void shareWithFB() throws Exception {


        // When the dialog cannot show link content, nothing happens and the user gets no message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(title_tv.getText().toString())
                    .setContentUrl(Uri.parse(MyConstants.EVENT_URL))
                    .setQuote(title_tv.getText().toString())

                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s_details_getDir_btn:
                // Navigation needs both a loaded place id and a HomeActivity host. The
                // NavigateFragment is added under this fragment's TAG.
                if (place_id != -1 && homeActivity != null) {
                    Fragment fragment = NavigateFragment.newInstance(0, place_id);
                    homeActivity.addFragment(fragment, TAG, false, getString(R.string.title_navigate));
                }
                break;
            case R.id.s_details_register_chBox:
                // By the time onClick runs, the tap has already toggled the box, so isChecked is
                // the state the user wants. The box is then set back to the confirmed state, and
                // only a 200 reply moves it. For example, an unregistered user taps: the box
                // becomes checked, RegisterSession is sent, the box is unchecked again, and it is
                // checked once the reply succeeds.
                if (register_chBox.isChecked()) {
                    requestRegisterSession();
                } else {
                    unRequestRegisterSession();
                }
                register_chBox.setChecked(is_registered);
                break;
            case R.id.s_details_share_facebook:
                try {
                    shareWithFB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.s_details_share_twitter:
                try {
                    shareWithTwitter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.s_details_poll_img:
                try {
                    // A URL is opened only when fillUI read one. Otherwise the empty_url message
                    // is shown, and any error from opening the browser is printed.
                    if (poll_url != null) {
                        new Utils().openBrowser(getActivity(), poll_url);
                    } else {
                        try {
                            Utils.showMessage(getActivity(), getString(R.string.empty_url));
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.s_details_question_img:
                try {
                    if (question_url != null) {
                        new Utils().openBrowser(getActivity(), question_url);
                    } else {
                        try {
                            Utils.showMessage(getActivity(), getString(R.string.empty_url));
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
