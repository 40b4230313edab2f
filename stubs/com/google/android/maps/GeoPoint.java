/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

/** A point on the map in microdegrees (degrees times 1E6). */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
