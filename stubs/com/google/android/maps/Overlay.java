/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/** A layer drawn over the map. */
public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
