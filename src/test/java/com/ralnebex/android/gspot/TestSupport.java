package com.ralnebex.android.gspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import democheck.DemoCheckServer;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's parts that the tests share: GPS on, a memory card, the demo-check stand-in. */
final class TestSupport {
    private static HttpServer demoServer;

    private TestSupport() {
    }

    /** GPS on in the system settings, a memory card in, the demo check pointed at the stand-in. */
    static void host() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "location_providers_allowed", "gps,network");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (demoServer == null) {
            demoServer = DemoCheckServer.start(0);
        }
        System.setProperty("gspot.democheck", "http://127.0.0.1:" + demoServer.getAddress().getPort());
    }

    /** The host's parts, then the app starts, so that every test begins behind its demo check. */
    static void hostAndStart() throws Exception {
        host();
        startMain(null);
    }

    /** Starts the main screen and waits until its demo check has answered. */
    static gSpot startMain(Intent intent) throws Exception {
        gSpot main = Robolectric.buildActivity(gSpot.class, intent).setup().get();
        awaitDemoCheck(main);
        return main;
    }

    /** Waits (10 s at most) for the demo check's progress dialog to close; returns the dialog after it. */
    static AlertDialog awaitDemoCheck(gSpot main) throws InterruptedException {
        await(() -> !main.pd.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper until a worker thread of the app has done its part (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix from the host, delivered to the app's listeners. */
    static void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host draws one frame of a view. */
    static Bitmap drawFrame(View view) {
        Bitmap frame = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /** The saved spots, newest first, as the app's DBHelper reads them. */
    static Cursor savedSpots() {
        return new DBHelper(RuntimeEnvironment.getApplication()).open().fetchAllLocations();
    }

    static Address address(String line, String city, String postcode, double latitude, double longitude) {
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setPostalCode(postcode);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
