/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** An activity that shows a MapView. */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
