/*
 * Main screen of the app. Two image buttons open the location-saving screen and the saved-location
 * list, each only after MiscFunctions.mediaInserted returns true, and both use request code
 * SAVE_TABS. When a child screen returns RESULT_OK, onActivityResult reads its TAB_ID extra and
 * starts the next screen (map, camera, recorder or list) with the same code, so the screens hand
 * control to one another through this activity. Public static fields hold the current location,
 * address and manual-entry state that those screens share. onCreate also starts a worker thread
 * (run) that fetches a demo-usage reply over HTTP into parsedata and then messages handler, which
 * parses the reply and shows the remaining-uses dialog.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class gSpot extends Activity implements Runnable {

	
	/**
	 * Appended to the name of each analytics event that onActivityResult sends, for example
	 * "Cam_Tab_Press v:1".
	 */
	public static final int PRODUCTION=1;
	
	public final String businessname = null; 
	public final Date datesaved = null; 
	public final String spin1 = null;
	public final String spin2 = null;
	public final String spin3 = null;
	public final String color = null;	
	
	/**
	 * The one request code used for every child screen started here; onActivityResult acts only on
	 * results that carry this code.
	 */
	static final int SAVE_TABS = 0;
	
    /**
     * A child screen puts one of these values under the TAB_ID extra to say what onActivityResult
     * should do next. The four screen codes open a screen. EXIT and any unmatched value open
     * nothing and clear manualentry.
     */
    public static final int MAP_TAB = 1;
	public static final int CAM_TAB = 2;
	public static final int REC_TAB = 3;
	public static final int LIST_VIEW = 4;
	public static final int EXIT = 5;
	public static final int SAVE_TEXT = 1;
	
	/**
	 * Menu item ids, counted up from Menu.FIRST; onOptionsItemSelected switches on them.
	 */
	public static final int ABOUT = Menu.FIRST;
    public static final int TROUBLESHOOT = Menu.FIRST + 1;
    public static final int UPDATES = Menu.FIRST + 2;
    public static final int SETTINGS = Menu.FIRST + 3;
    
    /**
     * Extra key that child screens use to pass back one of the tab codes above.
     */
    public static String TAB_ID = "TAB_ID";
    public static String TEXT_INFO = "TEXT";
    /**
     * Reset to "none" in every onCreate, so a new instance of this screen does not keep a
     * recording path from earlier.
     */
    public static String audiopath = "none";
    
	/**
	 * Location state shared across activities through static fields. The park button sets city to
	 * "" and address to "Unknown" before each save. manualentry writes manlat, manlong, address
	 * and manualcenter after geocoding.
	 */
	public static String address = null;	
	public static String city = "";
	public static String freetext = "";
	public static Double elevation = null;
	public static Float accuracy = null;
	public static String zipcode = null;
	public static String imageFileName = "none";
	public static Double latSavePoint = null;
	public static Double lngSavePoint = null;	
	public static File audioFile = null;
	/**
	 * killgps is loaded from the "killgps" preference in onCreate; when it is true, onDestroy
	 * opens the security settings screen. When autogps is true, getGPSStatus reports enabled
	 * without checking the providers.
	 */
	public static Boolean killgps = false;
	public static Boolean autogps = false;	
	/**
	 * Set to true by manualentry after a successful geocode. It is cleared by the EXIT and
	 * unmatched tab codes and by manualentry's back-to-GPS button.
	 */
	public static Boolean manualentry = false;	
	public static Double manlat = null;
	public static Double manlong = null;	
	public static int manualcenter = 0;
	public static String timelist = "";
	
	public SharedPreferences app_preferences;
	public ProgressBar progressbar;
	/**
	 * Dialog builders made once in setupAlerts; a new dialog is created each time the options menu
	 * calls show().
	 */
	public static AlertDialog.Builder alert1, alert2, alert3, alert4;
	/**
	 * CheckDemo shows pd and handler dismisses it. parsedata is written by URLCall on the worker
	 * thread and read by handler only after run sends its message.
	 */
	ProgressDialog pd;
	String parsedata;
	String deviceId;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
				
		// Set up the UI	
		super.onCreate(savedInstanceState);  
		// The layout must be set before setupAlerts and the findViewById calls below, or those
		// lookups return null.
		this.setContentView(R.layout.main);	
		
		audiopath = "none";
		
		setupAlerts();		
		
		progressbar = (ProgressBar) findViewById(R.id.progressbar_main);	

		// Starts the demo check right away. Its progress dialog stays up until handler dismisses
		// it when the reply arrives.
		CheckDemo(this);
		
		app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Check on the status of GPS, if it's disabled, take the person to the security settings screen
		Boolean GPSStatus = getGPSStatus();
		
		// When the providers setting lacks gps or network, opens the security settings screen and
		// shows a warning toast. onCreate still carries on to set up the buttons.
		if (!GPSStatus){
		    Intent myIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
	        startActivity(myIntent);
			Toast mToast = Toast.makeText(this, R.string.gSpot_Text_GPS_Warning, Toast.LENGTH_LONG);
	    	mToast.show();			
					
		}
		killgps = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("killgps", false);

			
        // Defaults to true, so the welcome dialog appears on every launch until its close button
        // commits false.
        boolean first_run = app_preferences.getBoolean("first_run", true);
            
        if (first_run){
        	 new AlertDialog.Builder(this)
        	 .setTitle(R.string.gSpot_First_Run_Title)
        	 .setMessage(R.string.gSpot_First_Run_Text)        	 
        	 .setNeutralButton(R.string.button_close, new DialogInterface.OnClickListener() {
        	 	
        		 public void onClick(DialogInterface dialog, int whichButton) {	 	  						    	  				    	       	       					 
    							SharedPreferences.Editor editor = app_preferences.edit();
    							editor.putBoolean("first_run", false);
    							editor.commit();
        	 	}}).show();      
            
        }  
        
        ImageView parkImageButton = (ImageView) findViewById(R.id.ParkButton);
        
        // On touch, swaps in the orange image. Returning false lets the click listener still fire,
        // and onClick puts the normal image back after starting the next screen.
        parkImageButton.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {

    	    	parkImageButton.setImageResource(R.drawable.storelocationorange);    	    	
    	    	return false;
    	 }});
        
        
        parkImageButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { 
        		                    	                    	
        	 if (PRODUCTION == 1 && demoUsesLeft == 0) {}
        	 	
        		 
        		// Does nothing unless mediaInserted returns true. Once it runs, the progress bar
        		// stays visible until onRestart hides it or a child returns the EXIT code.
        		if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
	  	    	
        			progressbar.setVisibility(View.VISIBLE);
	  	    		               		// Resets the shared address fields, so the save screen
	  	    		               		// starts from "Unknown" instead of the previous save's
	  	    		               		// values.
	  	    		               		city = "";
	              	address = "Unknown";
	              	
        			Intent h = new Intent(gSpot.this, savemaplocation.class);
        			gSpot.this.startActivityForResult(h, SAVE_TABS); 	    	            		            		            		            
        			parkImageButton.setImageResource(R.drawable.park);
        				
	        	  }else return;

        		}});
        
        ImageView findImageButton = (ImageView) findViewById(R.id.FindButton);
        
        findImageButton.setOnTouchListener(new View.OnTouchListener() {
    	    public boolean onTouch(View v, MotionEvent event) {

    	    	findImageButton.setImageResource(R.drawable.findlocationorange);    	    	
    	    	return false;
    	 }});  
        
        // Same flow as the park button, but it opens FindList and leaves city and address as they
        // are.
        findImageButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {                        	                    	
  	    	  
        	  if (PRODUCTION == 1 && demoUsesLeft == 0) {}

        	      if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
	        	  
	        	  progressbar.setVisibility(View.VISIBLE);        	   
	        	    	  
	        	  Intent i = new Intent(gSpot.this, FindList.class);
	        	  gSpot.this.startActivityForResult(i, SAVE_TABS); 	  	        	    
	        	   
	        	  findImageButton.setImageResource(R.drawable.find);	        	    	    	    			  	    				  
	          }
	        	  
        	}});      
		
	
	}

	/**
	 * Each of the three builders has only an OK button whose listener is empty, so pressing it
	 * just dismisses the dialog.
	 */
	private void setupAlerts()
	{
		    alert1 = new AlertDialog.Builder(this)	   
	    .setTitle(R.string.gSpot_Menu_About)
	   	.setIcon(R.drawable.icon)
	   	.setMessage(R.string.gSpot_AboutDialog_Text)	   
	   	.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	   		  
	   		  public void onClick(DialogInterface dialog, int which) {
	   		  }
	   		  });
			  
	    alert2 = new AlertDialog.Builder(this)	   
	    .setTitle(R.string.gSpot_Menu_Troubleshoot)
	   	.setIcon(R.drawable.icon)
	   	.setMessage(R.string.gSpot_TroubleshootDialog_Text)	   
	   	.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	   		  
	   		  public void onClick(DialogInterface dialog, int which) {
	   		  }
	   		  });
	    
	    alert3 = new AlertDialog.Builder(this)	   
	    .setTitle(R.string.gSpot_Menu_Updates)
	   	.setIcon(R.drawable.icon)
	   	.setMessage(R.string.gSpot_UpdatesDialog_Text)	   
	   	.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
	   		  
	   		  public void onClick(DialogInterface dialog, int which) {
	   		  }
	   		  });
	}	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added after the superclass call, and its result is returned so that it still
        // decides whether the menu is shown.
        boolean result = super.onCreateOptionsMenu(menu);  
                
		  // Each item has its own group (0 to 3) and order 0, with letter shortcuts a, t, u and s.
		  MenuItem item1 = menu.add(0, ABOUT, 0, R.string.gSpot_Menu_About);
		  item1.setAlphabeticShortcut('a');
		  item1.setIcon(android.R.drawable.ic_menu_info_details);  
          
		  MenuItem item2 = menu.add(1, TROUBLESHOOT, 0, R.string.gSpot_Menu_Troubleshoot);
		  item2.setAlphabeticShortcut('t');
		  item2.setIcon(android.R.drawable.ic_menu_help); 
		  
		  MenuItem item3 = menu.add(2, UPDATES, 0, R.string.gSpot_Menu_Updates);
		  item3.setAlphabeticShortcut('u');
		  item3.setIcon(R.drawable.brightidea);
		  
		  MenuItem item4 = menu.add(3, SETTINGS, 0, R.string.gSpot_Menu_Settings);
		  item4.setAlphabeticShortcut('s');
		  item4.setIcon(R.drawable.ic_menu_preferences);
		  
		  return result;

		}	 
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Known ids show a prepared dialog or open EditPreferences and return true; any other id
        // goes to the superclass.
        boolean result = true;

		  switch (item.getItemId()) {
		  case ABOUT:
			  alert1.show();     
		   break;
		  case TROUBLESHOOT:		  		 
			  alert2.show();			  
		  		break;
		  case UPDATES:
			  alert3.show();
		   break;  
		  case SETTINGS:
			    Intent settingsActivity = new Intent(this, EditPreferences.class);
			    startActivity(settingsActivity);
			
			  break;   
		  default:
		   result = super.onOptionsItemSelected(item);
		  }

		  return result;
		 }
	   
	
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
         // Called when any child screen finishes. Example: a child returns RESULT_OK with TAB_ID =
         // CAM_TAB (2); media is checked again, a "Cam_Tab_Press" event is logged, and
         // CameraActivity is started with SAVE_TABS, so its own result comes back here as well.
         super.onActivityResult(requestCode, resultCode, data);

         try{
        	 // If the child finished without a result Intent, data is null. The
        	 // NullPointerException this throws lands in the catch below, which logs it and
        	 // changes nothing on screen.
        	 Bundle extras = data.getExtras();
	         
	         switch(requestCode) {
	             case SAVE_TABS:  if(resultCode == RESULT_OK){                  
	            	 // getInt returns 0 when TAB_ID is missing, and 0 matches no case, so it falls
	            	 // to the default branch.
	            	 int tabnum = extras.getInt (TAB_ID);
	            	 
		             switch (tabnum){       
		            
		             case MAP_TAB:	            	
		           	            	 
		            	 if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
		            		 Intent i = new Intent(gSpot.this, savemaplocation.class);
		            		 FlurryAgent.onEvent("Map_Tab_Press v:"+String.valueOf(PRODUCTION), null);
		            		 this.startActivityForResult(i, SAVE_TABS);		          
		            	 }
		            	 
			             break;
		             case CAM_TAB:	            	 
		            	 
		            	 
		            	 if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
		            		 Intent j = new Intent(gSpot.this, CameraActivity.class);
		            		 FlurryAgent.onEvent("Cam_Tab_Press v:"+String.valueOf(PRODUCTION), null);
		            		 this.startActivityForResult(j, SAVE_TABS);			            
		            	 }
			             break;
		             case REC_TAB:
		            	 
		            	 if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
		            		 Intent k = new Intent(gSpot.this, saveaudio.class);
		            		 
		            		 FlurryAgent.onEvent("Rec_Tab_Press v:"+String.valueOf(PRODUCTION), null);
		            		 this.startActivityForResult(k, SAVE_TABS);
		            	 }
		            	 
			             break;
		             case LIST_VIEW:	            
		            	 
		            	 
		            	 if (MiscFunctions.mediaInserted(gSpot.this,true) == true){
		            		 Intent k = new Intent(gSpot.this, FindList.class);
		            		 FlurryAgent.onEvent("List_View_Tab_Press v:"+String.valueOf(PRODUCTION), null);
		                     this.startActivityForResult(k, SAVE_TABS);
		            	 }
			                 break;	
		             case EXIT:
		            	 gSpot.manualentry = false;
		            	 FlurryAgent.onEvent("Exit Tab v:"+String.valueOf(PRODUCTION), null);
	            		 // EXIT ends the chain of screens, so the progress bar shown by the
	            		 // buttons is hidden here.
	            		 progressbar.setVisibility(View.INVISIBLE);
		                 break;
		              default:
		            	 gSpot.manualentry = false;		            	 
		            	 
		                 break;
		             }
	            }
	        	 break;
	         default: break;
	         }
	         }catch(Exception ex){
	         	// Every failure in result handling is logged locally and reported to analytics,
	         	// then swallowed.
	         	ex.printStackTrace();	         	
	         	FlurryAgent.onError("322", ex.getMessage()+ex.getLocalizedMessage(), this.getClass().getSimpleName());
	        	Log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
	
	         }

         
         
         
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	   super.onRestoreInstanceState(savedInstanceState);	   
	}

	@Override
	public void onRestart() {
	   super.onRestart();	   
	   // Hides the progress bar shown by the buttons when the user comes back to this screen.
	   progressbar.setVisibility(View.INVISIBLE);	   	  	   
	}
	
	@Override
	public void onStart() {
	   super.onStart();	   	  	   	   	   
	   // The analytics session is opened here and closed in onStop, so it covers only the time the
	   // screen is visible.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onResume() {
	   super.onResume();
	}
  
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	   super.onSaveInstanceState(savedInstanceState);	   
	}
	
	@Override
	public void onPause() {
	   super.onPause();
	}
	@Override
	public void onStop(){
	   super.onStop();	  	   	  	   		   	   
	   FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	public void onDestroy() {
	   // With killgps set, sends the user to the security settings screen as the activity is torn
	   // down.
	   if (killgps){
		   Intent myIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
	    	startActivity(myIntent);
	   }
	   super.onDestroy();
	}
	
	/**
	 * Reads the comma-separated location_providers_allowed system setting, with null treated as
	 * empty. Example: "network,gps" gives true, while "gps" alone gives false.
	 */
	private boolean getGPSStatus(){	 
		
		String status = android.provider.Settings.System.getString(this.getContentResolver(), "location_providers_allowed");
		if (status == null) {
		status = "";
	} 
		
		// With automatic GPS handling the status always counts as enabled
		if (!autogps){
				if (status.contains("gps") && status.contains("network")){
					
					return true;
				}else{
					return false;
				}
		}
		
	        return true;
		}	
	
	
	/**
	 * Rewrites location_providers_allowed as "network", or as "network,gps" when gpsFlag is true,
	 * whatever the old value held. It then calls LocationManager's updateProviders by reflection
	 * so the new value is read. A failed reflection call is reported and logged, not thrown.
	 */
	private void setGPSStatus(boolean gpsFlag){
		LocationManager myLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);	
		String status = android.provider.Settings.System.getString(this.getContentResolver(), "location_providers_allowed");
		if (status == null) {
		status = "";
		} 
		boolean isNetworkEnabled = status.contains("network");   
		status = "";
		if (isNetworkEnabled) {
		status += "network";
		} else {
		status += "network";
		}
		if (gpsFlag) {
		status += ",gps";
		}
		android.provider.Settings.System.putString(this.getContentResolver(),
		"location_providers_allowed", status);
		try {
		Method m = myLocationManager.getClass().getMethod("updateProviders");
		m.setAccessible(true);
		m.invoke(myLocationManager);
		} catch (Exception e) {
			FlurryAgent.onError(e.getCause().toString()+"508", e.getMessage(), this.getClass().getSimpleName());
			Log.e("Error: ", e.getClass().getName());
		}		
	}	
	
		
		// Remaining demo uses, set from the demo dialog
	    private int demoUsesLeft=0;

/**
 * Runs on the UI thread after run sends message 0. It dismisses pd and splits parsedata at the
 * first "||". If there is no separator or the reply is null, the substring call throws, and the
 * counter falls back to "1" with the no-verification text.
 */
private Handler handler = new Handler() {            
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();   
            Context mycontext = gSpot.this;
            String title = gSpot.this.getString(R.string.ralnebex_remaining_uses);
            String message = parsedata;       
            String counter;
            // The response is "<counter>||<message>"
            try{
            	counter = message.substring(0, message.indexOf("||"));	      
            	message = message.substring(message.indexOf("||")+2);
            }catch(Exception ex){
            	counter = "1";
            	message = gSpot.this.getString(R.string.ralnebex_demo_noverification);
            }
                        
            String button;
            // The counter picks the positive button label: above zero gives OK, zero gives exit,
            // and negative gives review copy. Example: "3||Three uses left" gives counter "3", the
            // message "Three uses left" and an OK button.
            if (Integer.parseInt(counter) > 0) button = gSpot.this.getString(R.string.button_ok);
            else if (Integer.parseInt(counter) == 0) button = gSpot.this.getString(R.string.button_exit);
            else button = gSpot.this.getString(R.string.button_reviewcopy);
                        
        	    // A final copy of the counter, so the button listeners below can read it.
        	    final String counter2 = counter;
        	    final AlertDialog.Builder ad=
              new AlertDialog.Builder(mycontext)
                  .setTitle(title)
                  .setIcon(R.drawable.icon)
                  .setMessage(message)
                  .setPositiveButton(button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        	// A counter of 0 closes the activity; any other value is stored in
                        	// demoUsesLeft.
                        	if (Integer.parseInt(counter2) == 0) finish();
                        	else demoUsesLeft = Integer.parseInt(counter2);                               
                        }
                    })
                    .setNegativeButton(gSpot.this.getString(R.string.button_purchase),
                     new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    	// The purchase button also stores the counter, logs an event and opens an
                    	// ACTION_VIEW store search for this package.
                    	demoUsesLeft = Integer.parseInt(counter2);
                    	FlurryAgent.onEvent("PURCHASE BUTTON PRESSED", null);
                    	Intent intent = new Intent(Intent.ACTION_VIEW);
                    	intent.setData(Uri.parse("market://search?q=pname:com.ralnebex.android.gspot"));
                    	startActivity(intent);                    	
                }});
                    ad.show();
            
            
        }
    };    
       
/**
 * Shows a progress dialog that is indeterminate and can't be cancelled, then starts a thread on
 * this Runnable. pd must be assigned before handler runs, since handler dismisses it. Returns -2
 * every time, and onCreate ignores the value.
 */
private int CheckDemo(Context context) { 	
	pd = ProgressDialog.show(context, getString(R.string.ralnebex_demo_check_title), getString(R.string.ralnebex_demo_message), true, false);
	new Thread(this).start();
	return -2;
}

/**
 * Runs on the worker thread. It builds a GET URL from the gspot.democheck base, the device's
 * ANDROID_ID and the locale language code (for example lng=en for English). A protocol or I/O
 * error is reported and leaves response null, and that null is still passed to TextHelper.GetText.
 */
private void URLCall() {
	
	deviceId = Settings.System.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);			
          
	String language = this.getResources().getConfiguration().locale.getLanguage();
	
	// The setting gspot.democheck points the check at another server, such as the stand-in in stubs/
	String url=System.getProperty("gspot.democheck", "http://demo-check.example")+"/a2b.asp?id="+deviceId+"&lng="+language+"&fidh=YOUR_FIDH_TOKEN";
	HttpClient client = new DefaultHttpClient();
	HttpGet request = new HttpGet(url);
	HttpResponse response = null;
	try {
		response = client.execute(request);
	} catch (ClientProtocolException e) {
		FlurryAgent.onError("596", e.getMessage()+e.getLocalizedMessage(), this.getClass().getSimpleName());
		e.printStackTrace();		
	} catch (IOException e) {
		FlurryAgent.onError("600", e.getMessage()+e.getLocalizedMessage(), this.getClass().getSimpleName());		
        e.printStackTrace();
	}
	// Keep the server response text
	parsedata = TextHelper.GetText(response);

}
@Override
public void run() {
	// URLCall finishes before the message is sent, so handler reads parsedata only after it has
	// been written.
	URLCall();
	handler.sendEmptyMessage(0);
}
	      
}
