/*
 * Drives the park flow under Robolectric. Most tests start the main screen, click Park, and build
 * the map screen from the intent that click started. They then feed GPS fixes and drawn frames
 * through TestSupport, save, and read the stored row back. Geocoder calls are answered by
 * TestGeocoder, whose static lists setup resets: every reverse lookup gets one London address, and
 * name lookups get an empty list unless a test sets one. The screens share state through static
 * fields on gSpot, so setup clears the manual-entry flag and the save point first.
 */
package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Park: savemaplocation saves the GPS spot or a typed address (manualentry). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class ParkTest {
    /**
     * Expected fix position; stored rows and save points hold it in microdegrees, cast with
     * (int)(LAT * 1E6).
     */
    static final double LAT = 51.5007, LNG = -0.1246;

    @Before
    public void host() throws Exception {
        // Enables GPS, mounts the card, points the demo check at the local server, and starts a
        // main screen once, waiting for its progress dialog to close.
        TestSupport.hostAndStart();
        // Each test begins with no manual entry and no save point.
        gSpot.manualentry = false;
        gSpot.latSavePoint = gSpot.lngSavePoint = null;
        // TestGeocoder also records the latitude and longitude each reverse lookup was asked for.
        TestGeocoder.fromLocation = Arrays.asList(TestSupport.address("Westminster, London", "London", "SW1A 0AA", LAT, LNG));
        // Name lookups find nothing unless a test sets results.
        TestGeocoder.fromName = new ArrayList<Address>();
    }

    /**
     * Main screen from the latest park() call; the tab test hands the map screen's result back to
     * it.
     */
    private gSpot main;

    /** Park on the main screen, as a user would; returns the map screen it opens. */
    private savemaplocation park() throws Exception {
        main = TestSupport.startMain(null);
        main.findViewById(R.id.ParkButton).performClick();
        // Robolectric records started activities without launching them, so the intent is read
        // back here and built below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(savemaplocation.class.getName(), opened.getComponent().getClassName());
        // Clicking Park must leave the main screen's progress bar showing.
        assertEquals(View.VISIBLE, main.progressbar.getVisibility());
        return Robolectric.buildActivity(savemaplocation.class, opened).setup().get();
    }

    /**
     * Clicks Save and pumps the main looper through TestSupport.await, up to 10 s, until the
     * screen is finishing, so the row exists before the caller reads it.
     */
    private static void save(savemaplocation screen) throws Exception {
        screen.findViewById(R.id.SaveButtonMap).performClick();
        TestSupport.await(screen::isFinishing);
    }

    @Test
    public void saveStoresTheGpsSpotWithItsAddress() throws Exception {
        savemaplocation screen = park();
        MapView map = screen.findViewById(R.id.myMapView);
        // Before any fix, the map screen's static progress bar is visible.
        assertEquals(View.VISIBLE, savemaplocation.progressbar.getVisibility());

        TestSupport.fix(LAT, LNG, 8);
        TestSupport.drawFrame(map);
        // A fix with accuracy 8 followed by one drawn frame hides the bar, and the zoom must be
        // 14.
        assertEquals("progress bar hidden on the first drawn fix", View.INVISIBLE, savemaplocation.progressbar.getVisibility());
        assertEquals(14, map.getZoomLevel());

        // No frame is drawn after this fix, so zoom 18 and the new center must follow from the fix
        // itself.
        TestSupport.fix(LAT + 0.001, LNG, 24);
        assertEquals("zoom from this fix's accuracy (24)", 18, map.getZoomLevel());
        assertEquals((int) ((LAT + 0.001) * 1E6), map.getMapCenter().getLatitudeE6());
        // The final fix returns to LAT with accuracy 30; the save must use this one.
        TestSupport.fix(LAT, LNG, 30);
        TestSupport.drawFrame(map);

        save(screen);
        // The reverse lookup was asked for LAT, not LAT + 0.001, so the save used the latest fix.
        assertEquals(LAT, TestGeocoder.askedLatitude, 1e-6);
        Cursor spots = TestSupport.savedSpots();
        assertEquals(1, spots.getCount());
        spots.moveToFirst();
        // Microdegrees are compared with zero tolerance against the truncated int.
        assertEquals((int) (LAT * 1E6), spots.getDouble(spots.getColumnIndex("gpslat")), 0);
        assertEquals((int) (LNG * 1E6), spots.getDouble(spots.getColumnIndex("gpslong")), 0);
        assertEquals("Westminster, London", spots.getString(spots.getColumnIndex("address")));
        assertEquals("London", spots.getString(spots.getColumnIndex("city")));
        assertEquals("SW1A 0AA", spots.getString(spots.getColumnIndex("zipcode")));
        // Only checked for being non-empty, since the value depends on the clock.
        assertFalse(spots.getString(spots.getColumnIndex("datesaved")).isEmpty());
    }

    @Test
    public void mapListensToGpsAndCompassOnlyWhileShown() throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an orientation sensor so the screen has one to register a compass listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        main = TestSupport.startMain(null);
        main.findViewById(R.id.ParkButton).performClick();
        // Uses the controller itself rather than park() so the test can pause and resume the
        // screen.
        ActivityController<savemaplocation> screen = Robolectric.buildActivity(savemaplocation.class, shadowOf(main).getNextStartedActivity()).setup();
        screen.pause();
        // After pause, neither the GPS provider nor the sensor manager may have a listener left.
        assertTrue(shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        screen.resume();
        TestSupport.fix(LAT, LNG, 8);
        TestSupport.drawFrame(screen.get().findViewById(R.id.myMapView));
        // After resume, a fix plus a frame must again hide the bar, and a sensor listener must be
        // back.
        assertEquals("the overlay draws the fix after resume", View.INVISIBLE, savemaplocation.progressbar.getVisibility());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void tabsFillTheSavePointAndOpenCameraOrRecorder() throws Exception {
        // Each row holds a tab view id, the TAB_ID the map screen must return, and the activity
        // the main screen must then start.
        Object[][] tabs = {{R.id.CameraTab, 2, CameraActivity.class}, {R.id.RecorderTab, 3, saveaudio.class}};
        for (Object[] tab : tabs) {
            // A fresh park() on each pass, so main is the screen that receives this pass's result.
            savemaplocation screen = park();
            TestSupport.fix(LAT, LNG, 8);
            TestSupport.drawFrame(screen.findViewById(R.id.myMapView));
            screen.findViewById((Integer) tab[0]).performClick();
            // Waits until gSpot.city holds the locality of the reverse lookup.
            TestSupport.await(() -> "London".equals(gSpot.city));
            assertEquals(tab[1], shadowOf(screen).getResultIntent().getExtras().getInt(gSpot.TAB_ID));
            // The save point is held in microdegrees.
            assertEquals((int) (LAT * 1E6), gSpot.latSavePoint, 0);
            assertEquals("Westminster, London", gSpot.address);

            // receiveResult matches this intent to the one main started, then passes the map
            // screen's result to main.
            shadowOf(main).receiveResult(new Intent(main, savemaplocation.class), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
            assertEquals(((Class<?>) tab[2]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuSwitchesViewsAndOpensManualEntry() throws Exception {
        savemaplocation screen = park();
        MapView map = screen.findViewById(R.id.myMapView);
        // clickMenuItem returns true when the screen handles the item; the satellite and map items
        // toggle isSatellite.
        assertTrue(shadowOf(screen).clickMenuItem(savemaplocation.SATELLITEVIEW));
        assertTrue(map.isSatellite());
        assertTrue(shadowOf(screen).clickMenuItem(savemaplocation.MAPVIEW));
        assertFalse(map.isSatellite());
        assertTrue(shadowOf(screen).clickMenuItem(savemaplocation.MANUALENTRY));
        assertEquals(manualentry.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAddressMovesTheMapAndIsSaved() throws Exception {
        savemaplocation screen = park();
        MapView map = screen.findViewById(R.id.myMapView);
        TestSupport.fix(LAT, LNG, 8);
        TestSupport.drawFrame(map);

        // The name lookup yields coordinates only; the reverse lookup at those coordinates
        // supplies city and postcode.
        TestGeocoder.fromName = Arrays.asList(TestSupport.address("", "", "", 48.8584, 2.2945));
        TestGeocoder.fromLocation = Arrays.asList(TestSupport.address("Av. Gustave Eiffel", "Paris", "75007", 48.8584, 2.2945));
        // Built on its own, not from the map screen; the two screens share state only through
        // gSpot's statics.
        manualentry entry = Robolectric.buildActivity(manualentry.class).setup().get();
        ((EditText) entry.findViewById(R.id.ManualText)).setText("Tour Eiffel");
        entry.findViewById(R.id.Manual).performClick();
        // Waits for the typed text, not the geocoder's line, to become gSpot.address.
        TestSupport.await(() -> "Tour Eiffel".equals(gSpot.address));
        assertTrue(gSpot.manualentry);
        assertEquals(48.8584, gSpot.manlat, 1e-9);
        assertEquals(2.2945, gSpot.manlong, 1e-9);

        // A frame drawn after the entry must recenter the map on the typed coordinates.
        TestSupport.drawFrame(map);
        assertEquals((int) (48.8584 * 1E6), map.getMapCenter().getLatitudeE6());
        save(screen);
        Cursor spots = TestSupport.savedSpots();
        spots.moveToFirst();
        // The row keeps the typed address but takes city and postcode from the reverse lookup at
        // the entered spot.
        assertEquals("Tour Eiffel", spots.getString(spots.getColumnIndex("address")));
        assertEquals((int) (48.8584 * 1E6), spots.getDouble(spots.getColumnIndex("gpslat")), 0);
        assertEquals("Paris", spots.getString(spots.getColumnIndex("city")));
        assertEquals("75007", spots.getString(spots.getColumnIndex("zipcode")));
    }

    @Test
    public void shortAddressChangesNothingAndBackToGpsClearsTheEntry() throws Exception {
        gSpot.address = "Unknown";
        TestGeocoder.fromName = Arrays.asList(TestSupport.address("", "", "", 41.9, 12.5));
        manualentry entry = Robolectric.buildActivity(manualentry.class).setup().get();
        ((EditText) entry.findViewById(R.id.ManualText)).setText("Rome");
        entry.findViewById(R.id.Manual).performClick();
        // A plain sleep, because the expected outcome is that nothing changes, so there is no
        // condition to wait for.
        Thread.sleep(200);
        assertFalse(gSpot.manualentry);
        assertEquals("Unknown", gSpot.address);

        // Set by hand so BacktoGPS has an entry to clear.
        gSpot.manualentry = true;
        entry = Robolectric.buildActivity(manualentry.class).setup().get();
        entry.findViewById(R.id.BacktoGPS).performClick();
        assertFalse(gSpot.manualentry);
        assertEquals("", gSpot.address);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void noMemoryCardOpensNothing() throws Exception {
        main = TestSupport.startMain(null);
        // The card is removed after the main screen starts, so only the Park click sees it
        // missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        main.findViewById(R.id.ParkButton).performClick();
        assertEquals("INSERT MEMORY CARD", ShadowToast.getTextOfLatestToast());
        // Park must show the toast and start no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveBeforeAnyFixStoresTheFallbacks() throws Exception {
        // Saves with no fix at all.
        save(park());
        Cursor spots = TestSupport.savedSpots();
        spots.moveToFirst();
        // Read as text; without a fix, both coordinates are expected as 0 and the address as
        // Unknown.
        assertEquals("0", spots.getString(spots.getColumnIndex("gpslat")));
        assertEquals("0", spots.getString(spots.getColumnIndex("gpslong")));
        assertEquals("Unknown", spots.getString(spots.getColumnIndex("address")));
    }
}
