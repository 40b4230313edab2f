/*
 * Exercises the find side of gSpot. Spots are written straight into DBHelper's table, then
 * FindList is built and its rows, thumbnails and delete flow are checked. A row opened into
 * showmaplocation has its MapView drawn onto a recording Canvas, so the distance text, the line,
 * the markers and the arrow's rotation can be read back. Tabs and the Back key are followed by
 * handing each screen's TAB_ID result to FindList.onActivityResult. Tests that build showaudio or
 * showpicture directly set FindList.soundFile and FindList.imageName first.
 */
package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMatrix;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Find, show and delete saved spots: FindList, showmaplocation, showpicture, showaudio, displayPicture. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Before
    public void host() throws Exception {
        TestSupport.hostAndStart();
    }

    /** A spot stored as savemaplocation stores it: microdegrees as the text of a Double. */
    private static void spot(String address, double latE6, double lngE6, String image, String sound, String text) {
        // createLocation receives longitude before latitude in this call. The fixed trailing
        // values are the same for every spot, so only address, point, files and notes tell spots
        // apart.
        new DBHelper(RuntimeEnvironment.getApplication()).open().createLocation("testbiz", address,
                Double.toString(lngE6), Double.toString(latE6), new Date(), "London", sound, image, text,
                "A", "B", "6", "BLUE", "", "", "SW1A 0AA");
    }

    private static File photo(int width, int height) throws Exception {
        // A blank bitmap compressed at quality 90 gives a readable JPEG of the requested size;
        // photo(64, 48), for example, later shows as 64 pixels wide.
        File file = File.createTempFile("spot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Passing no convertView makes the adapter build a new row each call rather than reuse one
     * already on screen.
     */
    private static ViewGroup row(FindList list, int position) {
        ListView listView = list.getListView();
        return (ViewGroup) listView.getAdapter().getView(position, null, listView);
    }

    private static String text(ViewGroup row, int line) {
        return ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(line)).getText().toString();
    }

    /** A frame drawn by the host that keeps what was drawn on it. */
    static class RecordingCanvas extends Canvas {
        /**
         * texts and bitmaps keep call order, so index 0 is the first thing drawn; lines only
         * counts calls. Each override records before passing the call to the real Canvas.
         */
        final List<String> texts = new ArrayList<String>();
        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        int lines;

        RecordingCanvas() {
            // A 320 by 480 bitmap gives the draw calls a real target.
            super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines++;
            super.drawLine(startX, startY, stopX, stopY, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
            super.drawBitmap(bitmap, left, top, paint);
        }
    }

    private static String rotation(Bitmap arrow) {
        // The bitmap's shadow keeps the Matrix it was created from, and that Matrix's shadow
        // records each set operation as text, such as "90.0" for a quarter turn. An arrow made
        // without a Matrix gives null here, so call this only on turned arrows.
        return shadowOf(shadowOf(arrow).getCreatedFromMatrix()).getSetOperations().get(ShadowMatrix.ROTATE);
    }

    /** Opens the saved spot at that row on the map, with the host's GPS fix at A and a drawn frame. */
    private static RecordingCanvas showOnMap(FindList list, int position, double latA, double lngA) throws Exception {
        // Clicking the row must start showmaplocation; that intent is then built into a real
        // activity.
        list.getListView().performItemClick(row(list, position), position, position);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(showmaplocation.class.getName(), opened.getComponent().getClassName());
        showmaplocation map = Robolectric.buildActivity(showmaplocation.class, opened).setup().get();
        // A is the host's fix and B the saved spot. The frame is drawn after the fix, so the label
        // measures from A to B.
        TestSupport.fix(latA, lngA, 8);
        RecordingCanvas frame = new RecordingCanvas();
        map.findViewById(R.id.myMapView).draw(frame);
        TestSupport.await(() -> true);
        return frame;
    }

    @Test
    public void listShowsSavedSpotsNewestFirst() throws Exception {
        // Inserted oldest first, and row 0 must show the later insert.
        spot("Old spot", 51500000.0, -125000.0, photo(640, 480).getPath(), "none", "");
        spot("Houses of Parliament, Westminster", 51510000.0, -125000.0, "/sdcard/dcim/Camera/missing.jpg", "none", "");
        // With invalid image data disallowed, the missing file cannot decode into a fake bitmap,
        // so its row must fall back to noimage.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        assertEquals(2, list.getListView().getAdapter().getCount());

        ViewGroup newest = row(list, 0);
        // The 33-character address is cut to 20 characters; only the first 18 are compared, so the
        // last two may be anything, such as an ellipsis.
        assertEquals("Houses of Parliame", text(newest, 1).substring(0, 18));
        assertEquals(20, text(newest, 1).length());
        assertEquals("London", text(newest, 2));
        String saved = new DBHelper(list).open().fetchLocation(2).getString(5);
        assertEquals(saved.substring(0, 10), text(newest, 3));
        assertEquals(saved.substring(11, 20), text(newest, 4));
        ImageView missing = (ImageView) newest.getChildAt(2);
        // mResource is read by reflection because a resource-id image exposes no id to compare
        // through the public API.
        assertEquals("unreadable photo shows noimage", R.drawable.noimage, (int) ReflectionHelpers.getField(missing, "mResource"));

        // The 640 by 480 photo comes back as a 100 by 100 thumbnail, so rows show a square
        // whatever the photo's shape.
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) row(list, 1).getChildAt(2)).getDrawable()).getBitmap();
        assertEquals(100, thumbnail.getWidth());
        assertEquals(100, thumbnail.getHeight());
        assertEquals("Old spot", text(row(list, 1), 1));

        // These are the laid-out rows on a 320 px screen: each thumbnail keeps its full 100 px,
        // and the 20 px arrow ends at or before the right edge.
        for (int shown = 0; shown < 2; shown++) {
            ViewGroup onScreen = (ViewGroup) list.getListView().getChildAt(shown);
            assertEquals("whole thumbnail on a 320-px row", 100, onScreen.getChildAt(2).getWidth());
            assertTrue("arrow on screen", onScreen.getChildAt(3).getWidth() == 20 && onScreen.getChildAt(3).getRight() <= 320);
        }
    }

    @Test
    public void listOpensOnADatabaseStoredUnderVersionOne() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("gSpot");
        path.getParentFile().mkdirs();
        // Builds the gSpot database by hand as version 1, with a table lacking most later columns.
        // spot() then opens it through DBHelper, which must add what createLocation writes, and
        // FindList must read that row back.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table gSpotItems (_id integer primary key autoincrement, address text, gpslong double not null, gpslat double not null, datesaved date not null, city text not null)");
        old.setVersion(1);
        old.close();
        spot("After the upgrade", 51500000.0, -125000.0, "none", "none", "");
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        assertEquals("After the upgrade", text(row(list, 0), 1));
    }

    @Test
    public void emptyListExplainsItself() {
        // With nothing saved, FindList shows an alert titled with the no-saved string.
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        assertEquals(list.getString(R.string.gSpot_FindList_NoSaved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void deleteAsksThenRemovesTheSpotAndItsFiles() throws Exception {
        File image = photo(64, 48);
        File sound = File.createTempFile("note", ".amr");
        spot("Keep me", 51500000.0, -125000.0, "none", "none", "");
        spot("Delete me", 51510000.0, -125000.0, image.getPath(), sound.getPath(), "");
        gSpot main = TestSupport.startMain(null);
        // Opening FindList from gSpot's Find button lets the list's result go back into gSpot
        // later.
        main.findViewById(R.id.FindButton).performClick();
        FindList list = Robolectric.buildActivity(FindList.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Child 0 of a row is its delete control, and clicking it only asks.
        row(list, 0).getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete Item?", shadowOf(ask).getTitle());
        // No keeps both spots and leaves the list open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.await(() -> true);
        assertFalse("No keeps it", list.isFinishing());
        assertEquals(2, TestSupport.savedSpots().getCount());

        row(list, 0).getChildAt(0).performClick();
        // Yes removes the row and both files it names, shows "Deleted" and finishes the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(list::isFinishing);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(image.exists());
        assertFalse(sound.exists());

        // Returning the list's result to gSpot under SAVE_TABS makes gSpot open FindList again,
        // which now holds only the kept spot.
        main.onActivityResult(gSpot.SAVE_TABS, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(FindList.class.getName(), again.getComponent().getClassName());
        list = Robolectric.buildActivity(FindList.class, again).setup().get();
        assertEquals(1, list.getListView().getAdapter().getCount());
        assertEquals("Keep me", text(row(list, 0), 1));
    }

    @Test
    public void mapShowsDistanceLineAndArrowTowardsTheSavedSpot() throws Exception {
        // B is 0.01 degrees north of A at the same longitude, about 1.11 km or roughly 3650 feet,
        // which the label shows as 1 km and a 36xx feet figure.
        spot("North", 51510000.0, -125000.0, "none", "none", "");
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        RecordingCanvas frame = showOnMap(list, 0, 51.5, -0.125);
        assertEquals(51510000, FindList.gpslat);
        assertTrue(frame.texts.toString(), frame.texts.get(0).matches(" \\(1 km / 36\\d\\d feet\\)"));
        assertEquals(1, frame.lines);
        // In draw order these are the B marker, then the A icon, then the arrow, so index 2 is the
        // arrow.
        assertEquals("B marker, A icon and arrow", 3, frame.bitmaps.size());
        Bitmap north = frame.bitmaps.get(2);
        // A target due north needs no turn, so the arrow is drawn without a rotation Matrix.
        assertNull("arrow points up: not turned", shadowOf(north).getCreatedFromMatrix());

        // This newer spot becomes row 0. It lies 0.1 degrees east of A at the same latitude, and
        // the label must read 6 km / 4 miles.
        spot("East, far", 51500000.0, -25000.0, "none", "none", "");
        list = Robolectric.buildActivity(FindList.class).setup().get();
        frame = showOnMap(list, 0, 51.5, -0.125);
        assertTrue(frame.texts.toString(), frame.texts.get(0).matches(" \\(6 km / 4 miles\\)"));
        Bitmap east = frame.bitmaps.get(2);
        // East is a quarter turn clockwise from the north-pointing arrow, so the recorded rotation
        // is 90.0.
        assertEquals("arrow turned a quarter clockwise: right", "90.0", rotation(east));

        // 500 microdegrees is 0.0005 degrees north, about 55 m or some 182 feet, so short
        // distances switch the label to meters and feet.
        spot("Near", 51500500.0, -125000.0, "none", "none", "");
        list = Robolectric.buildActivity(FindList.class).setup().get();
        frame = showOnMap(list, 0, 51.5, -0.125);
        assertTrue(frame.texts.toString(), frame.texts.get(0).matches(" \\(55 meters / 18\\d feet\\)"));
    }

    @Test
    public void spotWithoutPointShowsPointBUnknown() throws Exception {
        // A point of 0,0 counts as no B: the label says so, no line joins A and B, and no arrow is
        // drawn.
        spot("Notes only", 0, 0, "none", "none", "");
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        RecordingCanvas frame = showOnMap(list, 0, 51.5, -0.125);
        assertEquals(" (Point B Unknown) ", frame.texts.get(0));
        assertEquals(0, frame.lines);
        assertEquals("B marker and A icon, no arrow", 2, frame.bitmaps.size());
    }

    @Test
    public void mapListensToGpsAndCompassOnlyWhileShown() throws Exception {
        spot("North", 51510000.0, -125000.0, "none", "none", "");
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an orientation sensor, so the map's compass listener has a sensor to register on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        list.getListView().performItemClick(row(list, 0), 0, 0);
        ActivityController<showmaplocation> map = Robolectric.buildActivity(showmaplocation.class, shadowOf(list).getNextStartedActivity()).setup();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // Pausing must drop both the GPS updates and the sensor listener.
        map.pause();
        assertTrue(shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // After resume, a new fix must reach the map and appear in the label, and the sensor
        // listener must be back.
        map.resume();
        TestSupport.fix(51.5, -0.125, 8);
        RecordingCanvas frame = new RecordingCanvas();
        map.get().findViewById(R.id.myMapView).draw(frame);
        assertTrue(frame.texts.toString(), frame.texts.get(0).matches(" \\(1 km / 36\\d\\d feet\\)"));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void mapMenuViewsDirectionsEmailAndRadar() throws Exception {
        File image = photo(64, 48);
        spot("Car park level 3", 51510000.0, -125000.0, image.getPath(), "none", "row F");
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        list.getListView().performItemClick(row(list, 0), 0, 0);
        showmaplocation map = Robolectric.buildActivity(showmaplocation.class, shadowOf(list).getNextStartedActivity()).setup().get();
        MapView mapView = map.findViewById(R.id.myMapView);
        // Before any fix, the directions link carries only daddr, the saved spot in degrees, so
        // Maps starts from the phone's own position.
        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.DRIVINGDIRECTIONS));
        assertEquals("before a fix Maps starts from the phone", "http://maps.google.com/maps?f=d&daddr=51.51,-0.125",
                shadowOf(map).getNextStartedActivity().getDataString());
        TestSupport.fix(51.5, -0.125, 8);
        // Once a frame is drawn, the zoom controls must sit below y=22 in the window so the
        // distance label does not cover them.
        TestSupport.drawFrame(mapView);
        int[] zoom = new int[2];
        ((ViewGroup) map.findViewById(R.id.layout_zoom)).getChildAt(0).getLocationInWindow(zoom);
        assertTrue("zoom controls below the distance label's box (to y=22)", zoom[1] > 22);

        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.SATELLITEVIEW));
        assertTrue(mapView.isSatellite());
        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.MAPVIEW));
        assertFalse(mapView.isSatellite());

        // With a fix known, saddr adds A. Both points are in degrees, the saved microdegrees
        // divided by a million: 51510000 becomes 51.51.
        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.DRIVINGDIRECTIONS));
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?f=d&saddr=51.5,-0.125&daddr=51.51,-0.125", directions.getDataString());

        // Email goes through a chooser wrapping ACTION_SEND. Its subject names the spot, its text
        // is a Maps link to B plus the notes, and its stream is the photo as a file URI.
        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.EMAILLOCATION));
        Intent chooser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("A2B Location ~ Car park level 3 "));
        assertEquals("http://maps.google.com/maps?&daddr=51.51,-0.125\n\nnotes:row F", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("file://" + image.getPath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.RADAR));
        Intent radar = shadowOf(map).getNextStartedActivity();
        assertEquals("com.google.android.radar.SHOW_RADAR", radar.getAction());
        // 51.51 has no exact float value, hence the 1e-4 tolerance.
        assertEquals(51.51f, radar.getFloatExtra("latitude", 0), 1e-4);
        assertEquals(-0.125f, radar.getFloatExtra("longitude", 0), 1e-6);

        // Now a market entry resolves and unresolvable intents fail, so with no Radar installed
        // the same item must toast and open the market search for Radar.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.google.android.radar"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "market";
        store.activityInfo.name = "Store";
        shadowOf(map.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(map).clickMenuItem(showmaplocation.RADAR));
        assertEquals("Radar Must be installed to use", ShadowToast.getTextOfLatestToast());
        assertEquals(market.getDataString(), shadowOf(map).getNextStartedActivity().getDataString());
    }

    @Test
    public void tabsAndBackMoveBetweenMapPhotoAndNotes() throws Exception {
        File image = photo(64, 48);
        File clip = File.createTempFile("note", ".amr");
        spot("Car park", 51510000.0, -125000.0, image.getPath(), clip.getPath(), "row F");
        FindList list = Robolectric.buildActivity(FindList.class).setup().get();
        list.getListView().performItemClick(row(list, 0), 0, 0);
        Activity screen = Robolectric.buildActivity(showmaplocation.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // Each tab click finishes the screen with a TAB_ID, and follow() passes it to FindList: 1
        // is the map, 2 the photo, 3 the notes.
        screen.findViewById(R.id.CameraTab).performClick();
        screen = follow(list, screen, 2, showpicture.class);
        // The 64 px wide photo is shown at its own width.
        assertEquals(64, ((ImageView) screen.findViewById(R.id.displayPicture)).getDrawable().getIntrinsicWidth());

        screen.findViewById(R.id.RecorderTab).performClick();
        screen = follow(list, screen, 3, showaudio.class);
        assertEquals("row F", ((EditText) screen.findViewById(R.id.EditText01)).getText().toString());
        // The host player can only play a path it has media info for; 3000 is the clip's length in
        // milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.findViewById(R.id.PlayButtonAudio).performClick();
        assertEquals("playing", ((showaudio) screen).recordingstatus);
        assertEquals("Playing", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.MapTab).performClick();
        screen = follow(list, screen, 1, showmaplocation.class);
        screen.findViewById(R.id.RecorderTab).performClick();
        screen = follow(list, screen, 3, showaudio.class);
        screen.findViewById(R.id.CameraTab).performClick();
        screen = follow(list, screen, 2, showpicture.class);
        screen.findViewById(R.id.MapTab).performClick();
        screen = follow(list, screen, 1, showmaplocation.class);

        // Back gives TAB_ID 4, and FindList answers 4 by finishing with EXIT in its own result.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, shadowOf(screen).getResultIntent().getExtras().getInt(FindList.TAB_ID));
        list.onActivityResult(0, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals(FindList.EXIT, shadowOf(list).getResultIntent().getExtras().getInt(gSpot.TAB_ID));
    }

    /** Hands a screen's TAB_ID result to FindList and opens the screen that it starts. */
    private static Activity follow(FindList list, Activity from, int tab, Class<? extends Activity> to) {
        // The source screen must already be finishing with the expected tab in its result.
        // FindList then starts the next screen, which is built and returned.
        assertTrue(from.isFinishing());
        assertEquals(tab, shadowOf(from).getResultIntent().getExtras().getInt(FindList.TAB_ID));
        list.onActivityResult(0, Activity.RESULT_OK, shadowOf(from).getResultIntent());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(to.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(to, opened).setup().get();
    }

    @Test
    public void notesFreeEachPlayerAndTheRecorder() throws Exception {
        File clip = File.createTempFile("note", ".amr");
        // Set before the screen is built, so showaudio plays this clip.
        FindList.soundFile = clip.getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<showaudio> controller = Robolectric.buildActivity(showaudio.class).setup();
        showaudio notes = controller.get();
        // mpFile changes on play and stop, so each player is captured around the clicks. The two
        // replaced players must reach END, the state after release, while the newest plays.
        MediaPlayer first = ReflectionHelpers.getField(notes, "mpFile");
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        MediaPlayer stopped = ReflectionHelpers.getField(notes, "mpFile");
        notes.findViewById(R.id.StopButtonAudio).performClick();
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        MediaPlayer playing = ReflectionHelpers.getField(notes, "mpFile");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
        assertTrue(shadowOf(playing).isReallyPlaying());

        // Leaving through a tab and destroying the screen must end the playing clip and release
        // the recorder.
        notes.findViewById(R.id.MapTab).performClick();
        controller.pause().stop().destroy();
        assertEquals("the clip ends with the screen", ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(notes.mediaRecorder).getState());
    }

    @Test
    public void backFromPhotoAndNotesAndNoClipToPlay() throws Exception {
        // With "none" as both paths, the photo screen still opens and Play on notes stays stopped.
        FindList.imageName = "none";
        FindList.soundFile = "none";
        showpicture picture = Robolectric.buildActivity(showpicture.class).setup().get();
        picture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on either screen returns TAB_ID 4, the same code the map screen gives.
        assertEquals(4, shadowOf(picture).getResultIntent().getExtras().getInt(FindList.TAB_ID));

        showaudio notes = Robolectric.buildActivity(showaudio.class).setup().get();
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);
        notes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, shadowOf(notes).getResultIntent().getExtras().getInt(FindList.TAB_ID));
    }

    @Test
    public void displayPictureShowsThePathItBuilds() {
        // The host has no file at the path displayPicture builds from imageName, so the test
        // checks the ImageView's log line naming that uri instead of a bitmap.
        FindList.imageName = "2026121612000000";
        Robolectric.buildActivity(displayPicture.class).setup();
        boolean loaded = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ImageView")) {
            loaded |= log.msg.endsWith("uri: /sdcard/dcim/Camera/2026121612000000.jpg");
        }
        assertTrue("the ImageView was given the path (the host has no such file)", loaded);
    }
}
