/*
 * Shows a full-screen camera preview and takes a photo when the capture button is clicked, while
 * two tab images end the activity with a result naming a tab. The surface callbacks own the
 * Camera: surfaceCreated opens it, surfaceChanged configures it and starts the preview, and
 * surfaceDestroyed stops and releases it, so the click handlers depend on the surface already
 * existing. Each photo gets a MediaStore entry whose output stream is handed to an
 * ImageCaptureCallback, and the entry's file path is stored in gSpot.imageFileName. The static
 * filename and progressbar fields outlive the instance and are reachable from other classes.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Holds the timestamp of the latest capture, which is reused as the file name.
	 */
	public static String filename = null;

	private Camera camera;

	/**
	 * Tells surfaceChanged whether a preview must be stopped before the camera is reconfigured.
	 */
	private boolean isPreviewRunning = false;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	/**
	 * Year, month, day, hour, minute and second, then at least two millisecond digits (5 ms gives
	 * "05", 123 ms gives "123"), so two clicks in the same millisecond give the same name.
	 */
	private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");

	/**
	 * Static so the tab click handlers can show it while the activity finishes.
	 */
	public static ProgressBar progressbar;

	// Called during a picture-taking sequence.
	Camera.PictureCallback mPictureCallbackRaw = new Camera.PictureCallback() {
		// The preview stops once a picture is taken, so it is restarted here to keep the
		// viewfinder live.
		public void onPictureTaken(byte[] data, Camera c) {
			Log.e(this.getClass().getSimpleName(), "PICTURE CALLBACK RAW: "
					+ data);
			// restart the preview.
			camera.startPreview();
		}
	};

	// A callback during a picture-taking sequence -- called when the picture
	// has been processed.
	Camera.PictureCallback mPictureCallbackJpeg = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera c) {
			Log.e(this.getClass().getSimpleName(),
					"PICTURE CALLBACK JPEG: data.length = " + data);
		}
	};

	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			Log.e(this.getClass().getSimpleName(), "SHUTTER CALLBACK");
		}
	};

	public ImageView imagecapture = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature and the fullscreen flags are both set before setContentView,
		// because requestWindowFeature must be called before content is added.
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cameraactivity);

		progressbar = (ProgressBar) findViewById(R.id.progressbar_cameraactivity);
		progressbar.setVisibility(View.INVISIBLE);
		
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		
        surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are what older Android versions require for a surface that shows a camera
		// preview.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		final ImageView maplocationtab = (ImageView) findViewById(R.id.MapTab);
		maplocationtab.setOnTouchListener(new View.OnTouchListener() {
			// Returning false lets the event carry on to the click listener, so the image swaps on
			// press and the click still fires.
			public boolean onTouch(View v, MotionEvent event) {
				maplocationtab
						.setImageResource(R.drawable.orangelocation90);
				return false;
			}
		});
		maplocationtab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tab id 1 goes back with RESULT_OK so the activity that started this one can
				// switch to that tab.
				Bundle bundle = new Bundle();
				bundle.putInt(gSpot.TAB_ID, gSpot.MAP_TAB);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				progressbar.setVisibility(View.VISIBLE);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});

		final ImageView recordertab = (ImageView) findViewById(R.id.RecorderTab);
		recordertab.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				recordertab.setImageResource(R.drawable.orangerecordnotes90);
				return false;
			}
		});
		recordertab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Same as the map tab, but it returns tab id 3.
				bundle.putInt(gSpot.TAB_ID, gSpot.REC_TAB);
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				progressbar.setVisibility(View.VISIBLE);
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		
		imagecapture = (ImageView) findViewById(R.id.imagecapture);
		imagecapture.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				imagecapture
						.setImageResource(R.drawable.picturetakenbutton);
				return false;
			}
		});
		imagecapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Flurry onEvent
				FlurryAgent.onEvent("photo taken");
				
				ImageCaptureCallback iccb = null;
				String imagePath = null;

				// Any file left by the previous capture is removed before the new photo is taken.
				if (gSpot.imageFileName != null) {
					File f = new File(gSpot.imageFileName);
					f.delete();
				}

				filename = timeStampFormat.format(new Date());

				// If the insert or openOutputStream throws, nothing could save the photo, so none is
				// taken and no path is stored.
				try {
					filename = timeStampFormat.format(new Date());
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.TITLE, filename);
					values.put(MediaStore.Images.Media.DESCRIPTION,
							"Image capture by camera");
					Uri uri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					// The media store names the photo's file; its path is read back from the entry.
					Cursor entry = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					entry.moveToFirst();
					imagePath = entry.getString(0);
					entry.close();
					iccb = new ImageCaptureCallback(getContentResolver()
							.openOutputStream(uri));
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(this.getClass().getSimpleName(), ex.getMessage(), ex);
					imagecapture.setImageResource(R.drawable.takepicture);
					return;
				}

				// The capture is asynchronous, so the toast and the path below are set before the
				// callbacks have run.
				camera.takePicture(mShutterCallback, mPictureCallbackRaw, iccb);

				// The path is the one the media store gave the entry.
				gSpot.imageFileName = imagePath;

				Toast mToast = Toast.makeText(CameraActivity.this,
						"Image Captured", Toast.LENGTH_SHORT);
				mToast.show();

				imagecapture
						.setImageResource(R.drawable.takepicture);
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.e(this.getClass().getSimpleName(), "surfaceChanged");
		if (isPreviewRunning) {
			camera.stopPreview();
		}
		// The preview size is taken from the surface's own width and height, rotation is set to 90
		// and pictures to 640x480. A camera that cannot preview at the surface's size refuses
		// the parameters, and then keeps its own preview size.
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		p.set("rotation", 90);
		p.setPictureSize(640, 480);
		try {
			camera.setParameters(p);
		} catch (RuntimeException e) {
			Camera.Size own = camera.getParameters().getPreviewSize();
			p.setPreviewSize(own.width, own.height);
			camera.setParameters(p);
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		camera.startPreview();
		isPreviewRunning = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(this.getClass().getSimpleName(), "surfaceCreated");
		// The camera is held from here until surfaceDestroyed; while it is held, no other app can
		// open it.
		camera = Camera.open();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(this.getClass().getSimpleName(), "surfaceDestroyed");
		camera.stopPreview();
		isPreviewRunning = false;
		// After release the camera object must not be used until surfaceCreated opens a new one.
		camera.release();
	}

	@Override
	public void onStart() {
	    super.onStart();
	    FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
