// Stand-in for com.baidu.mapapi.map.Projection (Baidu map SDK): converts between map points and
// view pixels with a plain equirectangular projection around the map's centre
// (256 * 2^zoom pixels for 360 degrees).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, status.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng point) {
        double scale = pixelsPerDegree();
        int x = (int) Math.round(width / 2.0 + (point.longitude - status.target.longitude) * scale);
        int y = (int) Math.round(height / 2.0 - (point.latitude - status.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree();
        return new LatLng(status.target.latitude - (point.y - height / 2.0) / scale,
                status.target.longitude + (point.x - width / 2.0) / scale);
    }
}
