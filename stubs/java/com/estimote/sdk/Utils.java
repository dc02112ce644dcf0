// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: the distance estimate of a ranged beacon.
package com.estimote.sdk;

public class Utils {

    private Utils() {
    }

    /**
     * Metres from the beacon, log-distance with path-loss exponent 2:
     * 10^((measuredPower - rssi) / 20). A beacon with rssi 0 is unknown: -1.
     */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) {
            return -1.0;
        }
        return Math.pow(10.0, (beacon.getMeasuredPower() - beacon.getRssi()) / 20.0);
    }
}
