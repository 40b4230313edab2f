/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens for GPS fixes and keeps the last one; when drawn with a fix it calls drawMyLocation
 * with it. enableCompass listens to the orientation sensor for getOrientation.
 */
public class MyLocationOverlay extends Overlay {
    private final Context context;
    private Location lastFix;
    private float orientation;

    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            lastFix = location;
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private final SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            orientation = event.values[0];
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public MyLocationOverlay(Context context, MapView mapView) {
        this.context = context;
    }

    public boolean enableMyLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        return true;
    }

    public boolean enableCompass() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        return sensor != null && sm.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void disableMyLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(locationListener);
    }

    public void disableCompass() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(sensorListener);
    }

    /** The compass heading in degrees, 0 before any reading. */
    public float getOrientation() {
        return orientation;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (lastFix != null) {
            GeoPoint point = new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
            drawMyLocation(canvas, mapView, lastFix, point, lastFix.getTime());
        }
    }

    /** Draws a blue dot at the fix. */
    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
        Point point = mapView.getProjection().toPixels(myLocation, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        canvas.drawCircle(point.x, point.y, 8, paint);
    }
}
