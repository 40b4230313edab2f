/*
 * Shows a saved point B (FindList.gpslat/gpslong, stored in microdegrees) on a MapView next to the
 * device's live position A, and draws a connecting line, a distance label and a rotated arrow
 * pointing from A to B. onCreate builds the B marker overlay, which also sets myGP, and then a
 * custom MyLocationOverlay1 whose drawMyLocation runs on every map redraw and does all the A-to-B
 * drawing. GPS updates are registered in onCreate and onResume and removed in onPause and onStop,
 * while MyLocationListener pans the map to each fix. The tab images, the back key and the options
 * menu either hand a TAB_ID result back to the caller and finish, or launch external map, email or
 * Radar intents.
 */
package com.ralnebex.android.gspot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * Shows the saved location (point B) on a Google Map together with the
 * current location (point A).
 */
public class showmaplocation extends MapActivity {

	public GeoPoint p;
	/**
	 * Assigned only in the SitesOverlay constructor; drawMyLocation projects it and the
	 * driving-directions menu reads it, so the B overlay must be built before either runs.
	 */
	public GeoPoint myGP;    //Gets stored GPS of photo or record
	/**
	 * Refreshed on every drawMyLocation call (and by updateCurrentGPSCoords); the
	 * driving-directions menu uses it as the start address.
	 */
	private GeoPoint myCurrentLocation;   //Gets stored GPS from current GPS location

	/**
	 * Last GPS accuracy in meters, written by MyLocationListener when its whole-meter part
	 * changes.
	 */
	public float accuracy = 0.0f;

	private MapView myMapView;
	private LocationManager lm;
	private LocationListener locationListener;
	private GeoPoint locationPoint;
	private Location location;
	private MyLocationOverlay1 lo;
	private LinearLayout zoomLayout;
	private View zoomView;
	
	private ImageView cameratab;
	private ImageView maplocationtab;
	private ImageView recordertab;
	private DBHelper mDbHelper;


	private Paint paint;
	private Paint paint2;
	private Paint backPaint;
	private Paint backPaint2;
	private Paint backPaint3;
	/**
	 * Set to 1 after the first drawMyLocation has centered and zoomed the map, so later redraws
	 * leave the user's pan and zoom alone.
	 */
	public int runonce = 0;
	public static final int MAPVIEW = Menu.FIRST;
	public static final int SATELLITEVIEW = Menu.FIRST + 1;
	public static final int DRIVINGDIRECTIONS = Menu.FIRST + 2;
	public static final int EMAILLOCATION = Menu.FIRST + 3;
	public static final int RADAR = Menu.FIRST + 4;


	/*
	 * onCreate(Bundle icicle)
	 * 
	 * finds the map view and then finds current location and then passes off All
	 * Overlays to the SiteOverlay loop with a and b setting to determine which
	 * Overlays to end up pointing two different points on the map:
	 * 
	 * current location - the current gps location b - the saved gps location
	 */
	public void onCreate(Bundle icicle) {

		// Remove Title and Menu bar
		removeMenusFromWindow();

		 // removeMenusFromWindow runs first because requestWindowFeature has to be called before
		 // the content view is set.
		 super.onCreate(icicle);
		 setContentView(R.layout.showmaplocation);

		 // Get the map
		 myMapView = (MapView) findViewById(R.id.myMapView);

		 // Get location manager and listener for tracking the GPS lock.
		 setupLocationManager();
		 // Needs myMapView, so it must follow the findViewById call above.
		 setupMapZoomControls();

		 // Setup the Overlays
		 lo = new MyLocationOverlay1(this, myMapView);
		 // Starts the overlay's own location tracking; its drawMyLocation is where point A, the
		 // line, the arrow and the label are painted.
		 lo.enableMyLocation();
		 lo.enableCompass();

		 Drawable markerb = getResources().getDrawable(R.drawable.bicon);

		 // Gives the B drawable its natural size, starting at 0,0; SitesOverlay.draw later
		 // re-anchors it with boundCenterBottom.
		 markerb.setBounds(0, 0, markerb.getIntrinsicWidth(), markerb
				 .getIntrinsicHeight());
		 // The "b" argument makes SitesOverlay build a single item at the saved coordinates and
		 // set myGP. Because this overlay is added before lo, lo's line and arrow are painted on
		 // top of the B marker.
		 myMapView.getOverlays().add(new SitesOverlay(markerb, "b"));
		 myMapView.getOverlays().add(lo);

		 setupTabHandler();

	}

	/*
	 * Zoom in on Googles Maps
	 */
	public void ZoomIn(MapView m, MapController c) {

		// Stops at level 21. For example, at 20 it sets 21, and at 21 nothing happens. ZoomOut
		// below mirrors this with a floor of 1.
		if (m.getZoomLevel() != 21) {
			c.setZoom(m.getZoomLevel() + 1);
		}
	}

	/*
	 * ZoomOut from Google Maps
	 */
	public void ZoomOut(MapView m, MapController c) {

		if (m.getZoomLevel() != 1) {
			c.setZoom(m.getZoomLevel() - 1);
		}
	}

	/*
	 * Sets Google Maps to Not be Satellite
	 */
	public void ShowMap(MapView m, MapController c) {

		// Only changes the mode when it differs, so calling it twice has no further effect;
		// ShowSat is the same in reverse.
		if (m.isSatellite() == true) {
			m.setSatellite(false);
		}
	}

	/*
	 * Sets Google Maps to be Satellite
	 */
	public void ShowSat(MapView m, MapController c) {

		if (m.isSatellite() == false) {
			m.setSatellite(true);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * stores the given location and the matching map point
	 * 
	 * @param location
	 *            - the location to store
	 */
	public void setLocation(Location location) {
		this.location = location;
		// Converts decimal degrees to the integer microdegrees GeoPoint expects, for example
		// 37.422 × 1E6 = 37422000; intValue truncates any fraction.
		Double latitude = location.getLatitude() * 1E6;
		Double longitude = location.getLongitude() * 1E6;
		locationPoint = new GeoPoint(latitude.intValue(), longitude.intValue());

	}
	//Super simple menu/title bar routine
	public void removeMenusFromWindow() {
	    // Hides the title bar and makes the window full screen, leaving the whole display to the
	    // map and tab bar.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    Window win = getWindow();
	    win.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN   ,
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/*
	 * Sets up the location manager and listener. Which listens for location
	 * changes when driving etc.
	 */
	public void setupLocationManager() {
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		// Minimum time 0 and minimum distance 0 ask for every GPS fix; onResume registers the same
		// listener again and onPause and onStop remove it.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				locationListener);

	}

	/*
	 * Setup the zoom manager/buttons on the maps display.
	 */
	public void setupMapZoomControls() {
		zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
		zoomView = myMapView.getZoomControls();

		// Moves the MapView's built-in zoom controls into the layout_zoom container, sized to
		// their content.
		zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		myMapView.displayZoomControls(true);
	}

	/*
	 * Setup Tab bar at bottom of the screen
	 */
	public void setupTabHandler() {
		cameratab = (ImageView)findViewById(R.id.CameraTab);
		// Returning false from onTouch leaves the event unconsumed, so the click listener below
		// still fires after the tab image is swapped to its highlighted version.
		cameratab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				cameratab.setImageResource(R.drawable.orangeshowphoto);
				return false;
			}
		});
		
		cameratab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// TAB_ID 2 tells the calling activity which tab to show once this one finishes
				// with RESULT_OK; the recorder tab sends 3 and the back key sends 4.
				bundle.putInt(FindList.TAB_ID, FindList.CAM_TAB);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		
		recordertab = (ImageView)findViewById(R.id.RecorderTab);
		recordertab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				recordertab.setImageResource(R.drawable.orangeshownotes);
				return false;
			}
		});
		
		
		recordertab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt(FindList.TAB_ID, FindList.REC_TAB);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
	}



	/**
	 * Handles raw GPS fixes separately from the overlay's drawing: each non-null fix is stored in
	 * p and the map is animated to it.
	 */
	private class MyLocationListener implements LocationListener {
		private MyLocationOverlay lo;

		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				MapView map = (MapView) findViewById(R.id.myMapView);
				MapController mc = map.getController();
				// Microdegree conversion, as in setLocation; the cast truncates toward zero.
				p = new GeoPoint((int)(loc.getLatitude()*1E6),(int)(loc.getLongitude()*1E6)
						);
				mc.animateTo(p);

				float tempacc = loc.getAccuracy();
				// Compares only whole meters, so 4.2 to 4.8 keeps the old value while 4.8 to 5.1
				// updates it.
				if ((int)accuracy != (int) tempacc) {
					accuracy = tempacc;
				}
			}

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	private class MyLocationOverlay1 extends MyLocationOverlay {

		public MyLocationOverlay1(Context context, MapView mapView) {
			super(context, mapView);

		}

		// This method draws our own location
		// - it's an overwrite of the default routine

		@Override
		public void drawMyLocation(Canvas canvas, MapView mapView,
				Location lastFix, GeoPoint myLocation, long when) {
			// The superclass draws the standard location marker first; the A icon, line, arrow and
			// label below are painted over it.
			super.drawMyLocation(canvas, mapView, lastFix, myLocation, when);


			//runs once and only once when activity begins
			if (runonce == 0) {
				// First draw only: centers on the current fix at zoom level 14, then sets runonce
				// so later frames don't override the user's pan or zoom.
				myMapView.getController().setCenter(myLocation);
				myMapView.getController().setZoom(14);
				runonce = 1;
			}

			myCurrentLocation = myLocation;

			// Live Draw the Current Location
			Projection projection = mapView.getProjection();
			Point point = new Point();
			projection.toPixels(myLocation, point);

			// Rotation 0 leaves the A icon upright; the same matrix is reused later with the arrow
			// angle.
			Matrix aMatrix = new Matrix();  // manipulating icon
			aMatrix.setRotate(0);

			// "A" (my) bitmap, drawn at the current location
			Bitmap aBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.aicon);
			int width = aBitmap.getWidth();
			int height = aBitmap.getHeight();
			Bitmap myIcon = Bitmap.createBitmap(aBitmap, 0, 0, width, height,
					aMatrix, true);

			// The bitmap's top-left corner sits on A's pixel, so the icon hangs below and to the
			// right of the exact point.
			canvas.drawBitmap(myIcon, point.x, point.y, null);

			Point point2 = new Point();

			// point2 is B's pixel position in this frame. It is the end of the line and, with
			// point, gives the arrow angle.
			projection.toPixels(myGP, point2);

			// The line color depends on the map mode: light grey on satellite imagery and blue on
			// the street map.
			paint = new Paint(); //Create Paint for lines
			if (mapView.isSatellite()) {
				paint.setARGB(254, 230, 230, 230); //Light grey line
			} else {
				paint.setARGB(254, 10, 10, 254);
			}
			paint.setTextSize(18); //Slightly bigger than default font
			paint.setAntiAlias(true); //Looks much smoother
			paint.setFakeBoldText(true);
			paint.setStrokeWidth(3); //Line is 3 pixel wide

			paint2 = new Paint(); 
			paint2.setARGB(254, 254, 254, 254);
			paint2.setTextSize(18); //Slightly bigger than default font
			paint2.setAntiAlias(true); //Looks much smoother
			paint2.setFakeBoldText(true);
			paint2.setStrokeWidth(3);

			// backPaint3 is the thin dark outline and backPaint2 the green fill for the distance
			// label; backPaint is configured but not drawn here.
			backPaint3 = new Paint();
			backPaint3.setARGB(200, 0, 0, 0);
			backPaint3.setAntiAlias(true); //Looks much smoother
			backPaint3.setStyle(Style.STROKE);
			backPaint3.setStrokeWidth(1);


			backPaint = new Paint();
			backPaint.setARGB(200, 254, 50, 50);
			backPaint.setAntiAlias(true); //Looks much smoother
			backPaint.setStyle(Style.STROKE);
			backPaint.setStrokeWidth(2);

			backPaint2 = new Paint();
			backPaint2.setARGB(225, 120, 153, 46); //Solid green background
			backPaint2.setAntiAlias(true); //Looks much smoother
			backPaint2.setStyle(Style.FILL);
			backPaint2.setStrokeWidth(2);


			//Only draw the line when a saved location exists
			if (FindList.gpslat != 0) {
				//Draw the line from point a to point b (current pos to saved pos)
				canvas.drawLine(point.x,point.y,point2.x,point2.y, paint); 
			}

			//Create an object for B point for measuring distance
			Location bLocation = new Location("reverseGeocoded");
			// FindList coordinates are stored in microdegrees, so they are divided back to decimal
			// degrees for Location.distanceTo.
			bLocation.setLatitude(FindList.gpslat/1E6);
			bLocation.setLongitude(FindList.gpslong/1E6);

			//Create an object for A start point for measuring distance
			Location aLocation = new Location("reverseGeocoded");
			aLocation.setLatitude(myLocation.getLatitudeE6()/1E6);
			aLocation.setLongitude(myLocation.getLongitudeE6()/1E6);

			//Calculate the distance between point a and point b
			int distance = (int) aLocation.distanceTo(bLocation);
			// Meters are truncated to an int before conversion. For example, 2500 m gives 8202
			// feet.
			int feet = (int) (distance * 3.2808399);
			String mdistance = "";
			String fdistance = "";

			//Format the distance so you don't have 943984 feet
			if (distance > 1000) {
				// Integer division rounds down, so 2500 m shows "2 km" and 1000 m stays "1000
				// meters" because the test is strictly greater.
				mdistance = ""+distance/1000+" km";
			} else {
				mdistance = ""+distance+" meters";
			}

			// Same rounding down: 8202 feet shows "1 miles", and anything up to 5280 stays in
			// feet.
			if (feet > 5280) {
				fdistance = ""+feet/5280+" miles";
			} else {
				fdistance = ""+feet+" feet";
			}


			// A gpslat of 0 is the code's sign that the record has no saved location, so no
			// distance is shown.
			String text;
			//Change the text based on whether a saved location exists
			if (FindList.gpslat != 0) { //If no location don't put distance data
				text = " (" + mdistance + " / "+ fdistance +")";
			} else {
				text = " (Point B Unknown) "; //For NOTES record that have no location data
			}

			// calculate angle between "view centre" <-> A <-> B
			float deltaX = point2.x - point.x;
			// Screen y grows downward, so B above A gives a negative deltaY.
			float deltaY = point2.y - point.y;
			
			// careful with interpreting the angle: decimal degree cannot be applied directly
			// screen coordinate system is left->right, top->down = 90 deg | std math left->right, bottom->up = 0
			double theta = Math.toDegrees(Math.atan2(deltaY, deltaX));
			
			// Screen_Angle, similar to azimth but still different
			// *  * 90  0 *  *
			// *   **##**   *
			// 180 **### 0/360
			// *   **##**   *
			// *  * 270 * *
			theta = 360 - theta;
			// Together with the line above, this adds 90 to the atan2 angle. For B straight above
			// A, atan2 is -90, then 360-(-90)=450, then 360-450+90=0, which leaves the up-pointing
			// arrow unrotated. For B to the right, 0 becomes 90, a clockwise quarter turn.
			theta = 360 - theta + 90; // the reversed X axis rotates 90 degress
			
			// adjust by current orientation (azimth) to get the correct direction of the arrow (point B) on screen
			if(lo.getOrientation() > theta) { //If orientation is greater, wrap around the 0 degree line
				// Subtracts the compass heading so the arrow stays aimed at B as the device turns.
				// For example, theta 0 with orientation 30 gives 0-30+360=330.
				theta = theta - lo.getOrientation() + 360;
			}
			else { //Otherwise just subtracts orientation as normal
				theta = theta - lo.getOrientation();
			}
			// Folds the result back into the 0 to 360 range, for example 370 becomes 10 and -5
			// becomes 355.
			if (theta >= 360)
				theta = theta - 360; //Keeps angle within 360 degree circle not over angle of circle
			if (theta < 0)
				theta = theta + 360; //Keeps angle within 360 degree circle not under angle of circle
			
			//set angle for display arrow
			aMatrix.setRotate((float)theta);

			//Arrow bitmap pointing towards point B
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),
					R.drawable.arrowup);
			width = bitmapOrg.getWidth();
			height = bitmapOrg.getHeight();

			// The arrow, like the line, is drawn only when a saved location exists.
			if (FindList.gpslat != 0) {

				try {
					//Only draw the arrow when there is saved gps data
					Bitmap arrow = Bitmap.createBitmap(bitmapOrg, 0, 0,
							width, height, aMatrix, true);

					//draws the arrow near the top right
					canvas.drawBitmap(arrow, canvas.getWidth()-70, 10, null);
				} catch (Exception e) {
					// A failure to build or draw the arrow is reported to FlurryAgent and the
					// frame carries on, so the label below is still drawn.
					FlurryAgent.onError("443", e.getMessage(), this
							.getClass().getSimpleName());
				}
			}


			// The label width comes from paint's 18-pixel bold settings, but the text itself is
			// drawn with paint2 at the same size.
			float text_widthr = paint.measureText(text); //get the width of the text based on size and string
			float text_height = paint.getTextSize(); //Get height for size of background

			// Offset 5 pixels from the right
			RectF rectr = new RectF(320 - text_widthr - 5, -2, 325, 3+(text_height));
			// The outline rectangle is one pixel larger than the fill on each side and is drawn
			// first, so the fill leaves a dark border around it. Both boxes are right-aligned to
			// x=320 and start slightly above the top edge.
			RectF rectr3 = new RectF(320 - text_widthr - 6, -2, 326, 4+(text_height));
			canvas.drawRoundRect(rectr3, 3, 3, backPaint3);
			canvas.drawRoundRect(rectr, 3, 3, backPaint2);
			// Baseline y=16 keeps the 18-pixel text inside the box whose bottom sits at
			// 3+text_height.
			canvas.drawText(text, 320 - text_widthr - 5, 16, paint2); //Shift over 5 pixels from right side of 320 pixels
			String friendlystring = "";
			canvas.drawText(friendlystring, 14, 16, paint2);
		}
	}

	/**
	 * MapOverlays are layers of graphics on top of the Maps.
	 */
	private class SitesOverlay extends ItemizedOverlay {
		/**
		 * Holds at most one OverlayItem, point B or point A depending on the constructor argument.
		 */
		public List items = new ArrayList();
		private Drawable marker = null;

		public SitesOverlay(Drawable marker, String ab) {
			super(marker);
			this.marker = marker;

			// "b" builds the saved-location item and sets the shared myGP. Any other value builds
			// an item from the last known GPS fix and stores it in p.
			if (ab == "b") {
				myGP = new GeoPoint(FindList.gpslat, FindList.gpslong);
				items.add(new OverlayItem(myGP,"B", "Saved Location" ));
			} else {
				lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				p = new GeoPoint(
						(int) (lm
								.getLastKnownLocation(LocationManager.GPS_PROVIDER)
								.getLatitude() * 1E6),
								(int) (lm
										.getLastKnownLocation(LocationManager.GPS_PROVIDER)
										.getLongitude() * 1E6));
				//normal A icon 
				items.add(new OverlayItem(p,"A", "Current Location" ));
			}
			// populate reads size() and createItem, so it must run after items is filled; before
			// that the overlay has nothing to draw.
			populate();

		}

		@Override
		protected OverlayItem createItem(int i) {
			return ((OverlayItem) items.get(i));
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Re-anchors the marker so the bottom center of the B icon, not its corner, sits on
			// the coordinate.
			boundCenterBottom(marker);
		}

		@Override
		protected boolean onTap(int i) {
			// Returning true marks taps on the marker as handled, so nothing else happens for
			// them.
			return true;
		}

		public int size() {

			return (items.size());
		}
	}

	/*
	 * Get Current Location and place it into myCurrentLocation
	 */
	public void updateCurrentGPSCoords() {
		LocationManager myManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		// Reads the last known GPS fix and converts it to microdegrees to refresh
		// myCurrentLocation, without waiting for a new fix.
		Double latPoint = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
		.getLatitude() * 1E6;

		Double lngPoint = myManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
		.getLongitude() * 1E6;

		myCurrentLocation = new GeoPoint(latPoint.intValue(),lngPoint.intValue());

	}
	@Override
	public void onResume() {
		super.onResume();
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				locationListener);
		lo.enableMyLocation();
		lo.enableCompass();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onPause() {
		super.onPause();
		// Pairs with the registrations in onResume so GPS and compass listening stop while the
		// activity is not in the foreground.
		lm.removeUpdates(locationListener); //Stop listening for location updates
		lo.disableMyLocation();
		lo.disableCompass();
	}

	/*
	 * onStop() override for showmaplocation
	 */
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		lm.removeUpdates(locationListener); //Stop listening for location updates
	}

	public void onDestroy() {
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1,
				locationListener);
		lm.removeUpdates(locationListener); //Stop listening for location updates 
		super.onDestroy();
	}

	public void onStart() {
		super.onStart();
		// Starts the FlurryAgent session that onStop ends.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns TAB_ID 4 to the caller with RESULT_OK before finishing, then lets the
		// superclass handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putInt(FindList.TAB_ID, FindList.EXIT);
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish(); 
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	/*
	 * onCreateOptionsMenu(Menu menu) - override from onCreateOptionsMenu
	 * 
	 * Returns to menu with the following items MAPVIEW - change map to map
	 * SATELLITEVIEW - change map to satellite DRIVINGDIRECTIONS - loads in
	 * driving google map EMAILLOCATION - emails the JPG image of the map and
	 * instructions RADAR - shows the saved location in Radar
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item is added in its own group (0 to 4) with order 0, and the letter shortcuts m,
		// s, d, e and r select them.
		boolean result = super.onCreateOptionsMenu(menu);

		MenuItem item1 = menu.add(0, MAPVIEW, 0, R.string.mapview);
		item1.setAlphabeticShortcut('m');
		item1.setIcon(android.R.drawable.ic_menu_mapmode);

		MenuItem item2 = menu.add(1, SATELLITEVIEW, 0, R.string.satelliteview);
		item2.setAlphabeticShortcut('s');
		item2.setIcon(R.drawable.satellite);

		MenuItem item3 = menu.add(2, DRIVINGDIRECTIONS, 0,
				R.string.drivingdirections);
		item3.setAlphabeticShortcut('d');
		item3.setIcon(android.R.drawable.ic_menu_directions);

		MenuItem item4 = menu.add(3, EMAILLOCATION, 0, R.string.emaillocation);
		item4.setAlphabeticShortcut('e');
		item4.setIcon(android.R.drawable.ic_menu_send);

		MenuItem item5 = menu.add(4, RADAR, 0, R.string.radar);
		item5.setAlphabeticShortcut('r');
		item5.setIcon(R.drawable.radar);

		return result;
	}

	/*
	 * onOptionsItemSelected(MenuItem item) - override for
	 * onOptionsItemSelected(MenuItem item) 
	 * 
	 * MAPVIEW - change maps to map view 
	 * SATELLITEVIEW - change maps to satellite view 
	 * DRIVINGDIRECTIONS - load driving directions
	 * EMAILLOCATION - email JPG locations
	 * RADAR - show the saved location in Radar
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case MAPVIEW:
			myMapView.setSatellite(false);
			return true; // Handle item selection
		case SATELLITEVIEW:
			myMapView.setSatellite(true);
			return true; // Handle item selection
		case DRIVINGDIRECTIONS:

			// Opens a Google Maps directions URL from the last drawn current position to B, with
			// both microdegree points divided back to decimal degrees. Before any fix is drawn the
			// start is left out, so Maps starts from the phone's own position.
			startActivity(new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?f=d" + (myCurrentLocation == null ? "" : "&saddr="
							+ (myCurrentLocation.getLatitudeE6() / 1E6) + ","
							+ (myCurrentLocation.getLongitudeE6() / 1E6))
							+ "&daddr=" + (myGP.getLatitudeE6() / 1E6) + ","
							+ (myGP.getLongitudeE6() / 1E6))));

			return true;

		case EMAILLOCATION:
			try {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/jpeg");
				// The subject combines FindList's address and datetime, and the body below carries
				// a map link to B plus the saved notes.
				sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"A2B Location ~ " +FindList.address+" "+FindList.datetime);

				//Setup Email with Photo and notes
				if (FindList.imageName.length() != 4) {
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+FindList.imageName));
				} 
				// Same microdegree-to-degree conversion as the directions link, with B as the
				// destination only.
				String urllocation = "http://maps.google.com/maps?&daddr="+ (FindList.gpslat)/1E6 +"," + (FindList.gpslong)/1E6;
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, (urllocation + "\n\n"+"notes:"+FindList.freetext));


				startActivity(Intent.createChooser(sendIntent, "Email:"));

			} catch (Exception e) {
				FlurryAgent.onError("781", e.getMessage(), this
						.getClass().getSimpleName());
				FlurryAgent.onError("322", e.getMessage(), this
						.getClass().getSimpleName());
				Toast t = Toast.makeText(this,"issue sending email - FAILED",Toast.LENGTH_LONG);
				t.show();
			}
			return true;		
			
		case RADAR:
			
			try {
				//Show Radar
				 Intent intent = new Intent("com.google.android.radar.SHOW_RADAR");
				 // Radar takes float degrees, so both operands are cast to float before dividing
				 // the microdegree values.
				 intent.putExtra("latitude", (float)FindList.gpslat/(float)1E6);
				 intent.putExtra("longitude", (float)FindList.gpslong/(float)1E6);
				 startActivity(intent);
			} catch (Exception ex) {
				// Reached when starting the Radar intent throws, for example when no installed app
				// handles that action; the user is then sent to a Market search for Radar.
				Toast t = Toast.makeText(this,"Radar Must be installed to use",Toast.LENGTH_LONG);
				t.show();
				//Goto Android Market Radar App
				Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://search?q=pname:com.google.android.radar"));
	            startActivity(intent);				
			}
			return true;

		default: //If none of the above default out to original function
			// Unknown item IDs go to the superclass, whose return value becomes the result.
			result = super.onOptionsItemSelected(item);
		break;
		}
		return result;
	}

	public static Uri getUri(File file) {
		return Uri.parse("file://"+file.getAbsolutePath());
	}
}
