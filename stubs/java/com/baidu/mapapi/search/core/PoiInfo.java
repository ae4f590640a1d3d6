// Stand-in for com.baidu.mapapi.search.core.PoiInfo (Baidu search SDK): a named place.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public LatLng location;
}
