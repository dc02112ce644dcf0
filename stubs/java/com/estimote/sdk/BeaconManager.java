// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: the beacon radio is a device, so nothing scans; a run or test hands ranged beacons to
// rangeBeacons(), which passes them to the ranging listener for each region being ranged.
// connect() calls onServiceReady right away, on the calling thread. Ranging listener calls happen
// on the thread that calls rangeBeacons() (the app's listener starts AsyncTasks, so use the main
// thread). Monitored regions are kept, but the monitoring listener is never called.
package com.estimote.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private RangingListener rangingListener;
    private MonitoringListener monitoringListener;
    private final List<Region> rangedRegions = new ArrayList<Region>();
    private final List<Region> monitoredRegions = new ArrayList<Region>();
    private boolean ready;

    public BeaconManager(Context context) {
    }

    /** Nothing scans, so the period has no effect. */
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    /** Nothing scans, so the period has no effect. */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }

    /**
     * Connects and calls callback.onServiceReady() right away, on the calling thread; beacons are
     * passed on from then on.
     */
    public void connect(ServiceReadyCallback callback) {
        if (callback != null) {
            callback.onServiceReady();
        }
        ready = true;
    }

    /** Stops all ranging and monitoring; rangeBeacons() passes nothing until connect() again. */
    public void disconnect() {
        ready = false;
        rangedRegions.clear();
        monitoredRegions.clear();
    }

    /** Starts ranging the region (a region with the same identifier is replaced). */
    public void startRanging(Region region) {
        removeById(rangedRegions, region);
        rangedRegions.add(region);
    }

    /** Starts monitoring the region (a region with the same identifier is replaced). */
    public void startMonitoring(Region region) {
        removeById(monitoredRegions, region);
        monitoredRegions.add(region);
    }

    /**
     * The radio's part: while connected (after onServiceReady), passes each region being ranged
     * the given beacons that match it, in one onBeaconsDiscovered call per region.
     */
    public void rangeBeacons(List<Beacon> beacons) {
        if (!ready || rangingListener == null) {
            return;
        }
        for (Region region : new ArrayList<Region>(rangedRegions)) {
            List<Beacon> matching = new ArrayList<Beacon>();
            for (Beacon beacon : beacons) {
                if (region.matches(beacon)) {
                    matching.add(beacon);
                }
            }
            rangingListener.onBeaconsDiscovered(region, matching);
        }
    }

    private static void removeById(List<Region> regions, Region region) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            String id = regions.get(i).identifier;
            if (id == null ? region.identifier == null : id.equals(region.identifier)) {
                regions.remove(i);
            }
        }
    }
}
