/*
 * Stand-in for the Google Maps add-on for Android (com.google.android.maps), a renderer and
 * device library that is not served. Plain stand-in with only the members the app calls; no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre, the zoom (1..21), the satellite flag and the overlays, and draws the overlays
 * over a plain background (light for the map, dark for satellite) when it is drawn.
 */
public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private boolean satellite;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomControls zoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        postInvalidate();
    }

    /** Zoom in / out buttons that step the zoom level. */
    public View getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setOnZoomInClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.setZoom(zoom + 1);
                }
            });
            zoomControls.setOnZoomOutClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.setZoom(zoom - 1);
                }
            });
        }
        return zoomControls;
    }

    public void displayZoomControls(boolean takeFocus) {
        getZoomControls().setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(40, 60, 40) : Color.rgb(238, 234, 222));
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }
}
