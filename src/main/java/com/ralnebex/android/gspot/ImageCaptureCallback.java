package com.ralnebex.android.gspot;

import android.hardware.Camera;
import android.util.Log;

import java.io.OutputStream;

// Writes the JPEG the camera delivers to the stream it was built on, then closes that stream
public class ImageCaptureCallback implements Camera.PictureCallback {

	private final OutputStream outputStream;

	public ImageCaptureCallback(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		} catch (Exception ex) {
			Log.e(this.getClass().getSimpleName(), "JPEG not written", ex);
		}
	}
}
