package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowToast;

/** Start, main menu, settings, and every screen of the manifest opening. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void gpsOn() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "location_providers_allowed", "gps,network");
    }

    @Test
    public void launcherOpensMainScreenAndFirstRunDialogShowsOnce() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralnebex.android.gspot");
        assertEquals(gSpot.class.getName(), launch.getComponent().getClassName());
        gSpot main = Robolectric.buildActivity(gSpot.class, launch).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ParkButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.FindButton).getVisibility());
        assertNull("GPS is on: no settings screen", shadowOf(main).getNextStartedActivity());

        AlertDialog firstRun = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.gSpot_First_Run_Title), shadowOf(firstRun).getTitle());
        firstRun.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(main.getMainLooper()).idle();

        assertFalse(main.app_preferences.getBoolean("first_run", true));
        Robolectric.buildActivity(gSpot.class, launch).setup();
        assertSame("first-run dialog only once", firstRun, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gpsOffShowsWarningAndOpensSecuritySettings() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "location_providers_allowed", "network");
        gSpot main = Robolectric.buildActivity(gSpot.class).setup().get();
        assertEquals(main.getString(R.string.gSpot_Text_GPS_Warning), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void mainMenuShowsDialogsAndOpensSettings() {
        gSpot main = Robolectric.buildActivity(gSpot.class).setup().get();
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
    public void killGpsSettingOpensSecuritySettingsWhenMainScreenCloses() {
        ActivityController<gSpot> main = Robolectric.buildActivity(gSpot.class).setup();
        ActivityController<EditPreferences> settings = Robolectric.buildActivity(EditPreferences.class).setup();
        CheckBoxPreference kill = (CheckBoxPreference) settings.get().findPreference("killgps");
        assertFalse(kill.isChecked());
        kill.setChecked(true);
        settings.pause().stop().destroy();

        main.pause().stop().destroy();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(main.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void everyScreenOfTheManifestOpens() throws Exception {
        FindList.imageName = "none";
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ralnebex.android.gspot", PackageManager.GET_ACTIVITIES).activities) {
            Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            assertNotNull(info.name, screen.getWindow().getDecorView());
        }
    }
}
