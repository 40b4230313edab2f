/*
 * Shows a full-screen map that follows the GPS fix, or a manually entered position, and lets the
 * user save that spot into the database, or save it and move on to a photo or notes step. The
 * overlay's drawMyLocation records the current point in microdegrees in mainLatPoint/mainLngPoint.
 * SaveLocation copies that point into the static gSpot fields and reverse-geocodes city, address
 * and postcode. savetodatabase then turns those gSpot fields into strings and writes one row
 * through DBHelper. Saving runs on worker threads, and mUpdateResults is posted back through
 * mHandler to hide the progress bar; the activity finishes after each save or tab choice.
 */
package com.ralnebex.android.gspot;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class savemaplocation extends MapActivity  {
	
	private LocationManager lm;
	private LocationListener locationListener;
	/**
	 * Last GPS accuracy seen by the listener; the zoom switch compares only its integer part, so
	 * starting at 0 makes any first fix of 1 or more count as a change.
	 */
	public float accuracy = 0.0f;
	/**
	 * Static, so these stay set across instances and after the activity finishes; onCreate
	 * reassigns them each time.
	 */
	public static MapController myMapController;
	public static MapView myMapView;
	private MyLocationOverlay lo;
	public static ProgressBar progressbar;
	private ProgressDialog pd;
	/**
	 * Current point in microdegrees (degrees times 1E6), written by the overlay's drawMyLocation
	 * and read by SaveLocation and onActivityResult; null until the overlay first draws.
	 */
	private Double mainLatPoint;
	private Double mainLngPoint;
	private DBHelper mDbHelper;
	/**
	 * 0 until the overlay's first draw, then 1, so the initial zoom to level 14 happens once per
	 * activity instance.
	 */
	private int firstrun = 0;
    public static final int MANUALBUTTON = 1;
    /**
     * Menu item ids, also used as request codes for startActivityForResult; SATELLITEVIEW and
     * MAPVIEW follow on from Menu.FIRST.
     */
    public static final int MANUALENTRY = Menu.FIRST;
    public static final int SATELLITEVIEW = Menu.FIRST + 1;
    public static final int MAPVIEW = Menu.FIRST + 2;
    public static String MANUAL_ID = "MANUAL_ID";
    /**
     * Static and only ever appended to here, so error tags from every failed save accumulate.
     */
    public static String errorcode = "";

    /**
     * Created during construction on the main thread, so Runnables posted to it from worker
     * threads run on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Posted by the worker threads once their save step ends, so the progress bar is hidden, and
     * the saving dialog closed, from the UI thread.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	progressbar.setVisibility(android.view.View.INVISIBLE); //hide progress bar					
            updateResultsInUi();
        }
    };
 
    private void updateResultsInUi() {
       // Only the save button shows the saving dialog; it closes once the save ends.
       if (pd != null) pd.dismiss();
    }

	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(icicle);
		setContentView(R.layout.savemaplocation);
		
		myMapView = (MapView)findViewById(R.id.myMapView);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_savemaplocation);
		progressbar.setVisibility(android.view.View.VISIBLE); //show progress bar
		
		/* Use the LocationManager class to obtain GPS locations */
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		// A minimum time and distance of 0 deliver every GPS update to the listener.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		
		LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.layout_zoom);  
		View zoomView = myMapView.getZoomControls();  
		// The MapView's own zoom controls are placed inside layout_zoom instead of being drawn
		// over the map.
		zoomLayout.addView(zoomView, 
		new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT));
		myMapView.displayZoomControls(true);
		
		List<Overlay> mapOverlays = myMapView.getOverlays();
		// enableMyLocation starts the drawMyLocation callbacks that fill
		// mainLatPoint/mainLngPoint, which the save path depends on.
		lo = new MyLocationOverlay1(this, myMapView);
		mapOverlays.add(lo);
		lo.enableMyLocation();
		lo.enableCompass();
		
		// set behavior for buttons
		myMapController = myMapView.getController();
		Button saveButton = (Button) findViewById(R.id.SaveButtonMap);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// create progress dialog
            	pd = ProgressDialog.show(savemaplocation.this, "Saving", "Saving Location", true, false);
								
				// Database and geocoder work runs off the UI thread; savetodatabase ends by
				// finishing the activity.
				Thread t = new Thread() {
    			    public void run() {
    						
    						// run any background activity
    			    		savemaplocation.this.savetodatabase();
    			    		mHandler.post(mUpdateResults);
    			    }
        		};
    		t.start();
            }
        });			
		
	    final ImageView cameratab = (ImageView) findViewById(R.id.CameraTab);
	    cameratab.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    	    // Swaps in the highlighted image on touch; returning false lets the click listener
	    	    // below still fire.
	    	    cameratab.setImageResource(R.drawable.orangetakephoto);
	    		return false;
	    	}
	    });	        
	    cameratab.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	try{
		        	
	        		// return take photo intent with tab id
		        	Bundle bundle = new Bundle();
	
	        		// The calling activity receives TAB_ID 2 from this path and TAB_ID 5 from the
	        		// catch block below.
	        		bundle.putInt(gSpot.TAB_ID, gSpot.CAM_TAB);
	        		
	        		Intent mIntent = new Intent();
	        		mIntent.putExtras(bundle);
	        		
	        		progressbar.setVisibility(android.view.View.VISIBLE); //show progress bar					
					setResult(RESULT_OK, mIntent);
		        					            	
					// SaveLocation only fills the gSpot fields and geocodes; nothing is written to
					// the database on this path.
					Thread t = new Thread() {
		    		    public void run() {
		
										SaveLocation(myMapView, myMapController);
										mHandler.post(mUpdateResults);
		    		    }
		        	};
		        	t.start();
	        		
	        	}catch(Exception ex){
	        	     // If anything above throws, the result becomes TAB_ID 5, the error is
	        	     // reported and logged, a toast is shown and the activity finishes.
	        	     FlurryAgent.onError("209", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
	        		
	        		Bundle bundle = new Bundle();
	        		bundle.putInt(gSpot.TAB_ID, gSpot.EXIT);
	        		Intent mIntent = new Intent();
	        		mIntent.putExtras(bundle);
	        		
	        		setResult(RESULT_OK, mIntent);
	        		ex.printStackTrace();
	        		Log.e(this.getClass().getSimpleName(), ex.getMessage() + ex.getLocalizedMessage(), ex);
	        		
	        		Toast mToast;
        			mToast = Toast.makeText(savemaplocation.this, "Issue Obtaining GPS Fix", Toast.LENGTH_LONG);
	        		mToast.show();
	        		finish();
	        	}
	        	// Runs right after the thread starts, without waiting for SaveLocation to finish.
	        	finish();
	        }
	    });	 

	    final ImageView recordertab = (ImageView) findViewById(R.id.RecorderTab);
	    recordertab.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    	    recordertab.setImageResource(R.drawable.orangerecordnotes);
	    		return false;
	    	}
	    });	        
	    recordertab.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	try{
	        		
	        		// return record notes intent with tab id
		        	Bundle bundle = new Bundle();
	        		// Same flow as the camera tab but with TAB_ID 3; here the result is set before
	        		// the progress bar is shown.
	        		bundle.putInt(gSpot.TAB_ID, gSpot.REC_TAB);
	        		Intent mIntent = new Intent();
	        		mIntent.putExtras(bundle);
	        		setResult(RESULT_OK, mIntent);
	        		
	        		progressbar.setVisibility(android.view.View.VISIBLE); //show progress bar					
		        					            	
					Thread t = new Thread() {
		    		    public void run() {
		
										SaveLocation(myMapView, myMapController);
										progressbar.setVisibility(android.view.View.VISIBLE); //show progress bar					
										mHandler.post(mUpdateResults);
		    		    }
		        	};
		        	t.start();
	        		
	        	}catch(Exception ex){
	        		FlurryAgent.onError("265", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
	        		
        			Bundle bundle = new Bundle();
	        		bundle.putInt(gSpot.TAB_ID, gSpot.EXIT);
	        		Intent mIntent = new Intent();
	        		mIntent.putExtras(bundle);
	        		
	        		setResult(RESULT_OK, mIntent);
	        		ex.printStackTrace();
	        		Log.e(this.getClass().getSimpleName(), ex.getMessage() + ex.getLocalizedMessage(), ex);
	        		
	        		Toast mToast;
        			mToast = Toast.makeText(savemaplocation.this, "Issue Obtaining GPS Fix", Toast.LENGTH_LONG);
	        		mToast.show();	        		
	        		finish();
	        	}
	        	finish();
	        }
	    });	 
	}

	/**
	 * Centres on the last known GPS fix at zoom 9, converting degrees to the integer microdegrees
	 * GeoPoint takes: latitude 51.5 becomes 51.5 * 1E6 = 51500000.
	 */
	public void LoadProviders(MapView mv, MapController mc){
		LocationManager myManager;
		myManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		int latPoint;
		int lngPoint;
		
		Double tmpLat = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude()* 1E6;
		Double tmpLng = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER).getLongitude()* 1E6;
		latPoint = tmpLat.intValue();
		lngPoint = tmpLng.intValue();
		GeoPoint myLocation = new GeoPoint(latPoint, lngPoint);

		mc.setCenter(myLocation);
		mc.setZoom(9);
		
	}
	
	/**
	 * Copies the point last drawn by the overlay into gSpot, then reverse-geocodes it; the
	 * location manager is not queried for the point.
	 */
	public void SaveLocation(MapView mv, MapController mc){		
		
		Double latPoint = mainLatPoint;
		Double lngPoint = mainLngPoint;
		// Both stay null, so gSpot.elevation and gSpot.accuracy are cleared and savetodatabase's
		// toString calls on them fall into their catch blocks, leaving those columns as empty
		// strings.
		Double altitude = null;
		Float  accuracy = null;
		
		try {
			gSpot.elevation = altitude;
			gSpot.accuracy = accuracy;
			// The saved point stays in microdegrees, so 37.5 degrees is stored as 37500000.0,
			// whose Double.toString in savetodatabase is "3.75E7".
			gSpot.latSavePoint = latPoint;
			gSpot.lngSavePoint = lngPoint;		
		} catch (Exception ex){
			FlurryAgent.onError("324", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
		}
		
		Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
		
        try {
			// Divides back to degrees for the Geocoder (37500000 / 1E6 = 37.5) and takes the first
			// of at most one result; an empty list, or a still-null point, throws into the catch
			// and leaves city, address and postcode unchanged.
			Address myAddress = geocoder.getFromLocation(latPoint/1E6, lngPoint/1E6, 1).get(0);
			gSpot.city = myAddress.getLocality();
			// A manually entered address is kept; only city and postcode are overwritten.
			if (!gSpot.manualentry) {
				gSpot.address = myAddress.getAddressLine(0);
			}
			gSpot.zipcode = myAddress.getPostalCode();
		} catch (Exception ex) {
  		     FlurryAgent.onError("345", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
			errorcode = errorcode + "345:"+ex.toString();
			ex.printStackTrace();
		}			

	}
	
	public void ZoomIn(MapView mv, MapController mc){
		// Steps one level within 1..21: at 21 ZoomIn does nothing, at 1 ZoomOut does nothing,
		// otherwise 14 becomes 15 or 13.
		if (mv.getZoomLevel() != 21){
			mc.setZoom(mv.getZoomLevel() + 1);
		}
	}
	
	public void ZoomOut(MapView mv, MapController mc){
		if (mv.getZoomLevel() != 1){
			mc.setZoom(mv.getZoomLevel() - 1);
		}
	}
	
	public void ShowMap(MapView mv, MapController mc){
		// Changes the mode only when the map is not already in the requested one.
		if (mv.isSatellite() == true){
			mv.setSatellite(false);
		}
	}
	
	public void ShowSat(MapView mv, MapController mc){
		if (mv.isSatellite() == false){
			mv.setSatellite(true);
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity subclasses must report whether a route is shown; this map never draws one.
		return false;
	}

	private class MyLocationListener implements LocationListener {
		
		private MyLocationOverlay1 lo;

		/**
		 * Recentres on every fix: the GPS position normally, or gSpot.manlat/manlong when manual
		 * entry is on, while accuracy still comes from the real fix.
		 */
		public void onLocationChanged(Location loc) {
			
			if (loc != null) {
		        // retrieve the GPS location and center GPS and set zoom level
				MapView myMapView = (MapView) findViewById(R.id.myMapView);
				MapController mc = myMapView.getController();			
				
				GeoPoint p;
				if (gSpot.manualentry == false) {
					p = new GeoPoint(
							(int) (loc.getLatitude() * 1E6),
							(int) (loc.getLongitude() * 1E6));
				} else {					
					p = new GeoPoint(
							(int) (gSpot.manlat * 1E6),
							(int) (gSpot.manlong * 1E6));														
				}
	
				mc.animateTo(p);
	            
				// accuracy and zoom 				
				// set the zoom level based on accuracy for address coordinates	                    
                
				float tempacc = loc.getAccuracy();                    

				// The zoom follows this fix's accuracy when it differs from the stored one, which
				// is then replaced: previous 30, new 8 gives zoom 19 and stores 8; another 8
				// changes nothing, and values outside the cases leave the zoom as is.
				if ((int)accuracy != (int)tempacc){
                    switch ((int)tempacc){
                       	case 4: mc.setZoom(21); break; //21
                               case 6: mc.setZoom(20);break; //20
                               case 8: mc.setZoom(19);break;//19
                               case 24: mc.setZoom(18);break;//18
                               case 128: mc.setZoom(17);break;//17
                   	}              	 	 
                             			               			            			                                      	  	
	               accuracy = tempacc;	             
		        }
			} 
			 
		}    			
				
		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}        
    }

	public void onPause() {
		super.onPause();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
		// Updates stop while paused and are requested again in onResume, the overlay's GPS
		// and compass as well.
		lm.removeUpdates(locationListener);
		lo.disableMyLocation();
		lo.disableCompass();
		
	}
	
	public void onResume() {
		super.onResume();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		lo.enableMyLocation();
		lo.enableCompass();
	}
	
	public void onStop() {
		progressbar.setVisibility(android.view.View.INVISIBLE); //hide progress bar							
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
		lm.removeUpdates(locationListener);
		super.onStop();
		FlurryAgent.onEndSession(this);
	} 
	
	public void onStart() {
		// Opens the analytics session that onStop closes with onEndSession.
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	} 	

	@Override
	public void onDestroy(){
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, locationListener);
		lm.removeUpdates(locationListener);
	    super.onDestroy();
	}	
	
	private class MyLocationOverlay1 extends MyLocationOverlay {
	
		public MyLocationOverlay1(Context context, MapView mapView) {
			super(context, mapView);
			  
		}
	    	    
	    /**
	     * Called on each overlay draw: with manual entry it rewrites the fix to the manual
	     * coordinates with accuracy 4 and draws there, otherwise it draws the real fix; either way
	     * the drawn point is recorded in mainLatPoint/mainLngPoint.
	     */
	    public void drawMyLocation (Canvas canvas,
	    		MapView mapView, 
	    		Location lastFix,
	    		GeoPoint myLocation, 
	    		long when){
		  
	    	if (gSpot.manualentry){
          		  
          		GeoPoint p = new GeoPoint(
	    		    		(int) (gSpot.manlat * 1E6),
	    		    		(int) (gSpot.manlong * 1E6));
	    	    lastFix.setAccuracy(4);
	    		lastFix.setLatitude(gSpot.manlat);
	    		lastFix.setLongitude(gSpot.manlong);
	    		// getLatitudeE6 is already in microdegrees; multiplying and dividing by 1E6
	    		// returns the same value as a Double, so 37500000 stays 37500000.0.
	    		mainLatPoint = (p.getLatitudeE6() * 1E6)/1E6;
	    		mainLngPoint = (p.getLongitudeE6() * 1E6)/1E6;
	    		mapView.getController().animateTo(p);
	    		
	    		// manualcenter 1 asks for a single hard recentre; resetting it to 0 leaves later
	    		// draws only animating.
	    		if (gSpot.manualcenter == 1){
	    			mapView.getController().setCenter(p);
	    			gSpot.manualcenter = 0;
	    		}
	    		 
	    		super.drawMyLocation(canvas, mapView, lastFix, p, when);
	    		mapView.getController().animateTo(p);
	    		
	        	} else{
		                super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);
		          		mainLatPoint = (myLocation.getLatitudeE6() * 1E6)/1E6;
		          		mainLngPoint = (myLocation.getLongitudeE6() * 1E6)/1E6;
		        }
	    	
	    	// First draw only: hides the progress bar shown in onCreate and starts at zoom 14 on
	    	// the myLocation passed in, which is the real fix even in manual mode.
	    	if (firstrun == 0){
	    		
	    		progressbar.setVisibility(android.view.View.INVISIBLE); //hide progress bar					
	            mapView.getController().animateTo(myLocation);
	    		
	    		// set zoom level to start out at small scale				
	    		mapView.getController().setZoom(14);
	    		
	    		firstrun = 1;
	    	}
	        
		}
	}
		
	/**
	 * Runs on the save button's worker thread: opens DBHelper, fills gSpot through SaveLocation,
	 * turns gSpot fields into strings with defaults, inserts a row unless SaveLocation threw,
	 * resets shared gSpot state, closes the database and finishes.
	 */
	public void savetodatabase(){
		
		  DateFormat time = new SimpleDateFormat("HH:mm:ss");
		  Date datestart = new Date();
		  
	  try {
	    	
		  datestart = new Date();
		  // Each stage appends a tag and an HH:mm:ss stamp, such as ":b:14:03:22", showing how far
		  // the save got.
		  gSpot.timelist = gSpot.timelist + ":b:"+time.format(datestart);  		  
		  
			mDbHelper = new DBHelper(this);
			mDbHelper.open();
			
		  datestart = new Date();
		  gSpot.timelist = gSpot.timelist + ":c:"+time.format(datestart);  		  
			
		} catch (Exception ex) {
			FlurryAgent.onError("603", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
		}

		// Set when SaveLocation throws; the insert is then skipped, but the field defaults below
		// are still computed.
		Boolean broken = false;

		try {

	    		datestart = new Date();
  		  	gSpot.timelist = gSpot.timelist + ":d:"+time.format(datestart);  		  

	    	SaveLocation(myMapView, myMapView.getController());

	  		datestart = new Date();
		  	gSpot.timelist = gSpot.timelist + ":e:"+time.format(datestart);  		  

	      } catch (Exception go) { 
	    	  
	    	  FlurryAgent.onError(go.getCause().toString()+"617", go.getMessage(), this.getClass().getSimpleName());	    	  
	    	  go.printStackTrace();
	    	  Log.e(this.getClass().getSimpleName(), go.getMessage(), go);
	    	  finish();
	    	  broken = true;}

		// Fixed values written with every row.
		String badgeid = "testbiz";
		String address = gSpot.address;
		Date saverecorded = new Date();
		String city = gSpot.city;
		String privatespin = "A";
		String publicspin = "B";
		String sharelist = "6";
		String colorcoded = "BLUE";
		String zipcode = gSpot.zipcode;
		String longitude = "";
		String latitude = "";
		String audiopath = "";
		String imageFileName = "";
		String freetext = "";
		String elevation = "";
		String accuracy = "";

		// Each toString on a null field throws and is caught: a missing longitude or latitude
		// becomes "0", a missing image name "none", and missing audio path, text, elevation or
		// accuracy "".
		try {
				longitude = longitude + gSpot.lngSavePoint.toString();
				} catch (Exception ex) {
					longitude = "0";
					FlurryAgent.onError("654", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}

				try {
					latitude = latitude + gSpot.latSavePoint.toString();
				} catch (Exception ex) {
					latitude = "0";
					FlurryAgent.onError("664", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}				
				
				try {
					audiopath = audiopath + gSpot.audiopath.toString();
				} catch (Exception ex) {
					audiopath = "";
					FlurryAgent.onError("682", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}

				try {
					imageFileName = imageFileName + gSpot.imageFileName.toString();
				} catch (Exception ex) {
					imageFileName = "none";
					FlurryAgent.onError("691", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}
										
				try {
					freetext = freetext + gSpot.freetext.toString();
				} catch (Exception ex) {
					freetext = "";
					FlurryAgent.onError("701", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}				

				try {
					elevation = elevation + gSpot.elevation.toString();
				} catch (Exception ex) {
					elevation = "";
					FlurryAgent.onError("711", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}

				try {
					accuracy = accuracy + gSpot.accuracy.toString();
				} catch (Exception ex) {
					accuracy = "";
					FlurryAgent.onError("721", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				}

				if (gSpot.audiopath == null) {
					gSpot.audiopath = "none";
				}

				if (gSpot.imageFileName == "") {
					gSpot.imageFileName = "none";
				}

		  if (broken == false){				
			  try{
				  	datestart = new Date();
				  	gSpot.timelist = gSpot.timelist + ":e:"+time.format(datestart);
				    
				  	mDbHelper.createLocation(badgeid, address, longitude, latitude, saverecorded,
						city, audiopath, imageFileName, gSpot.freetext, privatespin, publicspin, sharelist,
						colorcoded, elevation, accuracy, zipcode);
					  
				  	datestart = new Date();
				  	gSpot.timelist = gSpot.timelist + ":f:"+time.format(datestart);
				    
					// After a successful insert the shared entry state is cleared, so the next
					// save starts without the manual point, image, audio or text.
					gSpot.manualentry = false;
					gSpot.imageFileName = null;
					gSpot.audiopath = "none";
					gSpot.freetext = "";	    	  
			    
					FlurryAgent.onEvent("save location from map");
				
			  } catch (Exception ex) {
      		    FlurryAgent.onError("757", ex.getMessage() + ex.getLocalizedMessage(), this.getClass().getSimpleName());
				  ex.printStackTrace();
	        	  Log.e(this.getClass().getSimpleName(), ex.getMessage() + ex.getLocalizedMessage(), ex);
				  errorcode = errorcode+"767"+ex.toString();
				  
		    	  // On a failed insert only image and audio are cleared; manual entry and free
		    	  // text are kept.
		    	  gSpot.imageFileName = null;
		    	  gSpot.audiopath = "none";
		    	  
		  		 FlurryAgent.onEvent("save failed from map");
			  }
		  }
		  mDbHelper.close();
		  // The activity ends after every save attempt, whether the insert succeeded, failed or
		  // was skipped.
		  finish();
	}
	
	@Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        boolean result = super.onCreateOptionsMenu(menu);
		    // Each item sits in its own group (0, 1, 2) with its own letter shortcut.
		    MenuItem item = menu.add(0, MANUALENTRY, 0, R.string.manualentry);
			item.setAlphabeticShortcut('t');
			item.setIcon(android.R.drawable.ic_menu_edit);

			MenuItem item2 = menu.add(1, MAPVIEW, 0, R.string.mapview);
			item2.setAlphabeticShortcut('m');
			item2.setIcon(android.R.drawable.ic_menu_mapmode);
			
			MenuItem item3 = menu.add(2, SATELLITEVIEW, 0, R.string.satelliteview);
			item3.setAlphabeticShortcut('s');
			item3.setIcon(R.drawable.satellite);
			
			return result;
		}
	 
	@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean result = true;
	 
	        switch (item.getItemId()) {
	        case MANUALENTRY:
		        // The result returns through onActivityResult with MANUALENTRY as the request
		        // code.
		        Intent i = new Intent(this, manualentry.class);
                startActivityForResult(i, MANUALENTRY);

	            result = true;
	            break;
	        
	        case SATELLITEVIEW:
	       		myMapView.setSatellite(true);
	            result = true;
	            break;
	        
	        case MAPVIEW:
	       		myMapView.setSatellite(false);
	            result = true;
	            break;
	 
	        default:
	            result = super.onOptionsItemSelected(item);
	        }
	        return result;
	    }
	
	@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
	        super.onActivityResult(requestCode, resultCode, data);
	        Bundle extras;
	        try {
	        	// When the child returns no intent, data is null, this line throws, and the catch
	        	// only logs, so the map is not recentred.
	        	extras = data.getExtras();
	        
	        switch(requestCode) {
	        
	        case MANUALENTRY:
	                if (resultCode == RESULT_OK) {
	            	MapView myMapView = (MapView)findViewById(R.id.myMapView);
	            	MapController mc = myMapView.getController();

	            	
					// Recentres on the last drawn point, or on the manual coordinates converted to
					// microdegrees: 37.5 becomes 37500000.
					if (gSpot.manualentry == false){
						// the stored points are already in microdegrees
	                    GeoPoint p = new GeoPoint(mainLatPoint.intValue(), mainLngPoint.intValue());
	            	    mc.animateTo(p);
					} else{
						    GeoPoint p = new GeoPoint(
				    		(int) (gSpot.manlat * 1E6),
				    		(int) (gSpot.manlong * 1E6));
			    		    mc.animateTo(p);						
					}		
	                }
	                break;
	            default:
	            	// Any other request code recentres the same way whatever the resultCode,
	            	// through the static controller.
	            	if (gSpot.manualentry == false){
	                    GeoPoint p = new GeoPoint(mainLatPoint.intValue(), mainLngPoint.intValue());
	            	    myMapController.animateTo(p);
					} else{
						    GeoPoint p = new GeoPoint(
				    		(int) (gSpot.manlat * 1E6),
				    		(int) (gSpot.manlong * 1E6));
			    		    myMapController.animateTo(p);						
					}		 
	           	
	        }
	        
	        } catch (Exception ex3) {
		        ex3.printStackTrace();
	    	    FlurryAgent.onError("869", ex3.getMessage() + ex3.getLocalizedMessage(), this.getClass().getSimpleName());
		        Log.e(this.getClass().getSimpleName(), ex3.getMessage() + ex3.getLocalizedMessage(), ex3);
		    }

	    }
	
	@Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
}
