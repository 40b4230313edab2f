/*
 * Reports whether external storage is present, optionally showing a toast asking for a memory
 * card. Only the MEDIA_REMOVED state counts as absent, so other states still return true.
 */
package com.ralnebex.android.gspot;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class MiscFunctions {

    public static boolean mediaInserted(Context context, Boolean display_toast) {

        boolean result = true;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            // display_toast is a Boolean that is unboxed here, so passing null throws
            // NullPointerException.
            if (display_toast) {
                Toast.makeText(context, "INSERT MEMORY CARD", Toast.LENGTH_SHORT).show();
            }

            result = false;
        }

        return (result);
    }
}
