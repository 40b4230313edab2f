package com.ralnebex.android.gspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import democheck.DemoCheckServer;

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

    /** Starts the main screen and waits until its demo check has answered. */
    static gSpot startMain(Intent intent) throws Exception {
        gSpot main = Robolectric.buildActivity(gSpot.class, intent).setup().get();
        awaitDemoCheck(main);
        return main;
    }

    /** Waits (10 s at most) for the demo check's progress dialog to close; returns the dialog after it. */
    static AlertDialog awaitDemoCheck(gSpot main) throws InterruptedException {
        for (int i = 0; i < 200 && main.pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(main.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
