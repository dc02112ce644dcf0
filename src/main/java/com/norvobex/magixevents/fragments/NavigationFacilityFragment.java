/*
 * Shows the route image from a start place the user picks to one fixed facility, which is passed
 * in as a FacilityBean. onViewCreated sends "GetPlaces", and its reply fills only the start
 * spinner. checkArguments then turns the destination spinner into a single entry named after the
 * facility, selects the first real place and calls "GetDirectionFromPlaceToFacility". The search
 * button repeats that call with whatever start place is selected. Both calls share the dialog
 * field, which is dismissed in onSuccess and onFailure, and the returned imageUrl is loaded into
 * the zoomable image with a progress bar.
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
import com.norvobex.magixevents.Beans.FacilityBean;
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
 * Receives both web service replies through WSDLCallBack and search clicks through
 * OnClickListener; the host context must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
public class NavigationFacilityFragment extends Fragment implements WSDLCallBack, View.OnClickListener {

    /**
     * Key under which newInstance stores the FacilityBean as a Serializable.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The destination facility; it stays null when the fragment was created without arguments.
     */
    private FacilityBean mParam1;
    public static final String TAG = "Navigation_facility_fragment";
    private Tracker mTracker;

    private OnFragmentInteractionListener mListener;

    /**
     * After checkArguments, navigate_to only displays the facility name. Its selection is never
     * read for a request.
     */
    private Spinner navigate_from,navigate_to;
    private Button search_btn;
    private TouchImageView img;
    private ProgressBar progressBar;

    private MyProgressDialog dialog;
    private PlacesSpinnerAdapter adapter_from,adapter_to;
    /**
     * Index 0 of each list holds a placeholder with id -1; checkArguments depends on this when it
     * reads index 1 as the first real place.
     */
    private ArrayList<PlaceBean> place_list_from,place_list_to;

    /**
     * After checkArguments, dir_to holds the facility id used by every later search, and dir_from
     * the id of the first loaded place.
     */
    private int dir_from = -1,dir_to = -1;
    private String img_ulr = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment NavigationFacilityFragment.
     */
    public static NavigationFacilityFragment newInstance(FacilityBean param1) {
        // putSerializable requires FacilityBean to be Serializable, and onCreate casts it back
        // from the Bundle.
        NavigationFacilityFragment fragment = new NavigationFacilityFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public NavigationFacilityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A null or missing argument leaves mParam1 null, which makes checkArguments do
            // nothing.
            mParam1 = (FacilityBean) getArguments().getSerializable(ARG_PARAM1);
        }

        place_list_to = new ArrayList<PlaceBean>();
        place_list_from = new ArrayList<PlaceBean>();

        // If this lookup throws, mTracker stays null, and onResume's call then fails inside its
        // own catch.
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
            // Sends one screen-view hit per resume.
            mTracker.setScreenName("name: navigation f screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_navigation_facility, container, false);
        // Builds the views and adapters before GetPlaces is sent from onViewCreated, since the
        // reply updates them.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Places are requested only once the view exists, because the reply selects spinner items.
        requestGetPlaces();
    }

    private void initViews(View rootView){
        navigate_from = (Spinner) rootView.findViewById(R.id.navigate_from);
        navigate_to = (Spinner) rootView.findViewById(R.id.navigate_to);
        search_btn = (Button) rootView.findViewById(R.id.navigate_search_btn);
        search_btn.setOnClickListener(this);
        img = (TouchImageView) rootView.findViewById(R.id.navigate_fac_img);
        progressBar = (ProgressBar) rootView.findViewById(R.id.navigate_fac_progress);

        // The lists live from onCreate onward, so they are cleared here to avoid duplicate places
        // when the view is recreated and reloaded.
        place_list_from.clear();
        place_list_from.add(new PlaceBean(-1,getString(R.string.navigate_location_from),""));
        adapter_from = new PlacesSpinnerAdapter(getActivity(),R.layout.spinner_row,place_list_from);
        navigate_from.setAdapter(adapter_from);

        place_list_to.clear();
        // This placeholder is replaced by the facility name in checkArguments when a facility was
        // given.
        place_list_to.add(new PlaceBean(-1,getString(R.string.navigate_location_to),""));
        adapter_to = new PlacesSpinnerAdapter(getActivity(),R.layout.spinner_row,place_list_to);
        navigate_to.setAdapter(adapter_to);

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
        mListener = null;
    }

    private void requestGetPlaces() {
        if (Utils.isNetworkAvailable(getActivity())) {
            // Kept in a field so that the reply callbacks can dismiss it.
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> properties = new ArrayList<>();

            // languageId is always "1"; userId comes from the logged-in user, and
            // addBasicItemsToList returns the final list to send.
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

    /**
     * Takes the facility id first and the place id second; both callers pass dir_to, the facility
     * id, as the first argument.
     */
    private void requestGetDirectionFromPlaceToFacility(int facility_id, int place_id) {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> properties = new ArrayList<>();

            properties.add(new PropertyBean("languageId", "1"));
            properties.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // Each int is sent as a decimal string: place_id as sourcePlaceId and facility_id as
            // facilityId.
            properties.add(new PropertyBean("sourcePlaceId", ""+place_id));
            properties.add(new PropertyBean("facilityId", ""+facility_id));

            properties = new Utils().addBasicItemsToList(getActivity(), properties);
            new AsyncWSDLService(getActivity(), "GetDirectionFromPlaceToFacility", properties, this).execute();
        } else {
            try{
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            }catch (Exception e){}
        }
    }

    @Override
    public void onSuccess(String request_type, String result_string) {
        try {
            // Exceptions are ignored so that a missing dialog does not block handling of the
            // reply.
            dialog.dismiss();
        } catch (Exception e) {}

        // Routed by the method name given to AsyncWSDLService, compared without regard to case.
        if(request_type.equalsIgnoreCase("GetDirectionFromPlaceToFacility")){
            App.messageLog(TAG, "== WSDL_METHOD_GET_DIRECTION_FROM_TO_PLACE ==");
            try {
                JSONObject j_result = new Utils().getJsonObject(result_string);


                if (j_result != null) {
                    JSONObject response = j_result.getJSONObject("response");

                    if(response != null){
                        // The route comes back as an image URL, which is then loaded into img.
                        img_ulr = response.getString("imageUrl");

                        if(img_ulr != null){
                            // Shows the progress bar while loading and hides it on success or
                            // failure; App.options_2 supplies the display options.
                            ImageLoader.getInstance().displayImage(img_ulr, img, App.options_2, new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // Maps the loader's failure type to a toast text.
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

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    progressBar.setVisibility(View.GONE);
                                    img.invalidate();
                                    // Resets zoom so each new route image starts unscaled.
                                    img.resetZoom();
                                }
                            });
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(request_type.equalsIgnoreCase("GetPlaces")){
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
                            // Only the start list is filled, because the destination is always the
                            // facility.
                            place_list_from.add(place);

                            adapter_from.notifyDataSetChanged();

                        }else if (json instanceof JSONArray){
                            JSONArray j_array = (JSONArray) json;

                            // Places are appended in reply order after the placeholder; 3 places
                            // give a list of 4.
                            for (int i = 0; i < j_array.length(); i++){
                                JSONObject j =  j_array.getJSONObject(i);

                                place = new PlaceBean();
                                place.setId(j.getInt("id"));
                                place.setName(j.getString("name"));
                                place.setDescription(j.getString("description"));
                                place_list_from.add(place);

                                adapter_from.notifyDataSetChanged();
                            }

                        }
                    }


                    // Runs after parsing so that index 1 holds the first loaded place when at
                    // least one place arrived.
                    checkArguments();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void checkArguments(){
        // Skipped when there is no facility or its id is 0. Then dir_to stays -1, the destination
        // spinner keeps its placeholder, and a later search sends facilityId "-1".
        if(mParam1 != null && mParam1.getId() != 0){
            // Index 1 is read because index 0 is the placeholder.
            dir_from = place_list_from.get(1).getId();
            dir_to = mParam1.getId();

            // the destination is fixed to the facility passed in
            place_list_to.clear();
            // The id -1 here is never sent; requests take the facility id from dir_to instead.
            place_list_to.add(new PlaceBean(-1,mParam1.getName(),""));
            adapter_to.notifyDataSetChanged();

            // Position 1 is the place whose id is now in dir_from, so the spinner matches the
            // first request.
            navigate_from.setSelection(1);
            // The first request starts at that place: for facility id 12 and a first place with
            // id 3 it sends facilityId "12" and sourcePlaceId "3".
            requestGetDirectionFromPlaceToFacility(dir_to,dir_from);
        }
    }

    @Override
    public void onFailure() {

        try {
            // Closes the dialog, then reports the failure through Utils.showErrorMessage; each
            // step has its own catch so a failure in one does not skip the other.
            dialog.dismiss();
        } catch (Exception e) {}
        try {
            Utils.showErrorMessage(getActivity(), 0);
        } catch (Exception e) {}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigate_search_btn:
                if(validateData()){
                    // The facility id comes from dir_to, and the start id comes from the PlaceBean
                    // at the selected position of the same list the adapter shows.
                    requestGetDirectionFromPlaceToFacility(dir_to, place_list_from.get(navigate_from.getSelectedItemPosition()).getId());
                }
                break;
        }
    }

    private boolean validateData(){
        boolean is_valid = false;

        // Only the start spinner is checked because the destination is fixed; position 0 is the
        // placeholder.
        if(navigate_from.getSelectedItemPosition() == 0){
            try{
                Utils.showMessage(getActivity(), getString(R.string.select_location_from));
            }catch (Exception e){
            }
        }else{
            is_valid = true;
        }

        return is_valid;
    }

}
