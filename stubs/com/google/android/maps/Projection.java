/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns a GeoPoint into screen pixels from the map's centre and zoom (Mercator, 256 pixels for the
 * whole world at zoom 0, doubling with each level): points east of the centre land to its right,
 * points north of it above.
 */
public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double world = 256.0 * Math.pow(2, mapView.getZoomLevel());
        GeoPoint center = mapView.getMapCenter();
        double dx = (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 / 360.0 * world;
        double dy = (mercator(in.getLatitudeE6()) - mercator(center.getLatitudeE6())) / (2 * Math.PI) * world;
        out.set((int) Math.round(mapView.getWidth() / 2.0 + dx), (int) Math.round(mapView.getHeight() / 2.0 - dy));
        return out;
    }

    private static double mercator(int latitudeE6) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitudeE6 / 1E6)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }
}
