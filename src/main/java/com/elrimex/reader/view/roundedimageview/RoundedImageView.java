/*
 * Each draw renders the normal ImageView output into an off-screen ARGB bitmap the size of the
 * view. It then paints an oval with a paint whose shader is that bitmap, so only pixels inside the
 * oval reach the screen. The bitmap, its canvas and the shader are made once and rebuilt only when
 * the view's size changes.
 */
package com.elrimex.reader.view.roundedimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to the oval inside its padding (a circle when the view is
 * square), for avatars. The picture is drawn as ImageView draws it (scaleType applies) into an
 * off-screen bitmap, which then fills the oval.
 */
public class RoundedImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF mOval = new RectF();
	private Bitmap mBitmap;
	private Canvas mBitmapCanvas;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Draws nothing without a drawable or before layout, which also keeps createBitmap from
		// getting a zero size.
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmapCanvas = new Canvas(mBitmap);
			mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// Cleared every time, so the last frame's pixels don't show through transparent parts of
		// the picture.
		mBitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(mBitmapCanvas);
		// CLAMP tiling and an unscaled shader give each oval pixel the bitmap pixel at the same
		// position, so the picture stays where ImageView put it.
		mOval.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
				height - getPaddingBottom());
		canvas.drawOval(mOval, mPaint);
	}
}
