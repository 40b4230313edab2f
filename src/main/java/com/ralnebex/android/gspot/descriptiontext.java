/*
 * Shows an editable text screen pre-filled with gSpot.freetext and returns the edited text to its
 * caller when the hardware keyboard is closed. The text goes back with RESULT_OK under
 * gSpot.TEXT_INFO, so the caller reads it in onActivityResult.
 */
package com.ralnebex.android.gspot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

public class descriptiontext extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.descriptiontext);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        EditText editText01 = (EditText) findViewById(R.id.EditText01);
        editText01.setText(gSpot.freetext);
    }

    /** Called by the system when the device configuration changes while your activity is running */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only for configuration changes the activity declares it handles.
        // Opening the keyboard returns nothing, and leaving with Back sets no result, so the
        // caller receives RESULT_CANCELED.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            EditText editText01 = (EditText) findViewById(R.id.EditText01);

            Bundle bundle = new Bundle();
            bundle.putString(gSpot.TEXT_INFO, editText01.getText().toString());

            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            setResult(RESULT_OK, mIntent);

            this.finish();
        }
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
