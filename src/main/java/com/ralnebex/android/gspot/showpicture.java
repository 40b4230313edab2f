/*
 * Shows one picture full-screen and lets the user leave it by one of two tab images or the back
 * key. The picture's URI string comes from the static FindList.imageName, which must be set before
 * this activity starts. Every exit sets RESULT_OK with an Intent whose extras hold
 * FindList.TAB_ID, so the caller can tell which exit was taken. Analytics sessions open in onStart
 * and close in onStop.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class showpicture extends Activity {

	public String filePath;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {		
    	
		//allow to expand screen space
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow(); 
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);	    	
    	
        // The title and fullscreen window features above must be requested before setContentView,
        // or the window can no longer take them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showpicture);
    	
        try {
            // Only the two caught exception types are reported, tagged with this class's simple
            // name, and they leave the image view empty; any other exception propagates out of
            // onCreate.
            Uri fileUri = Uri.parse(FindList.imageName);
            ImageView myImage = (ImageView) findViewById(R.id.displayPicture);
            myImage.setImageURI(fileUri);            
            
        } catch (IllegalArgumentException e) {
            FlurryAgent.onError("62", e.getMessage(), this.getClass().getSimpleName());             
        } catch (IllegalStateException e) {
            FlurryAgent.onError("64", e.getMessage(), this.getClass().getSimpleName());             
		}

		final ImageView maplocationtab = (ImageView) findViewById(R.id.MapTab);		    	
		
		maplocationtab.setOnTouchListener(new View.OnTouchListener() {			
        	public boolean onTouch(View v, MotionEvent event) {
        		// Returning false lets the touch go on to the click listener below. The orange
        		// image is never switched back here.
        		maplocationtab.setImageResource(R.drawable.orangelocation); 
        		return false;
        		}        		        		
        	});	        

        maplocationtab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {               	
            	Bundle bundle = new Bundle();			    		        
                bundle.putInt(FindList.TAB_ID, FindList.MAP_TAB);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                // setResult must come before finish so the caller receives this result.
                setResult(RESULT_OK,mIntent);
                finish();
            }        	
        });		 		
		
		final ImageView recordertab = (ImageView) findViewById(R.id.RecorderTab);		    	
		
		recordertab.setOnTouchListener(new View.OnTouchListener() {			
        	public boolean onTouch(View v, MotionEvent event) {
        		recordertab.setImageResource(R.drawable.orangeshownotes); 
        		return false;
        		}        		        		
        	});	      		
		
		recordertab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {            	
            	Bundle bundle = new Bundle();			    		        
                // Same pattern as the map tab, with only the TAB_ID value differing.
                bundle.putInt(FindList.TAB_ID, FindList.REC_TAB);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK,mIntent);
                finish();
            }        	
        });		
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean returnValue; 
         switch(keyCode) { 
         // The back key also reports a result, with TAB_ID set to 4, before the framework's
         // default key handling runs.
         case KeyEvent.KEYCODE_BACK:        	 
 		    Bundle bundle = new Bundle();			    		        
            bundle.putInt(FindList.TAB_ID, FindList.EXIT);
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK,mIntent);
            finish();	      	 
 		      returnValue = super.onKeyDown(keyCode, event);         	
 		      break;
         default: 
           returnValue = super.onKeyDown(keyCode, event); 
         } 
         return returnValue;       
     } 	
    	
	  @Override
	  public void onStart(){
	    super.onStart();
	    // Paired with onEndSession in onStop so each visible period is one analytics session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	   }
	  
	  @Override
	  public void onStop(){
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	  }    			   			
}
