/*
 * Scans QR codes from the camera preview. The camera is opened in onResume and released in
 * onPause, while the surface callbacks track whether a display surface exists. The preview starts
 * only once both the camera and the surface are ready, in whichever of the two callbacks comes
 * second. A one-shot preview callback hands one frame at a time to onPreviewFrame, which decodes
 * it and then re-arms the callback.
 */
package com.elrimex.reader.activity.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.elrimex.reader.R;
import com.elrimex.reader.activity.BaseFragmentActivity;
import com.elrimex.reader.activity.LifeMuseumThreadActivity;
import com.elrimex.reader.view.OnSingleClickListener;
import com.elrimex.reader.view.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描
 * 相机预览的每一帧(NV21)交给zxing解码，读到网址就用LifeMuseumThreadActivity打开并关闭本页，
 * 读到的是普通文字则提示出来，继续扫描。
 */
public class CaptureActivity extends BaseFragmentActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private TitleBar mTitleBar;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private boolean mHasSurface = false; // 预览的Surface是否已创建
	private QRCodeReader mReader = new QRCodeReader();
	private String mLastText; // 上次提示过的文字，同一个码不重复提示

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitleText("二维码扫描",
				getResources().getColor(R.color.color_white));
		mTitleBar.setOnBackClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				finish();
			}
		});
		mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		mHolder.addCallback(this);
		// Push-buffer surface type is needed for camera preview on older platform versions and is
		// ignored on newer ones.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() returns null when there is no back-facing camera and throws
			// RuntimeException when opening fails, so both cases end in the toast and finish
			// below.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			mCamera = null;
		}
		if (mCamera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			mCamera.setParameters(parameters);
		}
		// Armed before the preview starts so the first frame after startPreview is delivered.
		mCamera.setOneShotPreviewCallback(this);
		// When the surface does not exist yet, surfaceCreated starts the preview instead.
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			// Clears any frame callback before release so no frame is delivered for a released
			// camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Rotates only the on-screen preview by 90 degrees for portrait display; the frame bytes
		// passed to onPreviewFrame stay unrotated.
		mCamera.setDisplayOrientation(90);
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera keeps running until onPause releases it.
		mHasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 帧数据前width*height个字节即亮度(Y)平面
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame as the scan area, with no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		String text = null;
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException e) {
			// 这一帧没有读到二维码
		} finally {
			// Clears the reader's state after every attempt, successful or not, so each frame is
			// decoded on its own.
			mReader.reset();
		}
		// Only http and https text is opened; the scanned URL goes to LifeMuseumThreadActivity as
		// WebUrl, and no further frame is requested.
		if (text != null && URLUtil.isNetworkUrl(text)) {
			Intent intent = new Intent(this, LifeMuseumThreadActivity.class);
			intent.putExtra("WebUrl", text);
			intent.putExtra("fromapp", "");
			intent.putExtra("fromAddress", "扫一扫");
			startActivity(intent);
			finish();
			return;
		}
		// Non-URL text is shown once per distinct value, so holding the same code in view does not
		// repeat the toast.
		if (text != null && !text.equals(mLastText)) {
			mLastText = text;
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		// mCamera is null after onPause, so no new frame is requested once the camera has been
		// released.
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}
}
