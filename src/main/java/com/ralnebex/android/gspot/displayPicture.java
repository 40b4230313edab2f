/*
 * Shows the photo for the location last tapped in FindList. It builds a file path from the static
 * FindList.imageName and loads it into the displayPicture ImageView, so onListItemClick must have
 * set imageName first.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class displayPicture extends Activity {

    public String filePath;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.displaypicture);

        // Example: an imageName of "spot1" gives /sdcard/dcim/Camera/spot1.jpg. A null imageName
        // is concatenated as the text "null".
        Uri filePath = Uri.parse("/sdcard/dcim/Camera/"
                + FindList.imageName + ".jpg");

        ImageView pictureView = (ImageView) findViewById(R.id.displayPicture);
        pictureView.setImageURI(filePath);
    }

    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
