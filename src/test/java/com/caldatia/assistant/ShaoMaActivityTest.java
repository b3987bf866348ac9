/*
 * Drives the scanning activity under Robolectric, from surface creation to a finished activity
 * that carries the decoded text. It first fires the preview surface's callbacks so the activity
 * opens its camera and starts the preview. It then feeds NV21 preview frames through the shadow
 * camera, first a blank one and then one with a QR code drawn in. The preview size is written to
 * the camera parameters before any frame is sent, so that it matches the buffer's width and
 * height.
 */
package com.caldatia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A15: a QR code in a camera preview frame comes back as "result". */
@RunWith(RobolectricTestRunner.class)
public class ShaoMaActivityTest {

	@Test
	public void qrCodeInAPreviewFrameIsReturnedAsResult() throws Exception {
		ShaoMaActivity scan = Robolectric.setupActivity(ShaoMaActivity.class);
		SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.id_shaoma_preview)).getHolder();
		// The fake surface holder only records the callbacks. Calling surfaceCreated on each of
		// them by hand is what starts the preview that is checked just below.
		for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) scan.findViewById(R.id.id_shaoma_preview))
				.getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// mCamera is read by reflection because the test needs the very Camera the activity opened
		// in order to reach its shadow.
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());
		assertEquals(holder, shadow.getPreviewDisplay());

		// The width and height are read back from the matrix rather than assumed, since the frame
		// must be laid out at the matrix's own size.
		BitMatrix qr = new QRCodeWriter().encode("http://jbm.example/door/7", BarcodeFormat.QR_CODE, 240, 240);
		int w = qr.getWidth(), h = qr.getHeight();
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(w, h);
		camera.setParameters(p);
		// NV21 is a full-size luma plane followed by an interleaved chroma plane of half that
		// size. For a 240-by-240 matrix that is 57600 + 28800 = 86400 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 128); // chroma
		// Only the luma plane is set to white. The chroma bytes keep the neutral 128 from the line
		// above, so the frame has no colour.
		Arrays.fill(nv21, 0, w * h, (byte) 255);
		// A copy is handed over so that drawing the code into nv21 afterwards cannot change the
		// frame the activity already received.
		shadow.invokePreviewCallback(nv21.clone()); // a blank frame decodes to nothing
		assertFalse(scan.isFinishing());
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (qr.get(x, y)) nv21[y * w + x] = 0;
		shadow.invokePreviewCallback(nv21);
		// Finishing happens only after the frame with the code, which the blank-frame check above
		// confirms.
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("http://jbm.example/door/7", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}
}
