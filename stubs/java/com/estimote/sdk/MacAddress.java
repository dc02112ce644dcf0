// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: a beacon's MAC address as Beacon.getMacAddress returns it; it prints in brackets,
// "[AA:BB:CC:DD:EE:FF]" (BaseActivity strips the brackets and colons).
package com.estimote.sdk;

public class MacAddress {

    private final String address;

    MacAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "[" + address + "]";
    }
}
