/*
 * Overlay screen that lets the user type an address instead of using GPS. The Manual button starts
 * a worker thread that geocodes the text with Geocoder when it is longer than four characters. The
 * thread writes the coordinates and the typed text into gSpot's static fields, sets
 * gSpot.manualentry to true, and calls setResult with RESULT_OK and TAB_ID = MAP_TAB. The other
 * button clears gSpot's address, city and manual flag and closes the screen. The rest of the
 * program learns the outcome only through those gSpot statics and the result extras.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

import java.util.List;

public class manualentry extends Activity {
	
	/**
	 * Static, so it can also be reached as manualentry.progressbar; onCreate assigns it each time.
	 */
	public static ProgressBar progressbar;
	private ProgressDialog pd;
	/**
	 * Created on the UI thread, so when the worker posts mUpdateResults, updateResultsInUi runs on
	 * the UI thread.
	 */
	final Handler mHandler = new Handler();
	 
    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
        }
    };
 
    private void updateResultsInUi() {
    	
    }
        

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manualentry);
		// Blurs the activity underneath, so this screen shows as an overlay on top of it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		progressbar = (ProgressBar) findViewById(R.id.manualentryprogressbar);
		
		Button manualbutton = (Button) findViewById(R.id.Manual);
		   
		manualbutton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		progressbar.setVisibility(View.VISIBLE);
                // Fire off a thread to do some work that we shouldn't do directly in the UI thread
                Thread t = new Thread() {
                    public void run() {

                    	// Reads the typed text from inside the worker thread.
                    	EditText et = (EditText)findViewById(R.id.ManualText);
                    	String locationName = et.getText().toString();
                    	
                    		// Text of four characters or fewer skips the lookup, setResult and
                    		// finish; only the post to mHandler happens. Example: "Rome" (4
                    		// characters) is skipped, while "Paris" (5) is geocoded.
                    		if (locationName.length() > 4){
                    			
                    		        Geocoder geocoder = new Geocoder(manualentry.this);                        		            
                    		            try {
                    		                // Asks for at most one match, so the loop runs at most
                    		                // once. The shared address is set to the typed text,
                    		                // not to a geocoded form of it.
                    		                List<Address> foundAdresses = geocoder.getFromLocationName(locationName, 1);
                    		                if (foundAdresses.size() != 0){ 
                    		                	for (int i=0; i < foundAdresses.size() ; ++i){
                    		                	Address x = foundAdresses.get(i);                		                
                    		                	gSpot.city = "";                                
                                                gSpot.manualentry = true;
                                                gSpot.manlat = x.getLatitude();                            		                
                                                gSpot.manlong = x.getLongitude();
                                                gSpot.address = locationName;
                                                gSpot.manualcenter = 1;
                    		                	}
                    		                	
                                                if (gSpot.manualentry != true){ 
                                                Dialog locationError = new AlertDialog.Builder(manualentry.this)
                                                    .setIcon(0)
                                                    .setTitle("Error")                                                        
                                                    .setPositiveButton("ok", null)
                                                    .setMessage("Sorry, your address doesn't exist.")
                                                    .create();
                                               
                                                locationError.show();
                                                }
                                                
                                            } else {
                                                // An empty list means nothing matched, and a fixed
                                                // English error dialog is built for it.
                                                Dialog locationError = new AlertDialog.Builder(manualentry.this)
                                                    .setIcon(0)
                                                    .setTitle("Error")                                                        
                                                    .setPositiveButton("ok", null)
                                                    .setMessage("Sorry, your address doesn't exist.")
                                                    .create();
                                               
                                                locationError.show();
                    		                }
                    		            }catch(Exception ex){
                    		            	// Geocoder failures are only reported to analytics;
                    		            	// the code still goes on to setResult and finish
                    		            	// below.
                    		            	FlurryAgent.onError("116", ex.getMessage(), this.getClass().getSimpleName());
                    		            }
                				
                				Bundle bundle = new Bundle();                					            					            				
    	   				        // MAP_TAB makes gSpot's onActivityResult start savemaplocation
    	   				        // next.
    	   				        bundle.putInt(gSpot.TAB_ID, gSpot.MAP_TAB);
    	                        Intent mIntent = new Intent();
    	   				        mIntent.putExtras(bundle);      	   		
    	   				        manualentry.this.setResult(RESULT_OK, mIntent);
    	   				        manualentry.this.finish();                                    		              
                    		 
                    		}
                    	
                        // Now we are done, post our results back to the main UI thread
                        mHandler.post(mUpdateResults);
                    }
                    
                };
 
                t.start();
                // Hide the progress bar and close this screen while the lookup runs
                progressbar.setVisibility(View.INVISIBLE);   
                manualentry.this.finish();

        		}});
		
		Button gpsbutton = (Button) findViewById(R.id.BacktoGPS);
		   
		gpsbutton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {

        		// Clears the manual-entry state that the Manual button writes. address becomes an
        		// empty string, not null.
        		gSpot.address = "";                                                	               		
        		gSpot.city = "";
        		gSpot.manualentry = false;                                                		    	    	            		
		
        		manualentry.this.finish();		
        		}});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart(){
	   super.onStart();	  	   
	  	   
	   // The analytics session runs from onStart to onStop, matching the time this screen is
	   // visible.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	   
	@Override
	public void onStop(){
	   super.onStop();	  	   	  	
	   
	   FlurryAgent.onEndSession(this);
	}
        
	
}
