/*
 * Covers the screens that add a photo, a voice note and text to a spot being saved. CameraActivity
 * captures into the media store, saveaudio records, plays and saves the spot, and descriptiontext
 * edits the notes while a hardware keyboard is open. State passes through static fields on gSpot,
 * which setup resets before each case. Tab clicks finish a screen with a TAB_ID, and openedFromTab
 * hands that to a fresh gSpot to learn which screen comes next.
 */
package com.ralnebex.android.gspot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Photo, voice note and text for a spot: CameraActivity, saveaudio, descriptiontext. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void host() throws Exception {
        TestSupport.hostAndStart();
        // The screens share these statics, so each case starts from no files, no text and no save
        // point.
        gSpot.audiopath = "none";
        gSpot.imageFileName = "none";
        gSpot.freetext = "";
        gSpot.latSavePoint = gSpot.lngSavePoint = null;
    }

    /** Opens a screen from gSpot through the TAB_ID it gets back, as the app moves between tabs. */
    private static String openedFromTab(Activity tabScreen) throws Exception {
        // A fresh gSpot receives the tab screen's result as if returning from SAVE_TABS; the class
        // of the activity it then starts is returned.
        gSpot main = TestSupport.startMain(null);
        main.onActivityResult(gSpot.SAVE_TABS, Activity.RESULT_OK, shadowOf(tabScreen).getResultIntent());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void captureWritesTheJpegThroughMediaStore() throws Exception {
        File earlier = File.createTempFile("earlier", ".jpg");
        gSpot.imageFileName = earlier.getPath();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        // The host never creates a surface by itself, so each registered callback is driven by
        // hand, created then changed to 320 by 480.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGB_565, 320, 480);
        }
        // close() only sets the flag, so the test can tell that the picture callback closed the
        // stream.
        boolean[] closed = {false};
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The host's media store: the first image inserted gets id 1, its stream is the test's
        shadowOf(camera.getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), jpeg);

        // Capture must delete the earlier image, add a media store entry titled with 16 or 17
        // digits, and write the JPEG to its stream. It then stores that entry's file path in
        // imageFileName.
        camera.findViewById(R.id.imagecapture).performClick();
        assertFalse("earlier capture deleted", earlier.exists());
        assertTrue("JPEG stream written and closed", closed[0]);
        Cursor entry = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(entry.moveToFirst());
        assertTrue(entry.getString(0), entry.getString(0).matches("\\d{16,17}"));
        assertEquals("the path of the media store's file", entry.getString(1), gSpot.imageFileName);
        assertTrue(gSpot.imageFileName, gSpot.imageFileName.endsWith(".jpg"));
        assertEquals("Image Captured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTabsReturnToMapAndRecorder() throws Exception {
        // Each pair is a tab's view id and the TAB_ID it must return; opens names the screen gSpot
        // then starts.
        int[][] tabs = {{R.id.MapTab, 1}, {R.id.RecorderTab, 3}};
        String[] opens = {savemaplocation.class.getName(), saveaudio.class.getName()};
        for (int i = 0; i < tabs.length; i++) {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            camera.findViewById(tabs[i][0]).performClick();
            assertEquals(tabs[i][1], shadowOf(camera).getResultIntent().getExtras().getInt(gSpot.TAB_ID));
            assertEquals(opens[i], openedFromTab(camera));
        }
    }

    @Test
    public void recordStopPlayAndSave() throws Exception {
        gSpot.freetext = "Level 3, row F";
        // The save point is in microdegrees, so gpslat reads back as the whole number 51500700.
        gSpot.latSavePoint = 51500700.0;
        gSpot.lngSavePoint = -124600.0;
        gSpot.address = "Westminster, London";
        gSpot.city = "London";
        gSpot.imageFileName = "/sdcard/dcim/Camera/2026121612000000.jpg";
        saveaudio notes = Robolectric.buildActivity(saveaudio.class).setup().get();
        EditText text = notes.findViewById(R.id.EditText01);
        assertEquals("Level 3, row F", text.getText().toString());
        // saveaudio puts a new .amr path in gSpot.audiopath as soon as it opens, before any
        // recording.
        assertTrue(gSpot.audiopath, gSpot.audiopath.endsWith(".amr"));
        String clip = gSpot.audiopath;

        notes.findViewById(R.id.RecordButtonAudio).performClick();
        assertEquals("recording", notes.recordingstatus);
        assertEquals("Now Recording : start talking", ShadowToast.getTextOfLatestToast());
        notes.findViewById(R.id.StopButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);
        assertEquals("Recording Stopped", ShadowToast.getTextOfLatestToast());
        // A second Record press while recording stops the take instead of starting another.
        notes.findViewById(R.id.RecordButtonAudio).performClick();
        notes.findViewById(R.id.RecordButtonAudio).performClick();
        assertEquals("record again stops the take", "stopped", notes.recordingstatus);
        assertEquals("Recording Stopped", ShadowToast.getTextOfLatestToast());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        assertEquals("playing", notes.recordingstatus);
        assertEquals("Playing", ShadowToast.getTextOfLatestToast());
        notes.findViewById(R.id.StopButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);

        text.setText("Level 3, row F, near the lift");
        // Saving writes one row from the statics and the edited text. It then clears imageFileName
        // to null, audiopath to "none" and freetext to "" for the next spot.
        notes.findViewById(R.id.SaveButtonAudio).performClick();
        TestSupport.await(notes::isFinishing);
        Cursor spots = TestSupport.savedSpots();
        assertEquals(1, spots.getCount());
        spots.moveToFirst();
        assertEquals(51500700, spots.getInt(spots.getColumnIndex("gpslat")));
        assertEquals("Westminster, London", spots.getString(spots.getColumnIndex("address")));
        assertEquals(clip, spots.getString(spots.getColumnIndex("soundfilename")));
        assertEquals("/sdcard/dcim/Camera/2026121612000000.jpg", spots.getString(spots.getColumnIndex("imagefilename")));
        assertEquals("Level 3, row F, near the lift", spots.getString(spots.getColumnIndex("freetext")));
        assertNull(gSpot.imageFileName);
        assertEquals("none", gSpot.audiopath);
        assertEquals("", gSpot.freetext);
    }

    @Test
    public void noFileForTheClipRecordsOverNoEarlierClip() throws Exception {
        gSpot.audioFile = File.createTempFile("earlier", ".amr");
        // External storage is made a plain file, so no clip path can be made under it. audiopath
        // stays "none", Record fails with a toast, and Play does not fall back to the earlier file
        // in audioFile.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("card", "").toPath());
        saveaudio notes = Robolectric.buildActivity(saveaudio.class).setup().get();
        assertEquals("none", gSpot.audiopath);
        notes.findViewById(R.id.RecordButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);
        assertEquals("Recording Failed", ShadowToast.getTextOfLatestToast());
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);
    }

    @Test
    public void leavingEndsTheTakeAndThePlayback() throws Exception {
        ActivityController<saveaudio> screen = Robolectric.buildActivity(saveaudio.class).setup();
        // A take still running when the screen is left and destroyed must have its recorder
        // released.
        screen.get().findViewById(R.id.RecordButtonAudio).performClick();
        MediaRecorder recorder = screen.get().mediaRecorder;
        screen.get().findViewById(R.id.MapTab).performClick();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        // Likewise, a playing clip must end when its screen is destroyed.
        screen = Robolectric.buildActivity(saveaudio.class).setup();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gSpot.audiopath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        screen.get().findViewById(R.id.PlayButtonAudio).performClick();
        MediaPlayer player = screen.get().mpFile;
        assertTrue(shadowOf(player).isReallyPlaying());
        screen.get().findViewById(R.id.CameraTab).performClick();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void notesTabsKeepTheTextAndReturnToMapAndCamera() throws Exception {
        int[][] tabs = {{R.id.MapTab, 1}, {R.id.CameraTab, 2}};
        String[] opens = {savemaplocation.class.getName(), CameraActivity.class.getName()};
        for (int i = 0; i < tabs.length; i++) {
            saveaudio notes = Robolectric.buildActivity(saveaudio.class).setup().get();
            ((EditText) notes.findViewById(R.id.EditText01)).setText("by the blue door " + i);
            // Text typed before a tab click is copied into gSpot.freetext, so it survives the
            // switch.
            notes.findViewById(tabs[i][0]).performClick();
            assertEquals("by the blue door " + i, gSpot.freetext);
            assertEquals(tabs[i][1], shadowOf(notes).getResultIntent().getExtras().getInt(gSpot.TAB_ID));
            assertEquals(opens[i], openedFromTab(notes));
        }
    }

    @Test
    public void keyboardOpensDescriptionTextAndReturnsTheEditedText() throws Exception {
        gSpot.freetext = "blue door";
        ActivityController<saveaudio> notes = Robolectric.buildActivity(saveaudio.class).setup();
        Configuration open = new Configuration(notes.get().getResources().getConfiguration());
        open.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        // An open hardware keyboard makes saveaudio start descriptiontext with the current notes.
        notes.configurationChange(open);
        Intent opened = shadowOf(notes.get()).getNextStartedActivity();
        assertEquals(descriptiontext.class.getName(), opened.getComponent().getClassName());

        ActivityController<descriptiontext> description = Robolectric.buildActivity(descriptiontext.class, opened).setup();
        EditText text = description.get().findViewById(R.id.EditText01);
        assertEquals("blue door", text.getText().toString());
        text.setText("blue door, second floor");
        Configuration hidden = new Configuration(open);
        hidden.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        // Hiding the keyboard again finishes descriptiontext, and its result carries the edited
        // text.
        description.configurationChange(hidden);
        assertTrue(description.get().isFinishing());

        // receiveResult delivers that result as the answer to the started intent; both the box and
        // gSpot.freetext must take the new text.
        shadowOf(notes.get()).receiveResult(opened, Activity.RESULT_OK, shadowOf(description.get()).getResultIntent());
        assertEquals("blue door, second floor", ((EditText) notes.get().findViewById(R.id.EditText01)).getText().toString());
        assertEquals("blue door, second floor", gSpot.freetext);
    }

    @Test
    public void playWithoutRecordingAndSaveWithoutPointDoNotCrash() throws Exception {
        saveaudio notes = Robolectric.buildActivity(saveaudio.class).setup().get();
        // With nothing recorded, Play stays stopped. Saving with null save coordinates stores "0"
        // in both columns.
        notes.findViewById(R.id.PlayButtonAudio).performClick();
        assertEquals("stopped", notes.recordingstatus);

        notes.findViewById(R.id.SaveButtonAudio).performClick();
        TestSupport.await(notes::isFinishing);
        Cursor spots = TestSupport.savedSpots();
        spots.moveToFirst();
        assertEquals("0", spots.getString(spots.getColumnIndex("gpslat")));
        assertEquals("0", spots.getString(spots.getColumnIndex("gpslong")));
    }
}
