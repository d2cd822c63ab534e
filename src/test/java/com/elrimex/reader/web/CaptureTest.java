/*
 * Renders a QR code into a camera preview frame and feeds it to CaptureActivity, which is opened
 * from a page's bridge. frame encodes the text with QRCodeWriter and writes it into the luma plane
 * of an NV21 buffer. The test reaches the activity's private mCamera by reflection, sets the
 * preview size to match the frame, and invokes the preview callback with it. The decoded URL must
 * open in a new LifeMuseumThreadActivity, and the scanner must finish.
 */
package com.elrimex.reader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.elrimex.reader.AppTestCase;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.activity.zxing.CaptureActivity;
import com.elrimex.reader.common.WebOpenJavaScriptInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import org.junit.Test;

/** The page's "scan" button: a QR code in front of the camera opens its web page. */
public class CaptureTest extends AppTestCase {

	static final int SIZE = 240;

	/** a preview frame (NV21) of the camera looking at a QR code holding text */
	static byte[] frame(String text) throws Exception {
		// encode returns a SIZE by SIZE matrix whose set bits are the dark modules.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
		// NV21 is a full luma plane followed by a half-size interleaved chroma plane: 240 * 240 *
		// 3 / 2 = 86400 bytes, of which the first 57600 are luma. The chroma bytes stay zero.
		byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				// Dark modules get luma 16 and light ones 235, the two ends of the video luma
				// range.
				nv21[y * SIZE + x] = (byte) (code.get(x, y) ? 16 : 235);
			}
		}
		return nv21;
	}

	@Test
	public void scannedUrlOpensInTheWebPage() throws Exception {
		LifeMuseumThreadActivity page = launch(LifeMuseumThreadActivity.class,
				LifeMuseumPageTest.page("http://shop.reader-site.example/wap/", "商城"));
		((WebOpenJavaScriptInterface) LifeMuseumPageTest.web(page).getJavascriptInterface("webOpenJSBridge")).gotoCapture();
		CaptureActivity scan = follow(page, CaptureActivity.class);

		Field field = CaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Parameters parameters = camera.getParameters();
		// Set to SIZE so that the preview parameters describe the frame handed in below.
		parameters.setPreviewSize(SIZE, SIZE);
		camera.setParameters(parameters);
		shadowOf(camera).invokePreviewCallback(frame("http://shop.reader-site.example/wap/topic/464877"));

		Intent web = nextStarted(scan);
		assertEquals(LifeMuseumThreadActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.reader-site.example/wap/topic/464877", web.getStringExtra("WebUrl"));
		// A successful scan hands the URL on in the WebUrl extra and closes the scanner.
		assertTrue(scan.isFinishing());
	}
}
