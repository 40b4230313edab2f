/*
 * Checks the app's entry points under Robolectric: the launcher intent, the one-time first-run
 * dialog, the GPS-off warning, the main options menu, the kill-GPS setting, and that each activity
 * listed in the manifest can be built. Setup runs TestSupport.hostAndStart, so GPS is enabled and
 * external storage mounted. A main screen has also started once and passed its demo check before
 * each test begins.
 */
package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, main menu, settings, and every screen of the manifest opening. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() throws Exception {
        TestSupport.hostAndStart();
    }

    @Test
    public void launcherOpensMainScreenAndFirstRunDialogShowsOnce() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so this checks that gSpot is
        // that entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralnebex.android.gspot");
        assertEquals(gSpot.class.getName(), launch.getComponent().getClassName());
        gSpot main = TestSupport.startMain(launch);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ParkButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.FindButton).getVisibility());
        // With GPS enabled by setup, no settings screen is started.
        assertNull("GPS is on: no settings screen", shadowOf(main).getNextStartedActivity());

        AlertDialog firstRun = firstRunDialog();
        assertNotNull(firstRun);
        firstRun.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs any work the click posted to the main looper before the preference is read.
        shadowOf(main.getMainLooper()).idle();

        // first_run reads as true when missing, so false shows that the click stored it.
        assertFalse(main.app_preferences.getBoolean("first_run", true));
        // Clears the shown-dialog list so the check below sees only dialogs from the second start.
        ShadowDialog.reset();
        TestSupport.startMain(launch);
        assertNull("first-run dialog only once", firstRunDialog());
    }

    /**
     * Finds a shown AlertDialog whose title is the first-run title; returns null when none
     * matches.
     */
    private static AlertDialog firstRunDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && RuntimeEnvironment.getApplication()
                    .getString(R.string.gSpot_First_Run_Title).equals(shadowOf((AlertDialog) dialog).getTitle())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void gpsOffShowsWarningAndOpensSecuritySettings() throws Exception {
        // Removes gps from the allowed providers that setup had set to gps,network.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "location_providers_allowed", "network");
        gSpot main = TestSupport.startMain(null);
        assertEquals(main.getString(R.string.gSpot_Text_GPS_Warning), ShadowToast.getTextOfLatestToast());
        // The warning is followed by an intent to the security settings.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void mainMenuShowsDialogsAndOpensSettings() throws Exception {
        gSpot main = TestSupport.startMain(null);
        // Each row pairs a menu item id with the message its dialog must show.
        int[][] items = {{gSpot.ABOUT, R.string.gSpot_AboutDialog_Text},
                {gSpot.TROUBLESHOOT, R.string.gSpot_TroubleshootDialog_Text},
                {gSpot.UPDATES, R.string.gSpot_UpdatesDialog_Text}};
        for (int[] item : items) {
            assertTrue(shadowOf(main).clickMenuItem(item[0]));
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shown.isShowing());
            assertEquals(main.getString(item[1]), shadowOf(shown).getMessage().toString());
        }
        assertTrue(shadowOf(main).clickMenuItem(gSpot.SETTINGS));
        assertEquals(EditPreferences.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void killGpsSettingOpensSecuritySettingsWhenMainScreenCloses() throws Exception {
        ActivityController<gSpot> main = Robolectric.buildActivity(gSpot.class).setup();
        // Waits until this main screen's demo check has closed its progress dialog.
        TestSupport.awaitDemoCheck(main.get());
        ActivityController<EditPreferences> settings = Robolectric.buildActivity(EditPreferences.class).setup();
        CheckBoxPreference kill = (CheckBoxPreference) settings.get().findPreference("killgps");
        assertFalse(kill.isChecked());
        // killgps starts unchecked; setChecked on a CheckBoxPreference persists the new value to
        // shared preferences.
        kill.setChecked(true);
        settings.pause().stop().destroy();

        main.pause().stop().destroy();
        // Closing the main screen through pause, stop and destroy must start the security
        // settings.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        // Gives FindList's static imageName a value before the loop builds that screen without any
        // intent extras.
        FindList.imageName = "none";
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ralnebex.android.gspot", PackageManager.GET_ACTIVITIES).activities) {
            // Each activity is built with no intent and driven through setup; info.name serves as
            // the failure message.
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            assertNotNull(info.name, screen.getWindow().getDecorView());
            if (screen instanceof gSpot) {
                // Each gSpot built here runs a demo check, so the loop waits for it before
                // building the next screen.
                TestSupport.awaitDemoCheck((gSpot) screen);
            }
        }
    }
}
