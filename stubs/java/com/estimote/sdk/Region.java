// Stand-in for the outside beacon SDK (package com.estimote.sdk), which no registry serves.
// Here: a region to range or monitor; a null uuid, major or minor matches any beacon.
package com.estimote.sdk;

import java.util.UUID;

public class Region {

    final String identifier;
    final UUID proximityUUID;
    final Integer major;
    final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.proximityUUID))
                && (major == null || major.intValue() == beacon.major)
                && (minor == null || minor.intValue() == beacon.minor);
    }
}
