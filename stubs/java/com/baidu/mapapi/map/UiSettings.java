// Stand-in for com.baidu.mapapi.map.UiSettings (Baidu map SDK): gesture switches, kept.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
