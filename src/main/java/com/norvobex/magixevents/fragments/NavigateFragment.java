/*
 * Lets the user pick a start place and a destination place from two spinners, then shows a
 * zoomable route image returned by the "GetDirectionFromToPlace" web service call. onCreate reads
 * the optional preset place ids. onCreateView seeds each spinner list with a placeholder at index
 * 0. onViewCreated sends "GetPlaces". Its reply, handled in onSuccess, fills both lists and calls
 * checkArguments, which preselects any preset ids and asks for a route at once. After that, the
 * search button validates the two selections and asks again. Both calls share the dialog field,
 * which onSuccess and onFailure dismiss, and the route's imageUrl is loaded by ImageLoader while
 * the progress bar is visible.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.PlaceBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.adapter.PlacesSpinnerAdapter;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.customviews.TouchImageView;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements WSDLCallBack so that both web service calls report back through onSuccess and
 * onFailure here, and OnClickListener for the search button; the host context must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
public class NavigateFragment extends Fragment implements WSDLCallBack, View.OnClickListener {


    /**
     * Bundle keys under which newInstance stores the preset start id and the preset destination
     * id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Raw copies of the two arguments; the code works with dir_from and dir_to instead.
     */
    private int mParam1;
    private int mParam2;
    public static final String TAG = "navigate_fragment";

    private Tracker mTracker;
    /**
     * Static, so it is shared by every instance and reflects only the instance created most
     * recently: true when that instance got both preset ids.
     */
    public static boolean isAdded = false;
    private OnFragmentInteractionListener mListener;

    private Spinner navigate_from,navigate_to;
    private TouchImageView navigate_img;
    private Button search_btn;
    private ProgressBar progressBar;
    private MyProgressDialog dialog;
    private PlacesSpinnerAdapter adapter_from,adapter_to;
    /**
     * Back adapter_from and adapter_to. Index 0 always holds the placeholder with id -1, and
     * validateData treats position 0 as "nothing chosen".
     */
    private ArrayList<PlaceBean> place_list_from,place_list_to;
    private String img_ulr;

    /**
     * -1 means no preset; onCreate overwrites both from the arguments when they exist.
     */
    private int dir_from = -1,dir_to = -1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NavigateFragment.
     */
    public static NavigateFragment newInstance(int param1, int param2) {
        // Example: newInstance(4, 7) makes onCreate set dir_from 4 and dir_to 7, so the route from
        // place 4 to place 7 is requested as soon as the places arrive.
        NavigateFragment fragment = new NavigateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NavigateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, dir_from and dir_to stay -1 and checkArguments later takes its
        // no-preset branch.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);

            dir_from = mParam1;
            dir_to = mParam2;
        }
        // Reset first because the flag is static and may still hold a value from an earlier
        // instance.
        isAdded = false;
        if(dir_from != -1 && dir_to != -1){
            isAdded = true;
        }
        place_list_to = new ArrayList<PlaceBean>();
        place_list_from = new ArrayList<PlaceBean>();

        // If this lookup throws, mTracker stays null, and the call in onResume then throws into
        // its own catch.
        try {
            App application = (App) getActivity().getApplication();
            mTracker = application.getDefaultTracker();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Sends one screen-view hit each time the fragment resumes.
            mTracker.setScreenName("name: navigation screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_navigate, container, false);
        // Runs before the view is returned so the spinners and adapters exist when onViewCreated
        // starts GetPlaces, whose reply writes into them.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView){
        navigate_from = (Spinner) rootView.findViewById(R.id.navigate_from);
        navigate_to = (Spinner) rootView.findViewById(R.id.navigate_to);
        search_btn = (Button) rootView.findViewById(R.id.navigate_search_btn);
        navigate_img = (TouchImageView) rootView.findViewById(R.id.navigate_img);
        progressBar = (ProgressBar) rootView.findViewById(R.id.navigate_progress);

        search_btn.setOnClickListener(this);

        // The lists are created once in onCreate and outlive the view, so they are cleared here.
        // Otherwise a recreated view would keep the old places and get them added again by the
        // next GetPlaces reply.
        place_list_from.clear();
        place_list_from.add(new PlaceBean(-1,getString(R.string.navigate_location_from),""));
        adapter_from = new PlacesSpinnerAdapter(getActivity(),R.layout.spinner_row,place_list_from);
        navigate_from.setAdapter(adapter_from);

        place_list_to.clear();
        place_list_to.add(new PlaceBean(-1,getString(R.string.navigate_location_to),""));
        adapter_to = new PlacesSpinnerAdapter(getActivity(),R.layout.spinner_row,place_list_to);
        navigate_to.setAdapter(adapter_to);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent only after initViews has built the adapters, because onSuccess notifies them and
        // sets spinner selections.
        requestGetPlaces();
    }

    private void requestGetPlaces() {
        // When offline, only a message is shown and no dialog opens, so the spinners keep just
        // their placeholders.
        if (Utils.isNetworkAvailable(getActivity())) {
            // Stored in a field so that onSuccess or onFailure can dismiss it when the call
            // returns.
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> properties = new ArrayList<>();

            // languageId is always "1"; userId comes from the logged-in user, and
            // addBasicItemsToList returns the list that is actually sent.
            properties.add(new PropertyBean("languageId", "1"));
            properties.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));

            properties = new Utils().addBasicItemsToList(getActivity(), properties);
            new AsyncWSDLService(getActivity(), "GetPlaces", properties, this).execute();
        } else {
            try{
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            }catch (Exception e){}
        }
    }

    private void requestGetDirectionFromToPlace(int from_id, int to_id) {

        // A user id of "0" gets the registration message and no request. This also applies to the
        // automatic request made by checkArguments.
        if(new Utils().getLoginUser(getActivity()).getId().equals("0")){
            try{
                Utils.showMessage(getActivity(), getString(R.string.registration_message));
            }catch (Exception e){}
        }else{

            if (Utils.isNetworkAvailable(getActivity())) {
                dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
                ArrayList<PropertyBean> properties = new ArrayList<>();

                properties.add(new PropertyBean("languageId", "1"));
                properties.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
                // Ids are sent as decimal strings by concatenation, for example 4 becomes "4".
                properties.add(new PropertyBean("sourcePlaceId", "" + from_id));
                properties.add(new PropertyBean("destinationPlaceId", "" + to_id));

                properties = new Utils().addBasicItemsToList(getActivity(), properties);
                new AsyncWSDLService(getActivity(), "GetDirectionFromToPlace", properties, this).execute();
            } else {
                try{
                    Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
                }catch (Exception e){}
            }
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the detached activity is no longer held.
        mListener = null;
    }

    @Override
    public void onSuccess(String request_type, String result_string) {

        try {
            // Exceptions are swallowed so that a null or already gone dialog does not stop the
            // reply from being handled.
            dialog.dismiss();
        } catch (Exception e) {}

        App.messageLog(TAG, result_string);
        // The reply is routed by comparing request_type, ignoring case, with the method name that
        // was passed to AsyncWSDLService.
        if(request_type.equalsIgnoreCase("GetPlaces")){
            try {
                JSONObject j_result = new Utils().getJsonObject(result_string);
                PlaceBean place;
                if (j_result != null) {

                    JSONObject response = j_result.getJSONObject("response");
                    if(response != null){
                        String places = response.getString("place");
                        // "place" may hold a single object or an array of objects
                        Object json = new JSONTokener(places).nextValue();

                        if (json instanceof JSONObject){
                            JSONObject j = (JSONObject) json;

                            place = new PlaceBean();
                            place.setId(j.getInt("id"));
                            place.setName(j.getString("name"));
                            place.setDescription(j.getString("description"));
                            // The same PlaceBean goes into both lists, so after their placeholders
                            // the two spinners list identical places in the same order.
                            place_list_from.add(place);
                            place_list_to.add(place);

                            adapter_to.notifyDataSetChanged();
                            adapter_from.notifyDataSetChanged();

                        }else if (json instanceof JSONArray){
                            JSONArray j_array = (JSONArray) json;

                            // Elements are appended in reply order; a reply with 2 places leaves
                            // each list with 3 entries, placeholder included.
                            for (int i = 0; i < j_array.length(); i++){
                                JSONObject j =  j_array.getJSONObject(i);

                                place = new PlaceBean();
                                place.setId(j.getInt("id"));
                                place.setName(j.getString("name"));
                                place.setDescription(j.getString("description"));
                                place_list_from.add(place);
                                place_list_to.add(place);

                                adapter_to.notifyDataSetChanged();
                                adapter_from.notifyDataSetChanged();
                            }

                        }
                    }


                    // Runs only after parsing so that the preset ids can be matched to spinner
                    // positions; it also runs when "place" is neither an object nor an array.
                    checkArguments();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else if(request_type.equalsIgnoreCase("GetDirectionFromToPlace")) {
            App.messageLog(TAG, "== WSDL_METHOD_GET_DIRECTION_FROM_TO_PLACE ==");
            try {
                JSONObject j_result = new Utils().getJsonObject(result_string);

                if (j_result != null) {
                    JSONObject response = j_result.getJSONObject("response");

                    if(response != null){

                        // The service reply carries the route as an image URL, kept in img_ulr.
                        img_ulr = response.getString("imageUrl");

                        if(img_ulr != null){
                            // App.options_2 supplies the display options; the listener shows the
                            // progress bar while loading and hides it when loading ends or fails.
                            ImageLoader.getInstance().displayImage(img_ulr, navigate_img, App.options_2, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressBar.setVisibility(View.GONE);
                                    navigate_img.invalidate();
                                    // Resets zoom so a new route image starts unscaled instead of
                                    // keeping the previous zoom and pan.
                                    navigate_img.resetZoom();
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // Turns the loader's failure type into a short toast text; the
                                    // progress bar is hidden afterwards either way.
                                    String message = null;
                                    switch (failReason.getType()) {
                                        case IO_ERROR:
                                            message = "Input/Output error";
                                            break;
                                        case DECODING_ERROR:
                                            message = "Image can't be decoded";
                                            break;
                                        case NETWORK_DENIED:
                                            message = "Downloads are denied";
                                            break;
                                        case OUT_OF_MEMORY:
                                            message = "Out Of Memory error";
                                            break;
                                        case UNKNOWN:
                                            message = "Unknown error";
                                            break;
                                    }
                                    Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure() {

        try {
            // Only closes the dialog; no message is shown on failure here.
            dialog.dismiss();
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View v) {
        // Only the search button is handled; clicks on other views do nothing.
        switch (v.getId()){
            case R.id.navigate_search_btn:
                onSearchBTNClicked();
                break;
        }
    }

    private void onSearchBTNClicked(){
        if(validateData()){
            // The selected positions index the same lists the adapters display, so the PlaceBean
            // at each position gives the id. validateData has already ruled out position 0 for
            // both spinners.
            requestGetDirectionFromToPlace(place_list_from.get(navigate_from.getSelectedItemPosition()).getId(),
                    place_list_to.get(navigate_to.getSelectedItemPosition()).getId());
        }
    }

    private boolean validateData(){
        boolean is_valid = false;

        // The start spinner is checked first, so at most one message appears even when both are
        // unset.
        if(navigate_from.getSelectedItemPosition() == 0){
            try{
                Utils.showMessage(getActivity(), getString(R.string.select_location_from));
            }catch (Exception e){
            }
        }else if(navigate_to.getSelectedItemPosition() == 0){
            try{
                Utils.showMessage(getActivity(), getString(R.string.select_location_to));
            }catch (Exception e){
            }
        }else{
            is_valid = true;
        }

        return is_valid;
    }

    private void checkArguments(){
        // Both presets must be present; a single preset is treated as no preset.
        if(dir_from != -1 && dir_to != -1){

            if(navigate_from != null && place_list_from != null){
                // The loop has no break, so the last matching index wins. If no id matches, the
                // selection is left unchanged, yet the request below still uses the preset ids.
                for(int i = 0; i < place_list_from.size(); i++){
                    if(place_list_from.get(i).getId() == dir_from){
                        navigate_from.setSelection(i);
                    }
                }
            }

            if(navigate_to != null && place_list_to != null){
                for(int i = 0; i < place_list_to.size(); i++){
                    if(place_list_to.get(i).getId() == dir_to){
                        navigate_to.setSelection(i);
                    }
                }
            }

            // Example: with presets 4 and 7 the spinners show those places and the request sends
            // sourcePlaceId "4" and destinationPlaceId "7".
            requestGetDirectionFromToPlace(dir_from,dir_to);
        }else{
            // Without presets it sends sourcePlaceId "0" and destinationPlaceId "0", so an image
            // is requested before the user picks anything.
            requestGetDirectionFromToPlace(0,0);
        }
    }

}
