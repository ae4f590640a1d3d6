// Stand-in for com.baidu.location.BDLocation (Baidu location SDK): one location fix,
// made from the steward.location setting (see StandInLocation).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String address;

    BDLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres; a fixed value for the stand-in. */
    public float getRadius() {
        return 10f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getAddrStr() {
        return address;
    }

    /** The place at the fix: one Poi named after the address. */
    public List<Poi> getPoiList() {
        List<Poi> list = new ArrayList<>();
        list.add(new Poi(address));
        return list;
    }
}
