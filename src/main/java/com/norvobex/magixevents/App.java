/*
 * Sets up process-wide services once, when the application is created: the Facebook SDK, the
 * Universal Image Loader singleton with four shared display-option sets, and one BeaconManager
 * kept in a static field. Other code reads the options and the beacon manager through static
 * members, so these stay null until onCreate has run. The instance also holds whichever activity a
 * caller last registered as current. It builds a single Google Analytics tracker lazily, under the
 * instance lock.
 */
package com.norvobex.magixevents;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.estimote.sdk.BeaconManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * The application: sets up the image loader, the Facebook SDK and the shared beacon manager, keeps
 * the activity in front and hands out the analytics tracker.
 */
public class App extends Application {

    /** Images with the launcher icon while loading and on failure. */
    public static DisplayImageOptions options;
    /** Images with no placeholder, for the callers that show their own progress. */
    public static DisplayImageOptions options_2;
    /**
     * Circular copies of options and options_2: cloneFrom keeps their placeholders and caching,
     * and only the displayer changes.
     */
    public static DisplayImageOptions options_circle;
    public static DisplayImageOptions options_circle_2;

    private static BeaconManager beaconManager;

    private Activity mCurrentActivity = null;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The loader is initialised before any option set is built, and before any activity can
        // ask it to display an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        options_2 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        options_circle = new DisplayImageOptions.Builder().cloneFrom(options)
                .displayer(new CircleBitmapDisplayer())
                .build();
        options_circle_2 = new DisplayImageOptions.Builder().cloneFrom(options_2)
                .displayer(new CircleBitmapDisplayer())
                .build();
        beaconManager = new BeaconManager(getApplicationContext());
    }

    public static void messageLog(String tag, String msg) {
        // String concatenation turns a null msg into the text "null" before it reaches Log.d.
        Log.d(tag, "" + msg);
    }

    public static BeaconManager getBeaconManager() {
        // This stays null until App.onCreate has run; after that, every caller gets the same
        // manager.
        return beaconManager;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Whatever is passed, null included, replaces the previous value.
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * The tracker for the whole app, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        // Because the method is synchronized, concurrent first calls build only one tracker; the
        // tracking id comes from the ga_trackingId string resource.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
