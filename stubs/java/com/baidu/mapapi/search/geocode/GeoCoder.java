// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu search SDK, an online service:
// not served). It knows one place, the one of the steward.location setting (see
// com.baidu.location.StandInLocation): a reverse geocoding of any point answers that place,
// on the main thread, to the listener set at that time.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null) {
            return false;
        }
        double[] point = StandInLocation.point();
        PoiInfo poi = new PoiInfo();
        poi.name = StandInLocation.address();
        poi.location = new LatLng(point[0], point[1]);
        List<PoiInfo> pois = new ArrayList<>();
        pois.add(poi);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
