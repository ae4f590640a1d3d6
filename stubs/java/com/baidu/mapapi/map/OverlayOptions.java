// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK): what to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
