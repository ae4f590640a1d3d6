// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu map SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng center, float zoom) {
        return new MapStatusUpdate(center, zoom);
    }

    /** Centres the map on the bounds; the zoom is kept. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(bounds != null ? bounds.getCenter() : null, null);
    }
}
