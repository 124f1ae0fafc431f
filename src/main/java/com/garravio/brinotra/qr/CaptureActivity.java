package com.garravio.brinotra.qr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner ("扫一扫"): shows the camera's preview and decodes its frames (NV21, whose first
 * width x height bytes are the luminance) with ZXing until one holds a QR code. The code's text
 * goes back to the caller as resultCode 1234 with the extra "str"; back leaves without a result.
 * The camera permission is asked for when the app does not hold it.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		View.OnClickListener {

	public static final int RESULT_QR = 1234;
	private static final int REQUEST_CAMERA = 1;

	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private SurfaceHolder holder;
	private boolean hasSurface;
	private Camera camera;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_capture);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.qr_capture_title);
		header.setLeftClickListener(this);
		// Decoded text is read as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Below API 23 the permission is granted at install, and checkSelfPermission does not
		// exist there.
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// An empty result, as when the request is cancelled, counts as a denial and closes the
		// scanner.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, R.string.qr_capture_no_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause so other apps can use it; onResume opens it again.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// onResume and the permission result can both open the camera; this guard keeps it to one
		// open.
		if (camera != null) {
			return;
		}
		try {
			// This throws when the camera is in use and returns null when there is no back camera;
			// both end in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Common.println("CaptureActivity: " + e);
		}
		if (camera == null) {
			Toast.makeText(this, R.string.qr_capture_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The preview size is read once; decode relies on it to cut out the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		width = size.width;
		height = size.height;
		// This rotates only what is shown. The frames handed to onPreviewFrame keep the sensor's
		// orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		// The camera and the surface can become ready in either order. The preview starts when the
		// second one arrives, here or in surfaceCreated.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Common.println("CaptureActivity preview: " + e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed first so that no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		String text = decode(data);
		if (text != null) {
			Common.println("CaptureActivity: " + text);
			// Closing before finish stops later frames from setting a second result.
			closeCamera();
			setResult(RESULT_QR, new Intent().putExtra("str", text));
			finish();
		}
	}

	/** The QR code's text in a preview frame, or null when the frame holds none. */
	private String decode(byte[] frame) {
		// A width of 0 means no camera size has been read yet. A frame needs at least width x
		// height luminance bytes; 640 x 480 needs 307200.
		if (frame == null || width == 0 || frame.length < width * height) {
			return null;
		}
		// The whole frame is scanned, with no crop and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Resetting clears the reader's state before the next frame.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
		// The preview keeps the camera's size; the surface view scales it.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The camera keeps running; the preview restarts in the next surfaceCreated.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
