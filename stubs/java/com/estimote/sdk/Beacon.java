// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: one ranged beacon as a run or test hands it to BeaconManager.rangeBeacons.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {

    final UUID proximityUUID;
    final int major;
    final int minor;
    private final MacAddress macAddress;
    private final int measuredPower;
    private final int rssi;

    /** macAddress as "AA:BB:CC:DD:EE:FF"; measuredPower is the rssi expected at 1 m. */
    public Beacon(UUID proximityUUID, String macAddress, int major, int minor,
                  int measuredPower, int rssi) {
        this.proximityUUID = proximityUUID;
        this.macAddress = new MacAddress(macAddress);
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    /** Prints as "[AA:BB:CC:DD:EE:FF]". */
    public MacAddress getMacAddress() {
        return macAddress;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }

    public int getRssi() {
        return rssi;
    }
}
