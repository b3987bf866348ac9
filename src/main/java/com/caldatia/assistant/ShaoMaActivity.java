/*
 * Keeps the camera open from surfaceCreated to surfaceDestroyed, and each preview frame it
 * delivers goes to onPreviewFrame. There the whole frame is decoded as a QR code. The first
 * successful decode sets mFound, puts the text in the "result" extra with RESULT_OK and finishes,
 * and mFound makes the code skip any later frames.
 */
package com.caldatia.assistant;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码：相机预览的每一帧都按二维码解码，第一个结果以 "result" 返回。
 */
public class ShaoMaActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera mCamera = null;
	private QRCodeReader mReader = new QRCodeReader();
	/**
	 * Frames can keep arriving after finish() until the surface is destroyed; this flag stops a
	 * second result from being set.
	 */
	private boolean mFound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shao_ma);
		SurfaceView preview = (SurfaceView) findViewById(R.id.id_shaoma_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If any of these steps throws, the exception is swallowed, the screen stays without a
			// preview and no frames arrive.
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame comes in for a
			// camera that is being released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * data is an NV21 frame: its first width*height bytes are the luminance plane.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mFound) {
			return;
		}
		// The preview size is read on each frame, so the luminance source always matches the
		// frame's real dimensions.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame: the crop starts at 0,0, is full size, and is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			// decode throws when the frame holds no readable code; the catch below drops that
			// frame.
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
					source)));
			mFound = true;
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			// 这一帧里没有二维码
		} finally {
			// Placed in finally so the reader is reset after every attempt, whether it succeeded
			// or not.
			mReader.reset();
		}
	}
}
