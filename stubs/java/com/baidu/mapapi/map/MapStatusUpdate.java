// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK): a change of centre and/or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;   // null: keep the centre
    final Float zoom;      // null: keep the zoom

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom);
    }
}
