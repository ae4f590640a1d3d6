// Stand-in for com.baidu.mapapi.map.MapPoi (Baidu map SDK): a point of interest on the map.
// The stand-in map draws none, so none is ever clicked.
package com.baidu.mapapi.map;

public class MapPoi {
}
