/*
 * Loads the "about us" content from the GetAboutUs web service and shows it as an image plus a web
 * page. onAttach insists that the host implements OnFragmentInteractionListener, onCreateView
 * binds the views, and onViewCreated starts the request. The request runs only when a network is
 * available and shows a progress dialog. AsyncWSDLService reports back through onSuccess or
 * onFailure, and both dismiss that dialog. onSuccess parses the "response" field into an
 * AboutUsBean, loads its image with its own spinner, and opens its text page in the WebView with a
 * second spinner. An analytics screen view is sent on each resume.
 */
package com.norvobex.magixevents.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.norvobex.magixevents.App;
import com.norvobex.magixevents.Beans.AboutUsBean;
import com.norvobex.magixevents.Beans.PropertyBean;
import com.norvobex.magixevents.R;
import com.norvobex.magixevents.customviews.MyProgressDialog;
import com.norvobex.magixevents.services.AsyncWSDLService;
import com.norvobex.magixevents.services.WSDLCallBack;
import com.norvobex.magixevents.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class AboutUsFragment extends Fragment implements WSDLCallBack {
    public static final String TAG = "About_Us_Fragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * progressBar covers the web page load and image_progress covers the image load; each is
     * hidden by its own callback.
     */
    private ProgressBar progressBar, image_progress;

    private OnFragmentInteractionListener mListener;

    private ImageView aboutUs_img;
    private WebView aboutUs_web;
    /**
     * Only created when a request starts; both callbacks wrap dismiss in a try so a missing dialog
     * is ignored.
     */
    private MyProgressDialog dialog;
    private AboutUsBean aboutUsBean;
    private Tracker mTracker;

    public AboutUsFragment() {
    }

    public static AboutUsFragment newInstance(String param1, String param2) {
        AboutUsFragment fragment = new AboutUsFragment();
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
        try {
            // If the application cast or the tracker lookup fails, mTracker stays null and
            // onResume's try swallows the resulting error.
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
            // Runs on every resume, so returning to this screen logs a new screen view each time.
            mTracker.setScreenName("name: About us screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        aboutUs_img = (ImageView) rootView.findViewById(R.id.about_us_imageView);
        image_progress = (ProgressBar) rootView.findViewById(R.id.my_progress);
        aboutUs_web = (WebView) rootView.findViewById(R.id.about_us_webView);
        // Allows pinch zoom with no on-screen zoom buttons, and the wide viewport with overview
        // mode fits the page to the screen width.
        aboutUs_web.getSettings().setBuiltInZoomControls(true);
        aboutUs_web.getSettings().setDisplayZoomControls(false);
        aboutUs_web.getSettings().setLoadWithOverviewMode(true);
        aboutUs_web.getSettings().setUseWideViewPort(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.about_us_progress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is made every time the view is created, so coming back to this fragment
        // fetches the content again.
        requestAboutUs();
    }

    private void requestAboutUs() {
        if (Utils.isNetworkAvailable(getActivity())) {
            dialog = MyProgressDialog.show(getActivity(), null, null, false, true);
            ArrayList<PropertyBean> list = new ArrayList<>();
            list.add(new PropertyBean("languageId", "1"));
            // The service gets a fixed language id of "1" and the logged-in user's id.
            list.add(new PropertyBean("userId", new Utils().getLoginUser(getActivity()).getId()));
            // addBasicItemsToList returns the list that is sent, so its result replaces the local
            // list.
            list = new Utils().addBasicItemsToList(getActivity(), list);
            // Passing this routes the service's result to onSuccess or onFailure.
            new AsyncWSDLService(getActivity(), "GetAboutUs", list, this).execute();
        } else {
            try {
                // getString throws if the fragment is no longer attached; that case is swallowed.
                Utils.showMessage(getActivity(), getString(R.string.no_internet_connection));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time with a RuntimeException.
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

    @Override
    public void onSuccess(String request_type, String result) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        try {
            App.messageLog(TAG, result);
            // A result that does not parse yields null, and then nothing is shown.
            JSONObject jo = new Utils().getJsonObject(result);
            if (jo != null) {
                // getString throws when "response" is absent; the outer catch swallows it, leaving
                // the screen empty with no message.
                String data = jo.getString("response");
                if (data != null) {
                    // The "response" field holds a JSON string that Gson maps onto AboutUsBean.
                    aboutUsBean = new Gson().fromJson(data, AboutUsBean.class);
                    if (aboutUsBean != null) {
                        // The image spinner shows when loading starts and hides on both success
                        // and failure.
                        ImageLoader.getInstance().displayImage(aboutUsBean.getImagePath(), aboutUs_img, App.options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                image_progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                image_progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                image_progress.setVisibility(View.GONE);
                            }
                        });

                        // The bean's text path is treated as a URL and loaded into the web view.
                        showWebView(aboutUsBean.getTextPath());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFailure() {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        try {
            // The 0 passed here selects which error message Utils shows.
            Utils.showErrorMessage(getActivity(), 0);
        } catch (Exception ignored) {
        }
    }

    private void showWebView(String url) {
        progressBar.setVisibility(View.VISIBLE);
        // Links open inside this WebView; returning true marks the URL as handled here rather than
        // passing it to another app.
        aboutUs_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is only made visible in showWebView, so it hides after the first
                // finished page and stays hidden when links are followed.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Load errors are not reported to the user.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        aboutUs_web.loadUrl(url);
    }

}
