package com.ralnebex.android.gspot;

import android.hardware.Camera;
import android.util.Log;

import java.io.OutputStream;

// Writes the JPEG the camera delivers to the stream it was built on, then closes that stream
public class ImageCaptureCallback implements Camera.PictureCallback {

	private final OutputStream filoutputStream;

	public ImageCaptureCallback(OutputStream filoutputStream) {
		this.filoutputStream = filoutputStream;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			filoutputStream.write(data);
			filoutputStream.flush();
			filoutputStream.close();
		} catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "JPEG not written", ex);
		}
	}
}
