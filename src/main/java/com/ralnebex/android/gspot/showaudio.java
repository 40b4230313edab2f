/*
 * Full-screen Android screen that plays back a saved sound clip and hands a tab choice back to the
 * activity that launched it. Play and stop buttons share one MediaPlayer field and a string status
 * that decides which button press acts. Tapping the map or camera tab, or pressing back, sets an
 * OK result carrying a FindList.TAB_ID number and closes the screen. FindList's static fields
 * supply the note text and the clip path, with "none" meaning there is no clip.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class showaudio extends Activity{
	
	private Uri target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public MediaRecorder mediaRecorder = new MediaRecorder();
    public File audioFile = null; 
    public String THIRTY_SECONDS = "30000";
    /**
     * Holds "stopped" or "playing"; the play button acts only on "stopped" and the stop button
     * only on "playing", so one clip plays at a time.
     */
    public String recordingstatus = "stopped";
    public Timer myTimer;
    public Long delay;
    private DBHelper mDbHelper;
    private MediaPlayer mpFile;
	
	@Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(icicle);
        setContentView(R.layout.showaudio);
        mpFile = new MediaPlayer();

        // Covers the player built in onCreate; the play button swaps in its own player and
        // listener, so this one only matters until the first play.
        mpFile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer arg0) {
				recordingstatus = "stopped";
			}
		});

        final EditText myEditText = (EditText)findViewById(R.id.EditText01);
        myEditText.setText(FindList.freetext);
        
    	
        final ImageView maplocationtab = (ImageView) findViewById(R.id.MapTab);
    	// Returning false leaves the event unconsumed, so the click listener below still fires
    	// after the image switches to its pressed look.
    	maplocationtab.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event) {
	        	maplocationtab.setImageResource(R.drawable.orangelocation);
	          return false;
	        }
    	});
    	
    	maplocationtab.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			  Bundle bundle = new Bundle();
		      // The launching activity reads TAB_ID from the result: 1 for the map tab, 2 for the
		      // camera tab and 4 for the back key.
		      bundle.putInt(FindList.TAB_ID, FindList.MAP_TAB);
		      Intent mIntent = new Intent();
		      mIntent.putExtras(bundle);
		      setResult(RESULT_OK, mIntent);
		      finish();
			}
		});
        
    	final ImageView cameratab = (ImageView) findViewById(R.id.CameraTab);
		cameratab.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event) {
	        	cameratab.setImageResource(R.drawable.orangeshowphoto);
	          return false;
	        }
		});
		
		cameratab.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			  Bundle bundle = new Bundle();
		      bundle.putInt(FindList.TAB_ID, FindList.CAM_TAB);
		      Intent mIntent = new Intent();
		      mIntent.putExtras(bundle);
		      setResult(RESULT_OK, mIntent);
		      finish();
			}
		});
	
		
        
        final ImageView stopImageButton = ((ImageView) findViewById(R.id.StopButtonAudio));
		stopImageButton.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event) {
	          stopImageButton.setImageResource(R.drawable.recordbuttonorange);
	          return false;
	        }
		});
		stopImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// stop() followed by reset() returns the player to its idle state, and the status
				// goes back to "stopped" so the next play press is accepted.
				if (recordingstatus.equals("playing") ) {
					try {
						Toast mToast = Toast.makeText(showaudio.this, "Stopped", Toast.LENGTH_LONG);
						mToast.show();
						mpFile.stop();
						mpFile.reset();
						recordingstatus = "stopped";
					} catch (IllegalArgumentException ex) {
						FlurryAgent.onError("198", ex.getMessage(), this.getClass().getSimpleName());
					} catch (IllegalStateException ex) {
						FlurryAgent.onError("199", ex.getMessage(), this.getClass().getSimpleName());
					}
				}
			  // Runs whether or not anything was stopped, to undo the pressed image set by the
			  // touch listener.
			  stopImageButton.setImageResource(R.drawable.stopbutton);
			}
		});
        
        final ImageView playImageButton = ((ImageView) findViewById(R.id.PlayButtonAudio));
		playImageButton.setOnTouchListener(new View.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event) {
	        	playImageButton.setImageResource(R.drawable.recordbuttonorange);
	          return false;
	        }
		});
		
		playImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			  
				// Each play releases the last player and builds a fresh one, so a player released by
				// its completion listener is never reused.
				if (recordingstatus.equals("stopped") && !FindList.soundFile.equals("none")) {
					try {
						mpFile.release();
						mpFile = new MediaPlayer();
						// the player frees itself once playback finishes
						mpFile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mpFile) {
									recordingstatus = "stopped";
									mpFile.release();
								}
							});
						mpFile.setDataSource(FindList.soundFile);
						// prepare() loads the file synchronously before start(), so a bad path
						// surfaces here as an IOException and the status stays "stopped".
						mpFile.prepare();
						mpFile.start();
						recordingstatus = "playing";
						Toast mToast = Toast.makeText(showaudio.this, "Playing", Toast.LENGTH_LONG);
						mToast.show();
					} catch (IllegalArgumentException ex) {
						FlurryAgent.onError("273", ex.getMessage(), this.getClass().getSimpleName());
					} catch (IllegalStateException ex) {
						FlurryAgent.onError("274", ex.getMessage(), this.getClass().getSimpleName());
					} catch (IOException ex) {
						FlurryAgent.onError("275", ex.getMessage(), this.getClass().getSimpleName());
					}
				}
			  playImageButton.setImageResource(R.drawable.playbutton);
			}
		});
	}	
	
	/**
	 * stop() must come before release(); once released, this recorder object cannot be started
	 * again.
	 */
	public void stopRecording() {
		
        mediaRecorder.stop();
        mediaRecorder.release();
	}
	
	/**
	 * Back sends tab 4 as the result before finishing, then still passes the key on to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
	      Bundle bundle = new Bundle();
	      bundle.putInt(FindList.TAB_ID, FindList.EXIT);
	      Intent mIntent = new Intent();
	      mIntent.putExtras(bundle);
	      setResult(RESULT_OK, mIntent);
	      finish();
	      return super.onKeyDown(keyCode, event);
	    } else {
	      return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public void onStart() {
		  super.onStart();
		  // Opens the analytics session each time the screen becomes visible; onStop closes it, so
		  // starts and ends stay paired.
		  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
	  // Leaving by a tab or back ends the clip and frees the player and the recorder.
	  mpFile.release();
	  mediaRecorder.release();
	  super.onDestroy();
	}

}
