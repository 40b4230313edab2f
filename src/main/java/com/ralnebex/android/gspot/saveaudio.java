/*
 * Shows a screen for recording, stopping and playing back an audio note beside a free-text
 * description, then saves both with the current location into the database. State is shared
 * through static fields on gSpot. The text box is seeded from and written back to gSpot.freetext,
 * the recorder and player both use gSpot.audioFile, and savetodatabase reads the address,
 * coordinates and file names from there. A single recordingstatus string decides what the record,
 * stop and play buttons do. The map and camera tabs end the screen with a result carrying a tab
 * number, while the save button runs the insert on a worker thread that finishes the activity
 * itself.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

public class saveaudio extends Activity {
	
	// external image media URI
	private Uri target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	// set 30 seconds
	public String THIRTY_SECONDS="30000";

	/**
	 * Built fresh by the record button on API level 3 and above, and once in onCreate below it;
	 * the record or stop button stops and releases it before the status returns to stopped.
	 */
	public MediaRecorder mediaRecorder;
	
	/**
	 * Created and opened anew on every save, and closed when the save ends.
	 */
	private DBHelper mDbHelper;
	
	/**
	 * Holds one of three literals, "stopped", "recording" or "playing"; every button branches on
	 * it and every transition assigns one of these same literals.
	 */
	public String recordingstatus="stopped";
	
	/**
	 * A new player is created by each play tap and released by its completion listener, the stop
	 * button, a failure to play or the screen closing.
	 */
	public MediaPlayer mpFile;
	
	/**
	 * Shown by the save button while the worker thread inserts the row.
	 */
	private ProgressDialog pd;
	/**
	 * Created during field initialisation on the UI thread, so runnables posted to it from the
	 * save thread run back on the UI thread.
	 */
	final Handler mHandler = new Handler();
	  // Create runnable for posting
	  final Runnable mUpdateResults = new Runnable() {
	      public void run() {
	          // Runs on the UI thread after savetodatabase returns, and closes the saving dialog.
	          updateResultsInUi();
	      }
	  };

	  private void updateResultsInUi() {
	  	pd.dismiss();
	  }
	
	/**
	 * Static, so the reference is held at class level rather than per activity instance; it is
	 * shown when a tab is chosen and hidden again in onStop.
	 */
	public static ProgressBar progressbar;
	
	public Timer myTimer;
	public Long delay;
	
	@Override
	public void onCreate(Bundle icicle) {
		//set fullscreen no titles	
		   requestWindowFeature(Window.FEATURE_NO_TITLE);
		    // Window features must be requested before any content is set, which is why this comes
		    // before setContentView.
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                   WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(icicle);
		setContentView(R.layout.saveaudio);
		
		progressbar=(ProgressBar) findViewById(R.id.progressbar_saveaudio);
		
		// Starts hidden; only the map and camera tab clicks show it.
		progressbar.setVisibility(android.view.View.INVISIBLE);

		// set that in the box
		EditText editText01=(EditText) findViewById(R.id.EditText01);
		
		// if there is info in the characters box copy that to this one
		editText01.setText(gSpot.freetext);		
        
  	  // Only creates a new output file when gSpot.audiopath holds the "none" marker that
  	  // savetodatabase and imageFileName_reset leave behind, so reopening the screen before saving
  	  // keeps the existing recording.
  	  if (gSpot.audiopath == "none") 
  	  {
  		// fall back to another directory if external storage is not writable
  		File sampleDir = Environment.getExternalStorageDirectory();
  		if (!sampleDir.canWrite()) {
  			// Used as the temp-file directory when the external storage root reports that it
  			// cannot be written; the fallback itself is not checked for writability.
  			sampleDir = new File("/sdcard/sdcard");
  		  	
  		}

  		try {
			// createTempFile makes a new empty file with a unique name built from the prefix and
			// the .amr suffix; the recorder writes to it and the player later reads it through
			// gSpot.audioFile.
			gSpot.audioFile = File.createTempFile("myoutputfile", ".amr", sampleDir);
			gSpot.audiopath=gSpot.audioFile.getAbsolutePath();
		} catch (IOException e) {
			// On failure the error is reported and logged, audiopath stays "none", and
			// gSpot.audioFile is cleared so that no earlier spot's clip is recorded over.
			FlurryAgent.onError("120", e.getMessage(), this.getClass().getSimpleName());
			Log.i("File creation failed",e.getMessage());
			gSpot.audioFile = null;
		}

  	  }
	
  	  // older API levels set up the recorder here, newer ones when recording starts
	    if (Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.CUPCAKE) 
	    	{
	    	 // Below API level 3 the recorder is configured once here; from level 3 up, the record
	    	 // button builds and configures a new one for every take.
	    	 mediaRecorder=new MediaRecorder();
	    	 setupMediaRecorder();
	    	}

		 EditText myEditText=(EditText) findViewById(R.id.EditText01);
		 
		    
		// The click handler is empty; the description screen is opened from onConfigurationChanged
		// instead, when a hardware keyboard is exposed.
		myEditText.setOnClickListener(new View.OnClickListener() {
			

        public void onClick(View v) 
        {
        }
    })		;

		final ImageView maplocationtab = (ImageView) findViewById(R.id.MapTab);
		maplocationtab.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	maplocationtab.setImageResource(R.drawable.orangelocation);
		            // Returning false leaves the event unconsumed, so the click listener below
		            // still fires after the highlight image is set.
		            return false;
		    }});
		
		
		
		
		// Go to the map tab
		maplocationtab.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) 
	        {
	        	EditText editText01=(EditText) findViewById(R.id.EditText01);
	    		// Copies the typed text back to gSpot.freetext before leaving, so onCreate can
	    		// restore it on the next visit.
	    		gSpot.freetext=editText01.getText().toString();

	        	// create the pass message
	    		Bundle bundle = new Bundle();
		    	// pass the ID
		    	bundle.putInt(gSpot.TAB_ID, gSpot.MAP_TAB);
		    	// create intent
	    	  	Intent mIntent = new Intent();
		    	// The caller receives TAB_ID 1 from this tab and 2 from the camera tab.
		    	mIntent.putExtras(bundle);
		    	// set result to ok and get out
		    	
		    	
		    	saveaudio.this.setResult(RESULT_OK, mIntent);
	    		// Made visible just before finish; onStop hides it again.
	    		progressbar.setVisibility(android.view.View.VISIBLE);
	            finish();
	        }
	    });

		
		final ImageView cameratab = (ImageView) findViewById(R.id.CameraTab);
		cameratab.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	cameratab.setImageResource(R.drawable.orangetakephoto);
		            return false;
		    }});
		
		
		// Go take a photo
		cameratab.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) 
	        {
	        	EditText editText01=(EditText) findViewById(R.id.EditText01);
	    		gSpot.freetext=editText01.getText().toString();

	        	// create the pass message
	    		Bundle bundle = new Bundle();
		    	// pass the ID
		    	bundle.putInt(gSpot.TAB_ID, gSpot.CAM_TAB);
		    	// create intent
	    	  	Intent mIntent = new Intent();
		    	mIntent.putExtras(bundle);
		    	// set result to ok and get out
        		progressbar.setVisibility(android.view.View.VISIBLE);

		    	saveaudio.this.setResult(RESULT_OK, mIntent);
	            // Same hand-off as the map tab, but with tab number 2.
	            finish();
	        }
	    });
		
		 // Button that saves the location
	     Button savebutton = (Button)findViewById(R.id.SaveButtonAudio);
	     // Attach listener for callback
	     savebutton.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	         	 // show progress while saving on a background thread
	       		pd = ProgressDialog.show(saveaudio.this, "Saving", "Saving Location", true,
						false);
	         	 
	       		// savetodatabase ends with finish(), so this thread both inserts the row and
	       		// closes the screen.
	       		Thread t = new Thread() {
					public void run() {
	            	 savetodatabase();
			         mHandler.post(mUpdateResults);

					}
				};
				t.start();
	   		 
	        	  }});
			
     	// Record button
     	 final ImageView recordImageButton=(ImageView) findViewById(R.id.RecordButtonAudio);
     	 recordImageButton.setOnTouchListener(new View.OnTouchListener() {
 		    @Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		    	recordImageButton.setImageResource(R.drawable.recordbuttonorange);
 		            // Unconsumed, so the click handler runs next and puts the normal record image
 		            // back.
 		            return false;
 		    }});
 			
     	 recordImageButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) 
             {
             	// A tap while recording stops the current take, a tap while stopped begins one, and
             	// a tap while playing does nothing but reset the image.
             	if(recordingstatus=="recording") 
             	{
             		mediaRecorder.stop();
             		mediaRecorder.release();
               	 	recordingstatus="stopped";

             		// display toast
             		Toast t = Toast.makeText(saveaudio.this, "Recording Stopped", Toast.LENGTH_LONG);
             		t.show();
             	}
             	
             	// if stopped start 
             	else if(recordingstatus=="stopped") 
             	{	
             		// A recorder that cannot be set up or started (no file for the clip, or a
             		// failed prepare) is released, and the status stays stopped.
             		try {
             		// newer API levels get a fresh recorder for each recording
             		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.CUPCAKE) 
             		{
       
             			// A released recorder cannot be reused, so a new one is created and
             			// configured for each take.
             			mediaRecorder=new MediaRecorder();
	             		setupMediaRecorder();
             		}
             		
             		// start recording
             		mediaRecorder.start();
             		recordingstatus="recording";
             		// display toast
             		Toast t = Toast.makeText(saveaudio.this, "Now Recording : start talking", Toast.LENGTH_LONG);
             		t.show();
             		} catch (Exception e) {
             			FlurryAgent.onError("296", e.getMessage(), this.getClass().getSimpleName());
             			mediaRecorder.release();
             			Toast.makeText(saveaudio.this, "Recording Failed", Toast.LENGTH_LONG).show();
             		}
             	}
             	
             	// Restores the image swapped in by the touch listener.
             	recordImageButton.setImageResource(R.drawable.recordbutton);

             }
         });
     	 
     	 
     	// Stop button
     	 final ImageView stopImageButton=(ImageView) findViewById(R.id.StopButtonAudio);
     	 stopImageButton.setOnTouchListener(new View.OnTouchListener() {
 		    @Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		    	stopImageButton.setImageResource(R.drawable.recordbuttonorange);
 		            return false;
 		    }});
 			
     	 stopImageButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) 
             {
             	// Handles either active state; when the status is already stopped, the tap only
             	// resets the button image.
             	if(recordingstatus=="recording") 
             	{
             		mediaRecorder.stop();
             		mediaRecorder.release();
             		recordingstatus="stopped";
             		// display toast
             		Toast t = Toast.makeText(saveaudio.this, "Recording Stopped", Toast.LENGTH_LONG);
             		t.show();
             	}
             	
             	// if playing, stop
             	if(recordingstatus=="playing") 
             	{	
             		// stop playing
             		mpFile.stop();
             		// A released player cannot be reused; the next play tap builds a new one.
             		mpFile.release();
             		recordingstatus="stopped";
             	}
             	
             	stopImageButton.setImageResource(R.drawable.stopbutton);

             }
         });
     	 
     
      // Play button
     	 final ImageView playImageButton=(ImageView) findViewById(R.id.PlayButtonAudio);
     	 playImageButton.setOnTouchListener(new View.OnTouchListener() {
 		    @Override
 		    public boolean onTouch(View v, MotionEvent event) {
 		    	playImageButton.setImageResource(R.drawable.recordbuttonorange);
 		            return false;
 		    }});
 			
     	 playImageButton.setOnClickListener(new View.OnClickListener() {
     		 
             public void onClick(View v) 
             {
             	// if stopped, start playing; without a file for the clip there is nothing to play
             	if(recordingstatus=="stopped" && gSpot.audioFile != null) 
             	{	
             		try {
             			mpFile = new MediaPlayer();

                         // if the file is finishes playing, kill the object to free up
             			mpFile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                             @Override
                             public void onCompletion(MediaPlayer mediaPlayer) {
                                 // When playback ends on its own, the status returns to stopped
                                 // and the finished player is released.
                                 recordingstatus="stopped";

                                 mediaPlayer.release();
                             }
                         });

             			// Reads the same file that setupMediaRecorder pointed the recorder at.
             			mpFile.setDataSource(gSpot.audioFile.getAbsolutePath());
          
             			
						// prepare runs synchronously and must come after setDataSource and before
						// start.
						mpFile.prepare();
						mpFile.start();
	             		recordingstatus="playing";

	             		// display toast
	             		Toast t = Toast.makeText(saveaudio.this, "Playing", Toast.LENGTH_LONG);
	             		t.show();
						
					} catch (IllegalArgumentException e) {
						// Each failure is reported to FlurryAgent with its own code and frees the
						// player; because the assignment above is skipped, the status stays stopped.
						FlurryAgent.onError("403", e.getMessage(), this.getClass().getSimpleName());
						mpFile.release();
					} catch (IllegalStateException e) {
						FlurryAgent.onError("406", e.getMessage(), this.getClass().getSimpleName());
						mpFile.release();
					} catch (IOException e) {
						FlurryAgent.onError("409", e.getMessage(), this.getClass().getSimpleName());
						mpFile.release();
					}
             	}
             	
             	
            
             	// set image back to what it was
             	playImageButton.setImageResource(R.drawable.playbutton);

             }
         });
     	 			
     // end oncreate	
    }
	
	public void stopRecording() 
	{
		// Expects a recorder that is currently recording; unlike the inline button code, it leaves
		// recordingstatus unchanged.
		mediaRecorder.stop();
	    mediaRecorder.release();
	}
	
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// A null data intent makes getExtras throw, which the catch below reports and logs, so
			// a cancelled sub-screen leaves the text as it was.
			Bundle returnbundle = data.getExtras();
			
			// SAVE_TEXT is the request code of the description screen launched from
			// onConfigurationChanged.
			switch (requestCode){
			
			// description text returned
			case gSpot.SAVE_TEXT:
				if (resultCode == RESULT_OK){
				String inputedString=returnbundle.getString(gSpot.TEXT_INFO);
					
					EditText editText01=(EditText) findViewById(R.id.EditText01);
					// Writes the returned text into both the box and gSpot.freetext so the two
					// stay in step.
					editText01.setText(inputedString);
					// set the store variable as well.
					gSpot.freetext=inputedString;
				}
				break;
			}		
		} // end try
		
		catch (Exception e) {
			FlurryAgent.onError("455", e.getMessage(), this.getClass().getSimpleName());
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), e.getMessage(), e);
		}
			
	}
	
    /**
     *  Invoked when the hardware keyboard is hidden or exposed.
     *  Opens the description text screen when a hardware keyboard is exposed.
     */
	   @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        
	        // Only a newly exposed keyboard triggers anything; hiding the keyboard changes nothing
	        // here.
	        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
				Intent i = new Intent(this,descriptiontext.class);
		    	// The result comes back to onActivityResult under SAVE_TEXT.
		    	startActivityForResult(i, gSpot.SAVE_TEXT);

	       	}
	   }
	
	public void savetodatabase() 
	{
    	// Runs on the save thread started by the save button.
    	mDbHelper = new DBHelper(this);
    	mDbHelper.open();

    	// take the text as currently entered in the box
    	EditText loctextview01=(EditText) findViewById(R.id.EditText01);
    	// Reading the box here picks up any edits made since the screen opened.
    	String textEntered=loctextview01.getText().toString();		
     	
    	gSpot.freetext=textEntered;
    	
		// The business name, spinner values and colour are fixed for every row saved from this
		// screen.
		String bizname="testbiz";
    	// variables for the insert
    	String address=gSpot.address;
    	Date datesaved = new Date();
    	String city=gSpot.city;
    	String spin1="A";
    	String spin2="B";
    	String spin3="6";
    	String color="BLUE";
    	String zipcodecol=gSpot.zipcode;

    	String longcol;
        try 
        {
        	// Prefixing with "" yields a String; if lngSavePoint is null, toString throws and
        	// longitude is stored as "0".
        	longcol = "" + gSpot.lngSavePoint.toString();
        }
        catch (Exception e)
        {
        	FlurryAgent.onError("512", e.getMessage(), this.getClass().getSimpleName());
            longcol="0";
        }        	
		
        String latcol;
        try 
        {
        	// Same fallback as longitude: a null latSavePoint is stored as "0".
        	latcol = "" + gSpot.latSavePoint.toString();
        }
        catch (Exception e)
        {
        	FlurryAgent.onError("522", e.getMessage(), this.getClass().getSimpleName());
            latcol="0";
        }        	

        String audiopathcol;
        try 
        {
        	// A null audio path is stored as an empty string.
        	audiopathcol = "" + gSpot.audiopath.toString();
        }
        catch (Exception e)
        {
        	FlurryAgent.onError("539", e.getMessage(), this.getClass().getSimpleName());
            audiopathcol="";
        }        

        String imagefilenamecol;
        try 
        {
        	// A null image file name is stored as "none".
        	imagefilenamecol = "" + gSpot.imageFileName.toString();        	
	    }
        catch (Exception e)
        {
        	FlurryAgent.onError("548", e.getMessage(), this.getClass().getSimpleName());
        	imagefilenamecol="none";
        }        
       
        // only reports a missing free text
        try 
        {
        	// The result is discarded; the block only reports a null gSpot.freetext, which is
        	// still passed to createLocation unchanged.
        	String freetextcol = "" + gSpot.freetext.toString();        	
	    }
        catch (Exception e)
        {
        	FlurryAgent.onError("558", e.getMessage(), this.getClass().getSimpleName());
        }        
	       
        String elevationcol;
        try 
        {
        	// A missing elevation, and likewise a missing accuracy below, is stored as an empty
        	// string.
        	elevationcol = "" + gSpot.elevation.toString();        	
	    }
        catch (Exception e)
        {
        	FlurryAgent.onError("568", e.getMessage(), this.getClass().getSimpleName());
        	elevationcol="";
        }                
        
        String accuracycolstring;
        try 
        {
        	accuracycolstring = "" + gSpot.accuracy.toString();        	
	    }
        catch (Exception e)
        {
        	FlurryAgent.onError("578", e.getMessage(), this.getClass().getSimpleName());
        	accuracycolstring="";
        }                
        
        if (gSpot.audiopath==null) 
        {
        	gSpot.audiopath="none";        	
        }

    	if(gSpot.imageFileName=="") 
    	{
    				gSpot.imageFileName="none";
    	}            			

        try 
        {
            // Longitude is passed before latitude, following the createLocation parameter order.
            mDbHelper.createLocation(bizname, address, longcol, 
			latcol, datesaved, 
			city, 
			audiopathcol, imagefilenamecol, gSpot.freetext, 
			spin1, spin2, spin3, 
			color, elevationcol, accuracycolstring, 
			zipcodecol);        	            	
            
            // set bit to indicate that it was saved
          	gSpot.manualentry=false;

            // Clears both shared file references after a successful insert; the lines after the
            // catch clear them again on every path.
            imageFileName_reset();
            
        	// reset text
        	gSpot.freetext="";
        
        	FlurryAgent.onEvent("save location from audio");
        }
        catch (Exception e) 
        {
			// On failure gSpot.freetext keeps the entered text, so it shows again when the screen
			// next opens.
			FlurryAgent.onError("609", e.getMessage(), this.getClass().getSimpleName());
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), e.getMessage(), e);

        	// Log it            	
    		FlurryAgent.onEvent("save failed from audio");
        }
        
        // set these back
        gSpot.imageFileName=null;
        // Resetting to "none" makes the next onCreate create a fresh output file instead of
        // reusing this one.
        gSpot.audiopath="none";
        mDbHelper.close();
        
       // Closes the screen after success and failure alike.
       finish();	
	}

	// clears the saved image and audio references
	private void imageFileName_reset()
	{
        gSpot.imageFileName=null;
        gSpot.audiopath="none";
	}
	
	/**
	 * Called to stop Flurry Agent Session.
	 */
	public void onStop() 
	{
		// Hides the indicator that a tab click showed before finishing.
		progressbar.setVisibility(android.view.View.INVISIBLE);

		super.onStop();
		// Ends the FlurryAgent session opened in onStart.
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Leaving by a tab or by save ends a take, keeping what was recorded, and frees a playing
	 * player.
	 */
	public void onDestroy()
	{
		if(recordingstatus=="recording") stopRecording();
		if(recordingstatus=="playing") mpFile.release();
		super.onDestroy();
	}

	/**
	 * Called to start Flurry Agent Session.
	 */
	public void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Set up the media recorder prior to recording: source, format,
	 * encoder and output file, then prepare it.
	 */
	public void setupMediaRecorder()
	{

	// MediaRecorder needs this order: audio source, then output format, then encoder and output
	// file, then prepare.
	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
	mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
	// Points at the shared gSpot.audioFile, so each new take overwrites the previous one.
	mediaRecorder.setOutputFile(gSpot.audioFile.getAbsolutePath()); 
	
	  // Prepare to record
	  try 
  	  {
  	  		mediaRecorder.prepare();
  	  }
	  
	  	// error recording audio
  	  	catch (Exception e) 
  	  	{
  	  		// A failed prepare is only reported and logged; the caller is not told.
  	  		FlurryAgent.onError("668", e.getMessage(), this.getClass().getSimpleName());
  	  		Log.i("Audio Recording Failed",e.getMessage());
  	  	}
	}	
	 
	
}
